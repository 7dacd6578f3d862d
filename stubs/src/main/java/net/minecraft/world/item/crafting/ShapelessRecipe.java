/* Stand-in for Minecraft's ShapelessRecipe: a crafting recipe whose ingredients may lie anywhere in the grid. */
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    final String group;
    final CraftingBookCategory category;
    final ItemStack result;
    final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPELESS_RECIPE;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }

    /** Every non-empty stack must be taken by a different ingredient, and every ingredient must get one. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (input.ingredientCount() != ingredients.size()) return false;
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            if (!input.getItem(i).isEmpty()) stacks.add(input.getItem(i));
        }
        int[] stackOf = new int[ingredients.size()];
        java.util.Arrays.fill(stackOf, -1);
        int[] ingredientOf = new int[stacks.size()];
        java.util.Arrays.fill(ingredientOf, -1);
        for (int s = 0; s < stacks.size(); s++) {
            if (!augment(s, stacks, new boolean[ingredients.size()], stackOf, ingredientOf)) return false;
        }
        return true;
    }

    private boolean augment(int s, List<ItemStack> stacks, boolean[] seen, int[] stackOf, int[] ingredientOf) {
        for (int i = 0; i < ingredients.size(); i++) {
            if (seen[i] || !ingredients.get(i).test(stacks.get(s))) continue;
            seen[i] = true;
            if (stackOf[i] < 0 || augment(stackOf[i], stacks, seen, stackOf, ingredientOf)) {
                stackOf[i] = s;
                ingredientOf[s] = i;
                return true;
            }
        }
        return false;
    }

    /** Reads and writes {@code minecraft:crafting_shapeless} recipe files. */
    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        private static final Codec<NonNullList<Ingredient>> INGREDIENTS = Ingredient.CODEC_NONEMPTY.listOf().flatXmap(list -> {
            if (list.isEmpty()) return DataResult.error(() -> "No ingredients for shapeless recipe");
            if (list.size() > 9) return DataResult.error(() -> "Too many ingredients for shapeless recipe. The maximum is: 9");
            NonNullList<Ingredient> out = NonNullList.create();
            out.addAll(list);
            return DataResult.success(out);
        }, DataResult::success);

        public static final MapCodec<ShapelessRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(r -> r.group),
                CraftingBookCategory.CODEC.optionalFieldOf("category").xmap(o -> o.orElse(CraftingBookCategory.MISC), java.util.Optional::of).forGetter(r -> r.category),
                ItemStack.CODEC.fieldOf("result").forGetter(r -> r.result),
                INGREDIENTS.fieldOf("ingredients").forGetter(r -> r.ingredients)
        ).apply(i, ShapelessRecipe::new));

        @Override
        public MapCodec<ShapelessRecipe> codec() {
            return CODEC;
        }
    }
}
