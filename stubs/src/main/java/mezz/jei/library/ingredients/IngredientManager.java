/*
 * Stand-in for JEI's ingredient manager: the ingredient list JEI shows, per ingredient type, as JEI
 * started with it; ingredients removed at runtime are taken off the list (item stacks match by item
 * and components, other ingredients by equals).
 */
package mezz.jei.library.ingredients;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.runtime.IIngredientManager;

import net.minecraft.world.item.ItemStack;

public final class IngredientManager implements IIngredientManager {
    private final Map<IIngredientType<?>, List<Object>> shown = new LinkedHashMap<>();

    public <V> void addIngredients(IIngredientType<V> ingredientType, Collection<V> ingredients) {
        shown.computeIfAbsent(ingredientType, t -> new ArrayList<>()).addAll(ingredients);
    }

    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients) {
        List<Object> list = shown.get(ingredientType);
        if (list == null) return;
        list.removeIf(shownOne -> ingredients.stream().anyMatch(gone -> same(shownOne, gone)));
    }

    /** The ingredients of the type JEI still shows. */
    @SuppressWarnings("unchecked")
    public <V> List<V> getAllIngredients(IIngredientType<V> ingredientType) {
        return (List<V>) Collections.unmodifiableList(shown.getOrDefault(ingredientType, List.of()));
    }

    private static boolean same(Object a, Object b) {
        return a instanceof ItemStack x && b instanceof ItemStack y ? ItemStack.isSameItemSameComponents(x, y) : a.equals(b);
    }
}
