/* Stand-in for JEI's IRecipeSlotBuilder: fills one recipe slot with ingredients and sets its background. */
package mezz.jei.api.gui.builder;

import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder setStandardSlotBackground();

    IRecipeSlotBuilder addItemLike(ItemLike itemLike);

    IRecipeSlotBuilder addIngredients(Ingredient ingredient);
}
