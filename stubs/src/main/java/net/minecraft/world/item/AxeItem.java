/* Stand-in for Minecraft's AxeItem: a tool that can scrape and unwax copper (its NeoForge item abilities). */
package net.minecraft.world.item;

import java.util.Set;

import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

public class AxeItem extends Item {
    private static final Set<ItemAbility> ACTIONS = Set.of(ItemAbilities.AXE_SCRAPE, ItemAbilities.AXE_WAX_OFF);

    /** (The real constructor also takes the tool tier.) */
    public AxeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility ability) {
        return ACTIONS.contains(ability);
    }
}
