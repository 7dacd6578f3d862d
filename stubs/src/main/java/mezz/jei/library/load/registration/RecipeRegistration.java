/* Stand-in for JEI's recipe registration: keeps the recipes per type and the ingredient info pages plug-ins add. */
package mezz.jei.library.load.registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;

public final class RecipeRegistration implements IRecipeRegistration {
    /** One info page: the ingredients that share it and its lines of text. */
    public record IngredientInfo<T>(IIngredientType<T> type, List<T> ingredients, List<Component> text) {
    }

    private final List<IngredientInfo<?>> info = new ArrayList<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();

    @Override
    public <T> void addIngredientInfo(List<T> ingredients, IIngredientType<T> ingredientType, Component... descriptionComponents) {
        // Info pages are kept in their own list here, whereas JEI turns each into a recipe of its
        // information recipe type.
        info.add(new IngredientInfo<>(ingredientType, List.copyOf(ingredients), List.of(descriptionComponents)));
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes) {
        List<Object> list = this.recipes.computeIfAbsent(recipeType, t -> new ArrayList<>());
        for (T recipe : recipes) {
            if (!recipeType.getRecipeClass().isInstance(recipe)) {
                throw new IllegalArgumentException(recipe + " is not a " + recipeType.getRecipeClass().getName());
            }
            list.add(recipe);
        }
    }

    public List<IngredientInfo<?>> getIngredientInfo() {
        return Collections.unmodifiableList(info);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getRecipes(RecipeType<T> recipeType) {
        return (List<T>) Collections.unmodifiableList(recipes.getOrDefault(recipeType, List.of()));
    }
}
