/*
 * Lets GameTests drive Create from the outside: they place a real Display Link, aim it at a block,
 * push text through it and read back the stats and outline Create reports for that block. The same
 * hooks ask Create's contraption and drill rules about a block. A test calls placeLink first,
 * because send and stats look the link up at the given position and report a reason or zeros when
 * it is missing. No Neon logic runs here; every answer comes from Create's own API, so a pass
 * shows Create itself accepts the sign.
 */
package de.pelderix.neon.compat.create;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.behaviour.display.DisplayTarget;
import com.simibubi.create.api.contraption.BlockMovementChecks;
import com.simibubi.create.content.kinetics.base.BlockBreakingKineticBlockEntity;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlockEntity;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Test hooks into Create's display, contraption and drill APIs: the GameTests place a real Display Link and drive the write through Create's own transfer path. */
public final class CreateTestHooks {
    private CreateTestHooks() {}

    /** Whether Create resolves the block as a Neon sign target. */
    public static boolean isNeonTarget(Level level, BlockPos target) {
        // Only Neon's own target passes; a block bound to any other Create target gives false.
        return DisplayTarget.get(level, target) instanceof NeonDisplayTarget;
    }

    /** Place a Display Link at the position pointing at the target; true if the link took the target. */
    public static boolean placeLink(Level level, BlockPos at, BlockPos target) {
        // The block is looked up by id at call time, so the class needs no compile-time reference
        // to Create's block registry.
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("create", "display_link"));
        // UPDATE_ALL updates neighbours and syncs the new block to clients, so the link's block
        // entity exists before it is read below.
        level.setBlock(at, block.defaultBlockState(), Block.UPDATE_ALL);
        if (level.getBlockEntity(at) instanceof DisplayLinkBlockEntity link) {
            link.target(target);
            // Reading the position back tells whether the link kept the target, instead of
            // trusting that the target call succeeded.
            return link.getTargetPosition().equals(target);
        }
        return false;
    }

    /** Send fixed lines through Create's own transfer, optionally with a click event on the first line. Returns null on success, else the reason. */
    public static String send(Level level, BlockPos link, int line, List<String> text, boolean clickEvents) {
        if (level.getBlockEntity(link) instanceof DisplayLinkBlockEntity be) {
            // The target is resolved again from the link's stored position, so send tests what
            // Create sees and not the position the test asked for.
            DisplayTarget target = DisplayTarget.get(level, be.getTargetPosition());
            if (target == null) return "Create finds no target at " + be.getTargetPosition();
            // A fresh Fixed source per call carries this call's lines and click flag into Create's
            // transfer, which ends in the target's acceptText at the given line.
            new Fixed(text, clickEvents).transferData(new DisplayLinkContext(level, be), target, line);
            return null;
        }
        return "no Display Link at " + link;
    }

    /** The target's stats as seen through the link: {maxRows, maxColumns}, or {0, 0} without a link or target. */
    public static int[] stats(Level level, BlockPos link) {
        if (level.getBlockEntity(link) instanceof DisplayLinkBlockEntity be) {
            DisplayTarget target = DisplayTarget.get(level, be.getTargetPosition());
            // A link without a resolvable target reports zero rows and columns, the same as a
            // missing link.
            if (target == null) return new int[] {0, 0};
            DisplayTargetStats stats = target.provideStats(new DisplayLinkContext(level, be));
            // For a Neon sign these numbers come from NeonDisplayTarget.provideStats, so columns
            // are at least 1.
            return new int[] {stats.maxRows(), stats.maxColumns()};
        }
        return new int[] {0, 0};
    }

    /** Create's selection outline for a block in the target's multiblock, null without a target. */
    public static AABB outline(Level level, BlockPos target) {
        DisplayTarget t = DisplayTarget.get(level, target);
        // For a Neon sign this is the sign's own bounds.
        return t == null ? null : t.getMultiblockBounds(level, target);
    }

    /** Whether Create's contraptions may move the block. */
    public static boolean contraptionMoves(Level level, BlockPos pos) {
        return BlockMovementChecks.isMovementAllowed(level.getBlockState(pos), level, pos);
    }

    /** Whether Create's drill would break the block, by the state's destroy speed. */
    public static boolean drillBreaks(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // The destroy speed is computed from the block's current state at that position, so the
        // answer follows the live block.
        return BlockBreakingKineticBlockEntity.isBreakable(state, state.getDestroySpeed(level, pos));
    }

    /** A display source that provides fixed lines, with a click event on the first when asked. */
    private static final class Fixed extends DisplaySource {
        private final List<String> lines;
        private final boolean clickEvent;

        Fixed(List<String> lines, boolean clickEvent) {
            // The list is kept as passed, and provideText reads it on every call.
            this.lines = lines;
            this.clickEvent = clickEvent;
        }

        @Override
        public List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats) {
            // Each string becomes one literal component in the same order; an empty list yields an
            // empty result without ever reading the first element.
            return IntStream.range(0, lines.size()).mapToObj(i -> {
                    MutableComponent c = Component.literal(lines.get(i));
                    // The first line is found by its position, so with lines "a", "b", "a" only the
                    // first "a" line gets the click event.
                    if (clickEvent && i == 0)
                        c.setStyle(Style.EMPTY.withClickEvent(
                                new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/say hi")));
                    return c;
                })
                .toList();
        }
    }
}
