/* Stand-in for Minecraft's ChunkAccess: a chunk column's sections, block entities and the block-entity tags waiting to load. */
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor levelHeightAccessor;
    protected final LevelChunkSection[] sections;
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<BlockPos, CompoundTag> pendingBlockEntities = new HashMap<>();
    protected volatile boolean unsaved;

    protected ChunkAccess(ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {
        this.chunkPos = chunkPos;
        this.levelHeightAccessor = heightAccessor;
        this.sections = new LevelChunkSection[heightAccessor.getSectionsCount()];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public LevelChunkSection getSection(int index) {
        return sections[index];
    }

    @Nullable
    public abstract BlockState setBlockState(BlockPos pos, BlockState state, boolean movedByPiston);

    public abstract void setBlockEntity(BlockEntity blockEntity);

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    public Set<BlockPos> getBlockEntitiesPos() {
        Set<BlockPos> out = new java.util.HashSet<>(pendingBlockEntities.keySet());
        out.addAll(blockEntities.keySet());
        return out;
    }

    public void setBlockEntityNbt(CompoundTag tag) {
        pendingBlockEntities.put(BlockEntity.getPosFromTag(tag), tag);
    }

    @Nullable
    public CompoundTag getBlockEntityNbt(BlockPos pos) {
        return pendingBlockEntities.get(pos);
    }

    /** The tag a save writes for the block entity at {@code pos}, if there is one. */
    @Nullable
    public abstract CompoundTag getBlockEntityNbtForSaving(BlockPos pos, net.minecraft.core.HolderLookup.Provider registries);

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
        return sections[getSectionIndex(pos.getY())].getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    @Override
    public int getHeight() {
        return levelHeightAccessor.getHeight();
    }

    @Override
    public int getMinBuildHeight() {
        return levelHeightAccessor.getMinBuildHeight();
    }
}
