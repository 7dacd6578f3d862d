/*
 * A game test that checks every crafting recipe of the mod against the server's recipe manager.
 * For each recipe the helper builds a sample grid from the recipe's own ingredients. The test then
 * asks the manager which recipes match that grid and which one it picks. Problems are collected
 * across all recipes and asserted once at the end, so a single run lists every clash.
 */
package de.pelderix.neon.gametest;

import de.pelderix.neon.Neon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("neon")
@PrefixGameTestTemplate(false)
public final class RecipeGameTests {

    private RecipeGameTests() {}

    /**
     * For every crafting recipe of this mod: build its grid from the recipe's own ingredients and feed
     * that grid to the recipe manager the way it matches for real. The matcher has to come back with this
     * recipe - if it comes back with another one (a vanilla one, or another of ours) the player crafts the
     * wrong thing.
     */
    @GameTest(template = "empty_3x3")
    public static void recipesDontShadowVanilla(GameTestHelper h) {
        ServerLevel level = h.getLevel();
        RecipeManager recipes = level.getRecipeManager();
        List<String> problems = new ArrayList<>();
        int ours = 0;
        int special = 0;
        int checked = 0;
        // Recipes from every namespace are iterated, and anything not in neon is skipped.
        for (RecipeHolder<CraftingRecipe> holder : recipes.getAllRecipesFor(RecipeType.CRAFTING)) {
            if (!holder.id().getNamespace().equals("neon")) {
                continue;
            }
            ours++;
            // A null grid means the helper can't build one, and that recipe is counted as special,
            // not checked.
            CraftingInput input = sampleGrid(holder.value());
            if (input == null) {
                special++;  // a special kind of recipe - there is no grid to feed it with
                continue;
            }
            checked++;
            // No recipe from outside the mod may match this grid.
            for (RecipeHolder<CraftingRecipe> match : recipes.getRecipesFor(RecipeType.CRAFTING, input, level)) {
                if (!match.id().getNamespace().equals("neon")) {
                    problems.add(holder.id() + " is also " + match.id());
                }
            }
            // And the matcher has to pick this one for it - without that, the wrong thing comes out.
            Optional<RecipeHolder<CraftingRecipe>> chosen = recipes.getRecipeFor(RecipeType.CRAFTING, input, level);
            // An empty result means the recipe failed to match even the grid built from its own
            // ingredients.
            if (chosen.isEmpty() || !chosen.get().id().equals(holder.id())) {
                problems.add(holder.id() + " loses to "
                        + chosen.map(r -> r.id().toString()).orElse("nothing (it doesn't match its own grid)"));
            }
        }
        // The counts show how many recipes were actually checked.
        Neon.LOGGER.debug("RecipeGameTests: {} crafting recipes of the mod, {} checked against every other, {} special",
                ours, checked, special);
        // One assertion reports every collected clash at once.
        h.assertTrue(problems.isEmpty(), "recipe clashes: " + problems);
        h.succeed();
    }

    /**
     * The 3x3 grid of a shaped or shapeless recipe, filled with the first option of each ingredient - or
     * null for any other kind of crafting recipe and for recipes with no ingredients or more than nine.
     */
    private static CraftingInput sampleGrid(CraftingRecipe recipe) {
        NonNullList<Ingredient> ingredients;
        int width;
        if (recipe instanceof ShapedRecipe shaped) {
            ingredients = shaped.getIngredients();
            width = shaped.getWidth();
        } else if (recipe instanceof ShapelessRecipe) {
            ingredients = recipe.getIngredients();
            width = 3;  // a shapeless recipe has no shape - fill the grid row by row
        } else {
            return null;
        }
        // A 3x3 grid has nine slots, so longer lists cannot be placed, and an empty list gives
        // nothing to match.
        if (ingredients.isEmpty() || ingredients.size() > 9) {
            return null;
        }
        List<ItemStack> grid = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        for (int i = 0; i < ingredients.size(); i++) {
            // Only the first option of each ingredient is tried, so a clash that shows up only
            // with another option goes unseen.
            ItemStack[] options = ingredients.get(i).getItems();
            if (options.length == 0) {
                continue;  // an empty slot stays empty
            }
            // Index i maps to row i / width and column i % width; for width 2, i = 3 lands in row
            // 1, column 1, slot 4, while with width 3 every index i keeps slot i.
            grid.set((i / width) * 3 + (i % width), options[0].copy());
        }
        return CraftingInput.of(3, 3, grid);
    }
}
