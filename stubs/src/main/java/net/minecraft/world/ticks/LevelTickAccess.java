/* Stand-in for Minecraft's LevelTickAccess: what a level answers about its scheduled ticks. */
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

public interface LevelTickAccess<T> {
    boolean hasScheduledTick(BlockPos pos, T type);

    boolean willTickThisTick(BlockPos pos, T type);

    int count();
}
