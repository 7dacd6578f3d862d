/*
 * Keeps the per-piece sign records consistent with the world and drives lighting. update is the
 * entry point. A piece that is unjoined, or whose record fails the members check, goes through
 * join. join collects the verified signs of the four in-plane neighbours into a SignGrid, places
 * the piece at (0,0) relative to itself, writes the resulting rectangle into every piece there and
 * relights it. split handles a broken piece, and touchSignsAround lets transformer changes reach
 * adjacent signs through scheduled ticks. All positions pass through cell and at, which map
 * between world blocks and right/down sign coordinates.
 */
package de.pelderix.neon.neon;

import de.pelderix.neon.config.ServerConfig;
import de.pelderix.neon.logic.Channels;
import de.pelderix.neon.logic.SignGrid;
import de.pelderix.neon.registry.NeonSounds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Joins neon pieces into rectangular signs, splits signs when a piece breaks, and lights whole signs
 * from the transformers touching them.
 *
 * <p>Sign cells are addressed relative to a reference block: {@code x} grows to the right of the
 * facing, {@code y} grows downwards.
 */
public final class NeonWiring {
    private NeonWiring() {}

    public static Direction right(Direction facing) {
        // Right of the facing is its counter-clockwise direction; for a piece facing north, cell x
        // grows toward the west.
        return facing.getCounterClockWise();
    }

    /** World position of the sign cell {@code (x, y)} relative to the origin. */
    public static BlockPos at(BlockPos origin, Direction facing, int x, int y) {
        // Example: origin (10, 64, 5) facing north with x 2 and y 1 gives (8, 63, 5), because
        // right is west (step -1) and y goes down.
        return origin.relative(right(facing), x).below(y);
    }

    /** Sign coordinates of {@code pos} relative to the piece at {@code ref}. */
    static SignGrid.Cell cell(BlockPos ref, Direction facing, BlockPos pos) {
        // Inverse of at. The world offset is projected onto the right direction, whose step on the
        // other horizontal axis is zero, and y is measured downward. Example: ref (10, 64, 5)
        // facing north and pos (8, 63, 5) give cell (2, 1).
        Direction r = right(facing);
        int dx = (pos.getX() - ref.getX()) * r.getStepX() + (pos.getZ() - ref.getZ()) * r.getStepZ();
        return new SignGrid.Cell(dx, ref.getY() - pos.getY());
    }

    static Direction facing(NeonPieceBlockEntity piece) {
        return piece.getBlockState().getValue(NeonPieceBlock.FACING);
    }

    /** The neon piece found at {@code pos} if it faces like {@code facing}. */
    static Optional<NeonPieceBlockEntity> piece(Level level, BlockPos pos, Direction facing) {
        // A position in an unloaded chunk counts as no piece, so the check never loads it.
        if (!level.hasChunkAt(pos)) return Optional.empty();
        BlockState state = level.getBlockState(pos);
        // Pieces facing another way never belong to the same sign.
        if (!(state.getBlock() instanceof NeonPieceBlock) || state.getValue(NeonPieceBlock.FACING) != facing) {
            return Optional.empty();
        }
        return level.getBlockEntity(pos) instanceof NeonPieceBlockEntity p ? Optional.of(p) : Optional.empty();
    }

    /**
     * The piece's loaded sign members, read back from the world. Empty means the piece's own record
     * does not match the world; the piece then unjoins.
     */
    static Optional<List<NeonPieceBlockEntity>> members(Level level, NeonPieceBlockEntity piece) {
        Direction f = facing(piece);
        List<NeonPieceBlockEntity> out = new ArrayList<>();
        SignGrid.Cell self = cell(piece.origin(), f, piece.getBlockPos());
        // The piece must lie inside its own recorded rectangle; otherwise its record is
        // inconsistent and it unjoins.
        if (self.x() < 0 || self.y() < 0 || self.x() >= piece.signWidth() || self.y() >= piece.signHeight()) {
            piece.unjoin();
            return Optional.empty();
        }
        for (int y = 0; y < piece.signHeight(); y++) {
            for (int x = 0; x < piece.signWidth(); x++) {
                BlockPos p = at(piece.origin(), f, x, y);
                // Cells in unloaded chunks are skipped, so the list may hold fewer than
                // width×height pieces while the record still counts as valid.
                if (!level.hasChunkAt(p)) continue;
                Optional<NeonPieceBlockEntity> other = piece(level, p, f);
                // Any loaded cell without a matching piece, or holding a different record,
                // invalidates the record. Only the calling piece is unjoined here.
                if (other.isEmpty() || !sameSign(piece, other.get())) {
                    piece.unjoin();
                    return Optional.empty();
                }
                out.add(other.get());
            }
        }
        return Optional.of(out);
    }

