/* Stand-in for JEI's catalyst registration: keeps the catalyst items plug-ins name for each recipe type. */
package mezz.jei.library.load.registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;

import net.minecraft.world.level.ItemLike;

public final class RecipeCatalystRegistration implements IRecipeCatalystRegistration {
    private final Map<RecipeType<?>, List<ItemLike>> catalysts = new LinkedHashMap<>();

    @Override
    public void addRecipeCatalysts(RecipeType<?> recipeType, ItemLike... ingredients) {
        catalysts.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(List.of(ingredients));
    }

    public List<ItemLike> getCatalysts(RecipeType<?> recipeType) {
        return Collections.unmodifiableList(catalysts.getOrDefault(recipeType, List.of()));
    }
}
