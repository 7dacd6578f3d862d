/* Stand-in for Minecraft's Containers: spills stacks into the world as item entities. */
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
        }
    }

    /** Spawns the whole stack in pieces of at most its max stack size, as item entities inside the block at x,y,z. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.isEmpty()) {
            ItemStack part = stack.split(Math.max(1, Math.min(stack.getCount(), stack.getMaxStackSize())));
            ItemEntity entity = new ItemEntity(level, x + 0.5, y + 0.5, z + 0.5, part);
            level.addFreshEntity(entity);
        }
    }
}
