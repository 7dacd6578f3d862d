/* Stand-in for Minecraft's ProtoChunk: a chunk not (yet) in a level, as one is read back from its saved tag. */
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ProtoChunk extends ChunkAccess {
    public ProtoChunk(ChunkPos pos, LevelHeightAccessor heightAccessor) {
        super(pos, heightAccessor);
    }

    @Nullable
    @Override
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean movedByPiston) {
        if (isOutsideBuildHeight(pos)) return null;
        // Only the section changes here; Minecraft's ProtoChunk also updates heightmaps and
        // records light sources when a block is set, which this stub skips.
        BlockState old = getSection(getSectionIndex(pos.getY())).setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state);
        if (old != state) unsaved = true;
        return old;
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    @Override
    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.getBlockPos().immutable(), blockEntity);
    }

    @Nullable
    @Override
    public CompoundTag getBlockEntityNbtForSaving(BlockPos pos, HolderLookup.Provider registries) {
        BlockEntity blockEntity = getBlockEntity(pos);
        return blockEntity != null ? blockEntity.saveWithFullMetadata(registries) : pendingBlockEntities.get(pos);
    }
}
