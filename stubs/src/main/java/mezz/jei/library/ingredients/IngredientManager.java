/* Stand-in for JEI's ingredient manager: keeps, per ingredient type, the ingredients removed at runtime. */
package mezz.jei.library.ingredients;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.runtime.IIngredientManager;

public final class IngredientManager implements IIngredientManager {
    private final Map<IIngredientType<?>, List<Object>> removed = new LinkedHashMap<>();

    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients) {
        removed.computeIfAbsent(ingredientType, t -> new ArrayList<>()).addAll(ingredients);
    }

    @SuppressWarnings("unchecked")
    public <V> List<V> getRemovedIngredients(IIngredientType<V> ingredientType) {
        return (List<V>) Collections.unmodifiableList(removed.getOrDefault(ingredientType, List.of()));
    }
}
