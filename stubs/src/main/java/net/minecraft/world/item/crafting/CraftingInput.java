/* Stand-in for Minecraft's CraftingInput: a crafting grid trimmed to the box around its non-empty stacks. */
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's CraftingInput, this stub does not override equals or hashCode, so two inputs
 * holding the same stacks are not equal.
 */
public class CraftingInput implements RecipeInput {
    public static final CraftingInput EMPTY = new CraftingInput(0, 0, List.of());

    private final int width;
    private final int height;
    private final List<ItemStack> items;
    private final int ingredientCount;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
        int n = 0;
        for (ItemStack s : items) {
            if (!s.isEmpty()) n++;
        }
        this.ingredientCount = n;
    }

    /** The grid cut down to the smallest box holding all non-empty stacks. */
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        if (width == 0 || height == 0) return EMPTY;
        int left = width, right = -1, top = height, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!items.get(x + y * width).isEmpty()) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) return EMPTY;
        int w = right - left + 1, h = bottom - top + 1;
        if (w == width && h == height) return new CraftingInput(width, height, items);
        List<ItemStack> cut = new ArrayList<>(w * h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                cut.add(items.get(x + left + (y + top) * width));
            }
        }
        return new CraftingInput(w, h, cut);
    }

    @Override
    public ItemStack getItem(int index) {
        return items.get(index);
    }

    public ItemStack getItem(int x, int y) {
        return items.get(x + y * width);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return ingredientCount == 0;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public int ingredientCount() {
        return ingredientCount;
    }
}
