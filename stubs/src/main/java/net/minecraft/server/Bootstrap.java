/* Stand-in for Minecraft's Bootstrap: loads the built-in content holders once, so their entries are in the built-in registries. */
package net.minecraft.server;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class Bootstrap {
    private static volatile boolean isBootstrapped;

    public static void bootStrap() {
        // This only forces the holder classes to load; Minecraft's bootstrap also runs other setup
        // and freezes the built-in registries.
        if (isBootstrapped) return;
        isBootstrapped = true;
        load(BuiltInRegistries.class, DataComponents.class, Blocks.class, BlockEntityType.class, Items.class,
                EntityType.class, RecipeType.class, RecipeSerializer.class, CriteriaTriggers.class, Stats.class);
    }

    private static void load(Class<?>... holders) {
        for (Class<?> holder : holders) {
            try {
                Class.forName(holder.getName(), true, holder.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
