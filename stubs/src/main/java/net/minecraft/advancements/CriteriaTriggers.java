/* Stand-in for Minecraft's CriteriaTriggers: the built-in triggers, registered by id. */
package net.minecraft.advancements;

import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Registers only inventory_changed, while the game registers every built-in trigger here.
 */
public final class CriteriaTriggers {
    public static final InventoryChangeTrigger INVENTORY_CHANGED = register("inventory_changed", new InventoryChangeTrigger());

    private CriteriaTriggers() {
    }

    private static <T extends CriterionTrigger<?>> T register(String name, T trigger) {
        return Registry.register(BuiltInRegistries.TRIGGER_TYPES, name, trigger);
    }
}
