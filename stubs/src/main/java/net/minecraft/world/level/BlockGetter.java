/* Stand-in for Minecraft's BlockGetter: read access to block states and block entities by position. */
package net.minecraft.world.level;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockGetter extends LevelHeightAccessor {
    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);

    @SuppressWarnings("unchecked")
    default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
        BlockEntity blockEntity = getBlockEntity(pos);
        return blockEntity != null && blockEntity.getType() == type ? Optional.of((T) blockEntity) : Optional.empty();
    }

    BlockState getBlockState(BlockPos pos);

    /** The light the block at {@code pos} gives off. */
    default int getLightEmission(BlockPos pos) {
        return getBlockState(pos).getLightEmission(this, pos);
    }

    default int getMaxLightLevel() {
        return 15;
    }
}
