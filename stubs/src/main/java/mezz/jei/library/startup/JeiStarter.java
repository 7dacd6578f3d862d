/*
 * Stand-in for JEI's start: builds every @JeiPlugin class and calls it in JEI's order (categories,
 * recipes, catalysts) with registrations that keep what they are given, then makes the runtime,
 * whose ingredient list holds a stack of every registered item, and hands it to each plug-in.
 */
package mezz.jei.library.startup;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.library.ingredients.IngredientManager;
import mezz.jei.library.load.registration.RecipeCatalystRegistration;
import mezz.jei.library.load.registration.RecipeCategoryRegistration;
import mezz.jei.library.load.registration.RecipeRegistration;
import mezz.jei.library.runtime.JeiRuntime;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class JeiStarter {
    /** What the last start made, for the host to look at. */
    public static Started last;

    public record Started(RecipeCategoryRegistration categories, RecipeRegistration recipes,
            RecipeCatalystRegistration catalysts, IngredientManager ingredients) {}

    private JeiStarter() {}

    public static Started start(List<Class<?>> pluginClasses) {
        List<IModPlugin> plugins = new ArrayList<>();
        for (Class<?> c : pluginClasses) {
            try {
                plugins.add((IModPlugin) c.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalStateException("JEI could not build the plugin " + c.getName(), e);
            }
        }
        IJeiHelpers helpers = () -> item -> new mezz.jei.api.gui.drawable.IDrawable() {};
        RecipeCategoryRegistration categories = new RecipeCategoryRegistration(helpers);
        plugins.forEach(p -> p.registerCategories(categories));
        RecipeRegistration recipes = new RecipeRegistration();
        plugins.forEach(p -> p.registerRecipes(recipes));
        RecipeCatalystRegistration catalysts = new RecipeCatalystRegistration();
        plugins.forEach(p -> p.registerRecipeCatalysts(catalysts));
        IngredientManager ingredients = new IngredientManager();
        ingredients.addIngredients(VanillaTypes.ITEM_STACK, BuiltInRegistries.ITEM.stream()
                .filter(item -> item != Items.AIR).map(ItemStack::new).toList());
        JeiRuntime runtime = new JeiRuntime(ingredients);
        plugins.forEach(p -> p.onRuntimeAvailable(runtime));
        last = new Started(categories, recipes, catalysts, ingredients);
        return last;
    }
}
