/* Stand-in for Minecraft's BlockGetter: read access to block states and block entities by position. */
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockGetter extends LevelHeightAccessor {
    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    /** The light the block at {@code pos} gives off. */
    default int getLightEmission(BlockPos pos) {
        return getBlockState(pos).getLightEmission(this, pos);
    }
}