    private static boolean sameSign(NeonPieceBlockEntity a, NeonPieceBlockEntity b) {
        // Both pieces must be joined, and every field of the record must match.
        return a.joined() && b.joined()
                && a.origin().equals(b.origin())
                && a.signWidth() == b.signWidth()
                && a.signHeight() == b.signHeight()
                && a.controller().equals(b.controller());
    }

    /** A piece changed: joins it into a sign if needed, otherwise relights its sign. */
    static void update(ServerLevel level, NeonPieceBlockEntity piece) {
        // Unjoined pieces skip the members check and go straight to join.
        if (!piece.joined()) {
            join(level, piece);
            return;
        }
        Optional<List<NeonPieceBlockEntity>> members = members(level, piece);
        if (members.isEmpty()) {
            join(level, piece);
        } else {
            relight(level, members.get());
        }
    }

    /**
     * Forms the piece's sign from the signs of its direct neighbours, writes the result into the
     * blocks and relights it.
     */
    static void join(ServerLevel level, NeonPieceBlockEntity piece) {
        Direction f = facing(piece);
        BlockPos pos = piece.getBlockPos();
        // The grid is sized from the server config's maximum sign width and height.
        SignGrid grid = new SignGrid(ServerConfig.MAX_WIDTH.get(), ServerConfig.MAX_HEIGHT.get());
        Set<BlockPos> added = new LinkedHashSet<>();
        // Only the four in-plane neighbours are checked: above, left, right and below in sign
        // coordinates.
        for (BlockPos n : List.of(pos.above(), pos.relative(right(f).getOpposite()), pos.relative(right(f)), pos.below())) {
            Optional<NeonPieceBlockEntity> other = piece(level, n, f);
            // The added set de-duplicates by origin, so two neighbours belonging to the same sign
            // contribute it only once. Unjoined neighbours are skipped.
            if (other.isEmpty() || !other.get().joined() || !added.add(other.get().origin())) continue;
            NeonPieceBlockEntity o = other.get();
            if (members(level, o).isEmpty()) continue; // its record is stale; it rejoins on its own
            // Each neighbour sign is expressed relative to this piece, which sits at cell (0,0).
            SignGrid.Cell tl = cell(pos, f, o.origin());
            SignGrid.Rect rect = new SignGrid.Rect(tl.x(), tl.y(), o.signWidth(), o.signHeight());
            SignGrid.Cell ctl = cell(pos, f, o.controller());
            try {
                // A controller lying outside the rectangle falls back to the rectangle's top-left
                // cell.
                grid.add(new SignGrid.Sign(rect, rect.contains(ctl) ? ctl : rect.topLeft()));
            } catch (IllegalArgumentException ignored) {
                // Overlapping another sign: leave this neighbour to join later.
                level.scheduleTick(o.getBlockPos(), o.getBlockState().getBlock(), 1);
            }
        }
        // This piece is at (0,0), so placing that cell yields the sign that now includes it.
        SignGrid.Placed placed = grid.place(new SignGrid.Cell(0, 0));
        // The sign is written before relighting, so relight reads the new controller from the
        // members.
        List<NeonPieceBlockEntity> members = write(level, pos, f, placed.sign());
        relight(level, members);
    }

    /** Writes an absolute sign into the blocks that currently stand there. */
    private static List<NeonPieceBlockEntity> write(Level level, BlockPos ref, Direction f, SignGrid.Sign sign) {
        SignGrid.Rect r = sign.rect();
        // Origin and controller are converted back to world positions once, and every piece found
        // in the rectangle gets the same record.
        BlockPos origin = at(ref, f, r.x(), r.y());
        BlockPos controller = at(ref, f, sign.controller().x(), sign.controller().y());
        List<NeonPieceBlockEntity> out = new ArrayList<>();
        for (SignGrid.Cell c : r.cells()) {
            BlockPos p = at(ref, f, c.x(), c.y());
            Optional<NeonPieceBlockEntity> piece = piece(level, p, f);
            if (piece.isEmpty()) continue; // removed in the meantime
            piece.get().setSign(origin, r.width(), r.height(), controller);
            out.add(piece.get());
        }
        return out;
    }

