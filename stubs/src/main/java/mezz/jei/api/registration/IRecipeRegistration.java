/* Stand-in for JEI's IRecipeRegistration: where plug-ins add recipes and ingredient info pages. */
package mezz.jei.api.registration;

import java.util.List;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.network.chat.Component;

public interface IRecipeRegistration {
    <T> void addIngredientInfo(List<T> ingredients, IIngredientType<T> ingredientType, Component... descriptionComponents);

    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);
}
