/*
 * Stand-in for Minecraft's LevelChunk: a chunk column inside a level. Setting a state here runs the old state's
 * onRemove and the new one's onPlace (on the server), then creates, keeps or drops the block entity, and binds its
 * ticker.
 */
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final Map<BlockPos, Runnable> tickers = new LinkedHashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    @Nullable
    @Override
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean movedByPiston) {
        int y = pos.getY();
        LevelChunkSection section = getSection(getSectionIndex(y));
        if (section.hasOnlyAir() && state.isAir()) return null;
        int x = pos.getX() & 15, ly = y & 15, z = pos.getZ() & 15;
        BlockState old = section.setBlockState(x, ly, z, state);
        if (old == state) return null;
        // Light is checked on every change here; Minecraft checks only when the two states differ
        // in light properties, and also updates heightmaps and section light status, which this
        // stub skips.
        level.getLightEngine().checkBlock(pos);
        Block block = state.getBlock();
        if (!level.isClientSide) {
            old.onRemove(level, pos, state, movedByPiston);
        } else if (!old.is(block) && old.hasBlockEntity()) {
            removeBlockEntity(pos);
        }
        if (!section.getBlockState(x, ly, z).is(block)) return null;
        if (!level.isClientSide) {
            state.onPlace(level, pos, old, movedByPiston);
        }
        if (state.hasBlockEntity()) {
            BlockEntity blockEntity = getBlockEntity(pos);
            if (blockEntity != null && !blockEntity.isValidBlockState(state)) {
                removeBlockEntity(pos);
                blockEntity = null;
            }
            if (blockEntity == null) {
                blockEntity = ((EntityBlock) block).newBlockEntity(pos.immutable(), state);
                if (blockEntity != null) addAndRegisterBlockEntity(blockEntity);
            } else {
                blockEntity.setBlockState(state);
                updateBlockEntityTicker(blockEntity);
            }
        }
        unsaved = true;
        return old;
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        // Pending tags never become block entities here; Minecraft's lookup loads the pending tag
        // for an empty position.
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null && blockEntity.isRemoved()) {
            blockEntities.remove(pos);
            return null;
        }
        return blockEntity;
    }

    /** Puts the block entity in place, binds its ticker and runs its onLoad at once, as NeoForge does for an added one. */
    public void addAndRegisterBlockEntity(BlockEntity blockEntity) {
        setBlockEntity(blockEntity);
        if (blockEntities.get(blockEntity.getBlockPos()) == blockEntity) {
            updateBlockEntityTicker(blockEntity);
            blockEntity.onLoad();
        }
    }

    @Override
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos().immutable();
        if (!getBlockState(pos).hasBlockEntity()) return;
        blockEntity.setLevel(level);
        blockEntity.clearRemoved();
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.remove(pos);
        if (blockEntity != null) {
            blockEntity.setRemoved();
            tickers.remove(pos);
        }
    }

    private void updateBlockEntityTicker(BlockEntity blockEntity) {
        bindTicker(blockEntity);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void bindTicker(T blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        BlockEntityTicker<T> ticker = blockEntity.getBlockState().getTicker(level, (BlockEntityType<T>) blockEntity.getType());
        if (ticker == null) {
            tickers.remove(pos);
            return;
        }
        tickers.put(pos, () -> {
            // Unlike Minecraft's bound ticker, this one does not check that the position is in a
            // ticking chunk.
            if (blockEntity.isRemoved() || !blockEntity.hasLevel()) return;
            BlockState state = getBlockState(pos);
            if (blockEntity.getType().isValid(state)) ticker.tick(level, pos, state, blockEntity);
        });
    }

    /** Runs each bound block-entity ticker once. */
    public void runTickers() {
        for (Map.Entry<BlockPos, Runnable> e : new ArrayList<>(tickers.entrySet())) {
            BlockEntity blockEntity = blockEntities.get(e.getKey());
            if (blockEntity == null || blockEntity.isRemoved()) {
                tickers.remove(e.getKey(), e.getValue());
                continue;
            }
            e.getValue().run();
        }
    }

    @Nullable
    @Override
    public CompoundTag getBlockEntityNbtForSaving(BlockPos pos, HolderLookup.Provider registries) {
        BlockEntity blockEntity = getBlockEntity(pos);
        if (blockEntity != null && !blockEntity.isRemoved()) {
            CompoundTag tag = blockEntity.saveWithFullMetadata(registries);
            tag.putBoolean("keepPacked", false);
            return tag;
        }
        CompoundTag pending = pendingBlockEntities.get(pos);
        if (pending != null) {
            pending = pending.copy();
            pending.putBoolean("keepPacked", true);
        }
        return pending;
    }
}