    /** A broken piece: its sign is split into the remaining rectangles, each scheduled for an update. */
    static void split(Level level, NeonPieceBlockEntity broken) {
        // An unjoined piece is a one-piece sign, so there is nothing to split.
        if (!broken.joined()) return;
        Direction f = facing(broken);
        BlockPos pos = broken.getBlockPos();
        // The grid is at least as large as the broken sign, with a floor of 16 by 8, and is
        // independent of the configured maximum.
        SignGrid grid = new SignGrid(Math.max(16, broken.signWidth()), Math.max(8, broken.signHeight()));
        // The broken piece is the reference at (0,0), so the sign's rectangle is expressed
        // relative to it.
        SignGrid.Cell tl = cell(pos, f, broken.origin());
        SignGrid.Rect rect = new SignGrid.Rect(tl.x(), tl.y(), broken.signWidth(), broken.signHeight());
        if (!rect.contains(new SignGrid.Cell(0, 0))) return; // stale record; nothing to split cleanly
        SignGrid.Cell ctl = cell(pos, f, broken.controller());
        grid.add(new SignGrid.Sign(rect, rect.contains(ctl) ? ctl : rect.topLeft()));
        // Removing the broken cell yields the remaining rectangles. Each one is written back to
        // its pieces, and a tick is scheduled at its first member.
        grid.remove(new SignGrid.Cell(0, 0)).ifPresent(result -> {
            for (SignGrid.Sign piece : result.pieces()) {
                List<NeonPieceBlockEntity> members = write(level, pos, f, piece);
                if (!members.isEmpty()) {
                    BlockPos first = members.get(0).getBlockPos();
                    level.scheduleTick(first, members.get(0).getBlockState().getBlock(), 1);
                }
            }
        });
    }

    static List<TransformerBlockEntity> transformers(Level level, List<NeonPieceBlockEntity> members) {
        // The seen set is shared across all members, so a block next to several pieces is checked
        // only once.
        Set<BlockPos> seen = new LinkedHashSet<>();
        List<TransformerBlockEntity> out = new ArrayList<>();
        for (NeonPieceBlockEntity m : members) {
            for (Direction d : Direction.values()) {
                BlockPos n = m.getBlockPos().relative(d);
                // All six directions are checked, including front and back, and neighbours in
                // unloaded chunks are skipped.
                if (seen.add(n) && level.hasChunkAt(n) && level.getBlockEntity(n) instanceof TransformerBlockEntity t) {
                    out.add(t);
                }
            }
        }
        // relight takes the first active entry of this list, so this ordering decides which
        // transformer's config wins.
        out.sort(Comparator.comparing(BlockEntity::getBlockPos)); // deterministic order
        return out;
    }

    /**
     * The whole sign lights up and goes off together: any active transformer lights it, the config is
     * that of the first active transformer by position, and every block emits the configured maximum
     * light level. Above {@linkplain #overAnimationCap the animation cap}, an animated config falls
     * back to a steady one with the same channels. Switching on plays a sound at the controller.
     */
    static void relight(ServerLevel level, List<NeonPieceBlockEntity> members) {
        if (members.isEmpty()) return;
        List<TransformerBlockEntity> active = transformers(level, members).stream()
                .filter(TransformerBlockEntity::active)
                .toList();
        // With no active transformer the sign goes dark and DEFAULT channels are stored.
        boolean lit = !active.isEmpty();
        Channels.Config channels = lit ? active.get(0).channels() : Channels.Config.DEFAULT;
        // All members share one record after write or a successful members check, so the first
        // member's controller stands for the whole sign.
        BlockPos controller = members.get(0).controller();
        if (lit && channels.animates() && overAnimationCap(level, controller)) {
            channels = Channels.Config.steady(channels.channels());
        }
        // The seed depends only on the controller position, so every piece of a sign gets the same
        // seed, and it stays stable across relights.
        long seed = Channels.mix(controller.asLong());
        int light = lit ? ServerConfig.MAX_LIGHT_LEVEL.get() : 0;
        // Captured before the loop changes lit, so the sound plays only when the sign goes from
        // off to on, not on every relight.
        boolean wasLit = members.stream().anyMatch(NeonPieceBlockEntity::lit);
        for (NeonPieceBlockEntity m : members) {
            m.setLight(lit, channels, seed); // mirrors to the client when something changed
            BlockState state = m.getBlockState();
            // The light block state is written only when it differs, avoiding needless block
            // updates.
            if (state.getValue(NeonPieceBlock.LIGHT) != light) {
                level.setBlock(m.getBlockPos(), state.setValue(NeonPieceBlock.LIGHT, light), Block.UPDATE_ALL);
            }
        }
        if (lit && !wasLit) {
            // Passing a null player sends the sound to every nearby player.
            level.playSound(null, controller, NeonSounds.NEON_SWITCH_ON.get(), SoundSource.BLOCKS, 0.6F, 1.0F);
        }
    }

    static boolean overAnimationCap(ServerLevel level, BlockPos controller) {
        return NeonAccess.overAnimationCap(level, controller);
    }

    /** Schedules a tick for every neon piece next to the transformer that has none pending. */
    static void touchSignsAround(Level level, BlockPos transformer) {
        // All six sides are checked. A tick that is already pending is left alone, so repeated
        // transformer changes do not pile up ticks.
        for (Direction d : Direction.values()) {
            BlockPos n = transformer.relative(d);
            if (level.hasChunkAt(n)
                    && level.getBlockState(n).getBlock() instanceof NeonPieceBlock block
                    && !level.getBlockTicks().hasScheduledTick(n, block)) {
                level.scheduleTick(n, block, 1);
            }
        }
    }
}
