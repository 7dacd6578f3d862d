/*
 * Stand-in for Create's DisplayTarget: a block a Display Link can write text onto. Subclasses accept
 * the text and report their size; the base keeps per-target line reservations (a line held by one
 * link is refused to the others while that link still stands) and resolves a block's target
 * through BY_BLOCK.
 */
package com.simibubi.create.api.behaviour.display;

import com.simibubi.create.api.registry.SimpleRegistry;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlockEntity;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

public abstract class DisplayTarget {
    public static final SimpleRegistry<Block, DisplayTarget> BY_BLOCK = SimpleRegistry.create();

    /** Which link holds which line, per target block entity. */
    private static final Map<BlockEntity, Map<Integer, BlockPos>> RESERVED = new WeakHashMap<>();

    public abstract void acceptText(int line, List<MutableComponent> text, DisplayLinkContext context);

    public abstract DisplayTargetStats provideStats(DisplayLinkContext context);

    /** The outline shown for the target; by default the block's own cell. */
    public AABB getMultiblockBounds(LevelAccessor level, BlockPos pos) {
        return new AABB(pos);
    }

    /** Whether text carrying click events must be kept off this target. */
    public boolean requiresComponentSanitization() {
        return false;
    }

    /** Marks the line as held by the link of the context. */
    public final void reserve(int line, BlockEntity target, DisplayLinkContext context) {
        synchronized (RESERVED) {
            RESERVED.computeIfAbsent(target, t -> new HashMap<>()).put(line, context.blockEntity().getBlockPos());
        }
    }

    /** Whether another link, still standing, holds the line. A holder that is gone loses its hold. */
    public final boolean isReserved(int line, BlockEntity target, DisplayLinkContext context) {
        synchronized (RESERVED) {
            Map<Integer, BlockPos> lines = RESERVED.get(target);
            BlockPos holder = lines == null ? null : lines.get(line);
            if (holder == null || holder.equals(context.blockEntity().getBlockPos())) return false;
            if (context.level().getBlockEntity(holder) instanceof DisplayLinkBlockEntity) return true;
            lines.remove(line);
            return false;
        }
    }

    /** The target registered for the block at the position, or null. */
    public static DisplayTarget get(LevelAccessor level, BlockPos pos) {
        if (level == null) return null;
        return BY_BLOCK.get(level.getBlockState(pos).getBlock());
    }
}
