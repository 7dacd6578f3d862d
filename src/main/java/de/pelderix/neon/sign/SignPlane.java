/*
 * Finds rectangular signs made of Signboard blocks by following the per-block UP, DOWN, LEFT and
 * RIGHT link flags from any cell. It also keeps those flags, the single CONTROLLER flag and the
 * rectangle stored on the controller block entity consistent when blocks are placed, broken,
 * repainted or revalidated. find walks to the top-left corner and measures the span to build a
 * Found. join, split and validate load rectangles into a SignGrid in coordinates relative to an
 * origin and let it merge or split them. They then write the result back through apply, which sets
 * block flags, and setRect, which updates the controller entity. Local x grows along
 * facing.getCounterClockWise() and local y grows downward.
 */
package de.pelderix.neon.sign;

import de.pelderix.neon.config.ServerConfig;
import de.pelderix.neon.design.SignPermissions;
import de.pelderix.neon.logic.SignDesign;
import de.pelderix.neon.logic.SignGrid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;

/**
 * Geometry of rectangular signs made of linked Signboard blocks.
 */
public final class SignPlane {
    /** Upper bound for walking along the edges of a sign. */
    private static final int MAX_WALK = 64;

    /**
     * Static helpers only, so the class is never instantiated.
     */
    private SignPlane() {
    }

    /**
     * A sign found in the world. {@code whole} is false when the rectangle holds foreign cells or
     * more than one controller.
     */
    public record Found(
            SignboardBlock block,
            Direction facing,
            BlockPos topLeft,
            int width,
            int height,
            BlockPos controller,
            boolean whole
    ) {
        /**
         * Maps a sign-local cell to its world position, where (0, 0) is topLeft.
         */
        public BlockPos at(int x, int y) {
            return SignPlane.at(topLeft, facing, x, y);
        }

        /**
         * Requires a non-null controller, since it projects the controller position into local
         * coordinates.
         */
        public SignGrid.Cell controllerCell() {
            return SignPlane.cellOf(topLeft, facing, controller);
        }

        /** Block-aligned box covering the whole sign. */
        public AABB bounds() {
            // Spans from the top-left cell to the bottom-right cell at (width - 1, height - 1),
            // which works whichever way the sign faces.
            return SignPlane.box(topLeft, at(width - 1, height - 1));
        }
    }

    /**
     * Treats a and b as inclusive block corners, so each maximum gets +1 to cover the far block
     * fully; a = (0, 5, 0) and b = (2, 4, 0) give the box (0, 4, 0) to (3, 6, 1).
     */
    public static AABB box(BlockPos a, BlockPos b) {
        return new AABB(
                Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
                Math.max(a.getX(), b.getX()) + 1, Math.max(a.getY(), b.getY()) + 1, Math.max(a.getZ(), b.getZ()) + 1
        );
    }

    /** Direction of increasing x on a sign facing {@code facing}. */
    public static Direction right(Direction facing) {
        // For example, a sign facing NORTH has its x axis running WEST.
        return facing.getCounterClockWise();
    }

    public static BlockPos at(BlockPos origin, Direction facing, int dx, int dy) {
        // Negative dx or dy step left or up; validate relies on this to get from the controller
        // back to the top-left corner.
        return origin.relative(right(facing), dx).relative(Direction.DOWN, dy);
    }

    public static SignGrid.Cell cellOf(BlockPos origin, Direction facing, BlockPos pos) {
        Direction r = right(facing);
        // Inverse of at: projects the horizontal offset onto the right direction and ignores depth
        // along the facing. Facing NORTH gives right = WEST with stepX = -1, so a block two west
        // of origin gets dx = (-2) * (-1) = 2, and one block lower gets y = 1.
        int dx = (pos.getX() - origin.getX()) * r.getStepX() + (pos.getZ() - origin.getZ()) * r.getStepZ();
        return new SignGrid.Cell(dx, origin.getY() - pos.getY());
    }

    static boolean isPart(BlockState state, Block block, Direction facing) {
        // A cell counts only if it is the same block instance with the same facing; null, meaning
        // an unloaded chunk, never counts.
        return state != null && state.is(block) && state.getValue(SignboardBlock.FACING) == facing;
    }

    /**
     * Reads the state at {@code pos}, using {@code selfState} for {@code self} and null when the
     * chunk is not loaded.
     */
    private static BlockState read(LevelReader level, BlockPos pos, BlockPos self, BlockState selfState) {
        // Lets callers substitute a state for one position, such as split passing the old state of
        // a block that has already been removed.
        if (pos.equals(self)) {
            return selfState;
        }
        // Returning null keeps "unloaded" apart from "not part of the sign", so callers can abort
        // instead of cutting the sign short.
        return level.hasChunkAt(pos) ? level.getBlockState(pos) : null;
    }

    /**
     * Checks that the chunk is loaded before reading the state; null from the inner find becomes
     * an empty Optional.
     */
    public static Optional<Found> find(LevelReader level, BlockPos pos) {
        if (!level.hasChunkAt(pos)) {
            return Optional.empty();
        }
        return Optional.ofNullable(find(level, pos, level.getBlockState(pos)));
    }

    /**
     * Finds the sign containing {@code start}, treating {@code startState} as the state there.
     * Returns null when a needed chunk is not loaded or {@code start} lies outside the found rectangle.
     */
    static Found find(LevelReader level, BlockPos start, BlockState startState) {
        // A start that is not a Signboard has no sign.
        if (!(startState.getBlock() instanceof SignboardBlock block)) {
            return null;
        }
        Direction f = startState.getValue(SignboardBlock.FACING);
        Direction right = right(f);
        Direction left = right.getOpposite();

        // Walk to the top-left corner; an unloaded neighbour aborts the search.
        BlockPos p = start;
        BlockState s = startState;
        // Moves left only while the current cell claims a LEFT link and the neighbour is part of
        // the sign and claims RIGHT back; both sides must agree. MAX_WALK caps the walk at 64
        // steps.
        for (int i = 0; s.getValue(SignboardBlock.LEFT) && i < MAX_WALK; i++) {
            var next = read(level, p.relative(left), start, startState);
            if (next == null) {
                return null;
            }
            if (!isPart(next, block, f) || !next.getValue(SignboardBlock.RIGHT)) {
                break;
            }
            p = p.relative(left);
            s = next;
        }
        // Climbs from the left end of the start row, so the corner is the top of the left column
        // reached there.
        for (int i = 0; s.getValue(SignboardBlock.UP) && i < MAX_WALK; i++) {
            var next = read(level, p.above(), start, startState);
            if (next == null) {
                return null;
            }
            if (!isPart(next, block, f) || !next.getValue(SignboardBlock.DOWN)) {
                break;
            }
            p = p.above();
            s = next;
        }
        BlockPos topLeft = p;
        BlockState topLeftState = s;

        // Span, again bounded by what the edges claim.
        int width = 1;
        int height = 1;
        // width starts at 1 and grows only after a linked neighbour is accepted. If the top-left
        // claims RIGHT and the cell at x = 1 links LEFT but not RIGHT, the loop ends with width =
        // 2. The bound keeps width at most 64.
        for (BlockState c = topLeftState; c.getValue(SignboardBlock.RIGHT) && width < MAX_WALK; width++) {
            var next = read(level, at(topLeft, f, width, 0), start, startState);
            if (next == null) {
                return null;
            }
            if (!isPart(next, block, f) || !next.getValue(SignboardBlock.LEFT)) {
                break;
            }
            c = next;
        }
        // Height is measured down the left column only; the rest of the rectangle is checked by
        // the cell scan below.
        for (BlockState c = topLeftState; c.getValue(SignboardBlock.DOWN) && height < MAX_WALK; height++) {
            var next = read(level, at(topLeft, f, 0, height), start, startState);
            if (next == null) {
                return null;
            }
            if (!isPart(next, block, f) || !next.getValue(SignboardBlock.UP)) {
                break;
            }
            c = next;
        }

        // The region is whole only when every cell belongs to it and at most one names itself controller.
        BlockPos controller = null;
        boolean whole = true;
        // Checks every cell only for membership and the CONTROLLER flag, not for inner links; a
        // single unloaded cell gives null.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                BlockPos q = at(topLeft, f, x, y);
                BlockState cell = read(level, q, start, startState);
                if (cell == null) {
                    return null;
                }
                if (!isPart(cell, block, f)) {
                    whole = false;
                } else if (cell.getValue(SignboardBlock.CONTROLLER)) {
                    if (controller == null) {
                        controller = q;
                    } else {
                        whole = false;
                    }
                }
            }
        }
        // The measured top row or left column can be shorter than the path that was walked. For
        // example, start at x = 3 while the top row links only two cells, which puts start outside
        // the rectangle.
        SignGrid.Cell sc = cellOf(topLeft, f, start);
        if (sc.x() < 0 || sc.y() < 0 || sc.x() >= width || sc.y() >= height) {
            return null;
        }
        return new Found(block, f, topLeft, width, height, controller, whole);
    }

    /**
     * Does not require the sign to be whole, only a controller position that holds a
     * SignControllerBlockEntity.
     */
    public static Optional<SignControllerBlockEntity> controllerOf(LevelReader level, BlockPos pos) {
        return find(level, pos)
                .filter(found -> found.controller() != null)
                .flatMap(found -> {
                    BlockEntity be = level.getBlockEntity(found.controller());
                    return be instanceof SignControllerBlockEntity c ? Optional.of(c) : Optional.empty();
                });
    }

    static void scheduleTick(Level level, BlockPos pos, Block block) {
        // Schedules at most one pending tick per position, one game tick ahead.
        if (!level.getBlockTicks().hasScheduledTick(pos, block)) {
            level.scheduleTick(pos, block, 1);
        }
    }

    /**
     * Joins a freshly placed, unlinked block with the whole neighbouring signs it may merge with,
     * preferring the largest rectangle that can be placed.
     */
    static void join(Level level, BlockPos pos, BlockState state, SignControllerBlockEntity fresh) {
        // The entity is marked before any early return, so it is marked whether or not a merge
        // follows.
        fresh.markJoined();
        // A block that already has any link is not a fresh single block and is left alone.
        if (state.getValue(SignboardBlock.UP) || state.getValue(SignboardBlock.DOWN)
                || state.getValue(SignboardBlock.LEFT) || state.getValue(SignboardBlock.RIGHT)) {
            return;
        }
        SignboardBlock block = (SignboardBlock) state.getBlock();
        Direction f = state.getValue(SignboardBlock.FACING);
        // Collect each whole neighbouring sign once, in coordinates relative to pos.
        Map<BlockPos, SignControllerBlockEntity> controllers = new LinkedHashMap<>();
        Map<BlockPos, SignGrid.Sign> signs = new LinkedHashMap<>();
        // The four neighbours are above, below, right and left of pos.
        for (BlockPos n : List.of(pos.above(), pos.below(), pos.relative(right(f)),
                pos.relative(right(f).getOpposite()))) {
            // Unloaded neighbours are skipped without loading their chunk.
            if (!level.hasChunkAt(n) || !isPart(level.getBlockState(n), block, f)) {
                continue;
            }
            Found fd = find(level, n, level.getBlockState(n));
            // Skips a sign that is incomplete, not whole or has no controller. It also skips one
            // already collected through another neighbour, one whose controller has no entity, and
            // one that mayJoin refuses.
            if (fd == null || !fd.whole() || fd.controller() == null || controllers.containsKey(fd.controller())
                    || !(level.getBlockEntity(fd.controller()) instanceof SignControllerBlockEntity other)
                    || !mayJoin(level, fresh, other)) {
                continue;
            }
            // Relative to pos the fresh block is cell (0, 0), so signs to the left or above have
            // negative coordinates.
            SignGrid.Cell tl = cellOf(pos, f, fd.topLeft());
            controllers.put(fd.controller(), other);
            signs.put(fd.controller(), new SignGrid.Sign(
                    new SignGrid.Rect(tl.x(), tl.y(), fd.width(), fd.height()), cellOf(pos, f, fd.controller())
            ));
        }
        // Signs of different owners are never merged with each other; try each owner in turn.
        List<UUID> owners = new ArrayList<>();
        // Collects distinct non-null owners in neighbour order, which the LinkedHashMap keeps.
        controllers.values().forEach(joinable -> {
            if (joinable.owner() != null && !owners.contains(joinable.owner())) {
                owners.add(joinable.owner());
            }
        });
        // With no owned signs, one pass with a null owner takes every sign. Otherwise unowned
        // signs take part in every owner's pass.
        if (owners.isEmpty()) {
            owners.add(null);
        } else if (fresh.owner() != null && owners.remove(fresh.owner())) {
            // The placing owner's signs are tried first.
            owners.add(0, fresh.owner());
        }
        SignGrid.Placed placed = null;
        for (UUID owner : owners) {
            // Each pass starts from an empty grid bounded by the configured maximum size. A sign
            // the grid rejects with IllegalArgumentException is left out of that pass only.
            SignGrid grid = new SignGrid(ServerConfig.MAX_WIDTH.get(), ServerConfig.MAX_HEIGHT.get());
            signs.forEach((c, sign) -> {
                UUID o = controllers.get(c).owner();
                if (o == null || o.equals(owner)) {
                    try {
                        grid.add(sign);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            });
            // Keep the largest placement; a strictly larger one replaces an earlier one.
            try {
                // Because a tie keeps the earlier result, the placing owner's pass wins ties.
                SignGrid.Placed p = grid.place(new SignGrid.Cell(0, 0));
                if (placed == null || p.sign().rect().area() > placed.sign().rect().area()) {
                    placed = p;
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        // null here means every pass threw, so the block stays unlinked.
        if (placed == null) {
            return;
        }
        // An empty before() means no existing sign was absorbed.
        if (placed.before().isEmpty()) {
            // Nothing joined: the block is a sign of its own.
            fresh.setRect(1, 1, 0, 0);
            apply(level, block, f, pos, placed.sign());
            return;
        }
        SignGrid.Sign joined = placed.sign();
        apply(level, block, f, pos, joined);
        // Converts the joined controller cell, which is relative to pos, back to a world position;
        // it can be a block other than the fresh one.
        BlockPos controller = at(pos, f, joined.controller().x(), joined.controller().y());
        if (level.getBlockEntity(controller) instanceof SignControllerBlockEntity be) {
            setRect(be, joined);
        }
    }

    /**
     * Whether {@code fresh} may merge into the sign {@code other} controls.
     */
    private static boolean mayJoin(Level level, SignControllerBlockEntity fresh, SignControllerBlockEntity other) {
        // Either side being unowned, or both having the same owner, allows the merge.
        if (fresh.owner() == null || other.owner() == null || fresh.owner().equals(other.owner())) {
            return true;
        }
        // Editors of the other sign may join it.
        if (other.editors().containsKey(fresh.owner())) {
            return true;
        }
        // So may players allowed to edit any sign.
        return level.getPlayerByUUID(fresh.owner()) instanceof ServerPlayer player
                && SignPermissions.editsAny(player);
    }

    /**
     * @param oldState the state of the broken block before it was removed
     */
    static void split(Level level, BlockPos pos, BlockState oldState) {
        // Split a whole sign into the pieces left after removing pos; otherwise only unlink the neighbours.
        Found fd = find(level, pos, oldState);
        // oldState stands in for pos because the block has already been removed from the world.
        SignControllerBlockEntity old = fd != null && fd.controller() != null
                && level.getBlockEntity(fd.controller()) instanceof SignControllerBlockEntity be ? be : null;
        // Without a whole, controlled sign, only the neighbours' flags that point at pos are
        // cleared.
        if (old == null || !fd.whole()) {
            dropFlagsToward(level, pos, oldState);
            return;
        }
        // Content is captured before apply rewrites any block.
        SignControllerBlockEntity.Snapshot snapshot = old.snapshot();
        boolean controllerBroke = fd.controller().equals(pos);
        // The grid is at least as large as the sign, with a floor of 16 by 8.
        SignGrid grid = new SignGrid(Math.max(fd.width(), 16), Math.max(fd.height(), 8));
        grid.add(new SignGrid.Sign(new SignGrid.Rect(0, 0, fd.width(), fd.height()), fd.controllerCell()));
        // Throws NoSuchElementException if the grid yields no result for the removed cell.
        SignGrid.Broken broken = grid.remove(cellOf(fd.topLeft(), fd.facing(), pos)).orElseThrow();
        for (SignGrid.Sign piece : broken.pieces()) {
            // Pieces share the old top-left origin, so each is written relative to fd.topLeft().
            apply(level, fd.block(), fd.facing(), fd.topLeft(), piece);
            BlockPos c = fd.at(piece.controller().x(), piece.controller().y());
            if (level.getBlockEntity(c) instanceof SignControllerBlockEntity pieceBe) {
                // Only the heir keeps the content. Other pieces get a blank copy. The heir is
                // restored from the snapshot only when the controller block itself was the one
                // broken; otherwise it is left as it is.
                boolean heir = broken.heir().map(piece::equals).orElse(false);
                if (!heir) {
                    pieceBe.restore(snapshot.blank());
                } else if (controllerBroke) {
                    pieceBe.restore(snapshot);
                }
                // Stores the piece's size and the controller offset within its own rectangle.
                setRect(pieceBe, piece);
            }
        }
    }

    /**
     * Only a flag that points back at pos is cleared; other flags on the neighbours stay as they
     * are.
     */
    private static void dropFlagsToward(Level level, BlockPos pos, BlockState oldState) {
        if (!(oldState.getBlock() instanceof SignboardBlock block)) {
            return;
        }
        Direction f = oldState.getValue(SignboardBlock.FACING);
        Direction r = right(f);
        // Each row pairs a neighbour with the flag on it that faces pos.
        Object[][] sides = {
                {pos.above(), SignboardBlock.DOWN}, {pos.below(), SignboardBlock.UP},
                {pos.relative(r), SignboardBlock.LEFT}, {pos.relative(r.getOpposite()), SignboardBlock.RIGHT}
        };
        for (Object[] side : sides) {
            BlockPos n = (BlockPos) side[0];
            BooleanProperty flag = (BooleanProperty) side[1];
            if (!level.hasChunkAt(n)) {
                continue;
            }
            BlockState s = level.getBlockState(n);
            if (isPart(s, block, f) && s.getValue(flag)) {
                // Sends the change to clients without triggering neighbour shape updates.
                level.setBlock(n, s.setValue(flag, false), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            }
        }
    }

    /**
     * Checks the rectangle stored on the controller against the world and repairs the links,
     * splitting off cells that no longer belong to the sign.
     */
    static void validate(Level level, BlockPos pos, BlockState state, SignControllerBlockEntity be) {
        SignboardBlock block = (SignboardBlock) state.getBlock();
        Direction f = state.getValue(SignboardBlock.FACING);
        // Offsets (2, 1) put topLeft two cells left of and one cell above the controller.
        BlockPos topLeft = at(pos, f, -be.offsetX(), -be.offsetY());
        SignGrid.Rect rect = new SignGrid.Rect(0, 0, be.width(), be.height());
        SignGrid.Cell self = new SignGrid.Cell(be.offsetX(), be.offsetY());
        List<SignGrid.Cell> missing = new ArrayList<>();
        // A cell is missing if it is not part of the sign or carries a second CONTROLLER flag.
        for (SignGrid.Cell c : rect.cells()) {
            BlockPos p = at(topLeft, f, c.x(), c.y());
            // Validation is abandoned as a whole, so nothing is written while part of the sign is
            // unloaded.
            if (!level.hasChunkAt(p)) {
                // Part of the sign is not loaded; leave it as it is.
                return;
            }
            BlockState s = level.getBlockState(p);
            if (!isPart(s, block, f) || (!c.equals(self) && s.getValue(SignboardBlock.CONTROLLER))) {
                missing.add(c);
            }
        }
        if (!missing.isEmpty()) {
            // If the world still reads as one whole sign of the same area under this controller,
            // adopt its shape instead of splitting.
            Found fd = find(level, pos, state);
            // The stored shape can be stale while the world still forms one whole sign controlled
            // by pos with the same area, such as stored 2×3 against 3×2 in the world. The world's
            // shape is adopted in that case.
            if (fd != null && fd.whole() && pos.equals(fd.controller())
                    && fd.width() * fd.height() == rect.area()) {
                SignGrid.Cell c = fd.controllerCell();
                apply(level, block, f, fd.topLeft(), new SignGrid.Sign(new SignGrid.Rect(0, 0, fd.width(), fd.height()), c));
                be.setRect(fd.width(), fd.height(), c.x(), c.y());
                return;
            }
        }
        // Rebuild the sign from the remaining cells; new pieces get a blank copy of the content.
        SignGrid grid = new SignGrid(Math.max(be.width(), 16), Math.max(be.height(), 8));
        grid.add(new SignGrid.Sign(rect, self));
        for (SignGrid.Cell m : missing) {
            grid.remove(m);
        }
        SignControllerBlockEntity.Snapshot snapshot = be.snapshot();
        for (SignGrid.Sign piece : grid.signs()) {
            apply(level, block, f, topLeft, piece);
            BlockPos c = at(topLeft, f, piece.controller().x(), piece.controller().y());
            if (level.getBlockEntity(c) instanceof SignControllerBlockEntity pc) {
                // Only entities other than be get a blank copy; be keeps its own content.
                if (pc != be) {
                    pc.restore(snapshot.blank());
                }
                setRect(pc, piece);
            }
        }
    }

    /** Powers the sign when its light is redstone-driven and any of its blocks receives a signal. */
    static void updatePower(Level level, BlockPos pos, BlockState state) {
        // A sign without a controller entity, or one that is not fully loaded, is left unchanged.
        Found fd = find(level, pos, state);
        if (fd == null || fd.controller() == null
                || !(level.getBlockEntity(fd.controller()) instanceof SignControllerBlockEntity be)) {
            return;
        }
        // A light that is not redstone-driven always clears the powered state.
        if (be.design().light() != SignDesign.Light.REDSTONE) {
            be.setPowered(false);
            return;
        }
        boolean powered = false;
        // Both loops stop at the first cell that receives a signal.
        for (int y = 0; y < fd.height() && !powered; y++) {
            for (int x = 0; x < fd.width() && !powered; x++) {
                powered = level.hasNeighborSignal(fd.at(x, y));
            }
        }
        be.setPowered(powered);
    }

    /** Set while {@link #repaint} swaps the blocks of a sign. */
    private static boolean repainting;

    /**
     * Lets other code in the package see that a block swap during repaint is in progress.
     */
    static boolean repainting() {
        return repainting;
    }

    /**
     * Replaces every block of a whole sign with {@code to}, keeping the links and the controller's
     * content. Returns false when the sign is not whole or not fully loaded.
     */
    static boolean repaint(Level level, BlockPos pos, SignboardBlock to) {
        Found fd = find(level, pos).orElse(null);
        if (fd == null || !fd.whole() || fd.controller() == null
                || !(level.getBlockEntity(fd.controller()) instanceof SignControllerBlockEntity old)) {
            return false;
        }
        // Every cell must be loaded before any block is replaced, so a swap is never left half
        // done.
        for (int y = 0; y < fd.height(); y++) {
            for (int x = 0; x < fd.width(); x++) {
                if (!level.hasChunkAt(fd.at(x, y))) {
                    return false;
                }
            }
        }
        // Content and rectangle are captured first, because replacing the blocks can replace the
        // controller entity; it is fetched again afterwards.
        SignControllerBlockEntity.Snapshot snapshot = old.snapshot();
        int w = old.width();
        int h = old.height();
        int ox = old.offsetX();
        int oy = old.offsetY();
        // The finally block clears the flag even if setBlock throws.
        repainting = true;
        try {
            for (int y = 0; y < fd.height(); y++) {
                for (int x = 0; x < fd.width(); x++) {
                    BlockPos p = fd.at(x, y);
                    BlockState s = level.getBlockState(p);
                    // Copies the facing and every link and controller flag; any other property
                    // takes the target block's default.
                    BlockState want = to.defaultBlockState()
                            .setValue(SignboardBlock.FACING, s.getValue(SignboardBlock.FACING))
                            .setValue(SignboardBlock.UP, s.getValue(SignboardBlock.UP))
                            .setValue(SignboardBlock.DOWN, s.getValue(SignboardBlock.DOWN))
                            .setValue(SignboardBlock.LEFT, s.getValue(SignboardBlock.LEFT))
                            .setValue(SignboardBlock.RIGHT, s.getValue(SignboardBlock.RIGHT))
                            .setValue(SignboardBlock.CONTROLLER, s.getValue(SignboardBlock.CONTROLLER));
                    level.setBlock(p, want, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                }
            }
        } finally {
            repainting = false;
        }
        // Fails if no controller entity exists after the swap.
        if (!(level.getBlockEntity(fd.controller()) instanceof SignControllerBlockEntity be)) {
            return false;
        }
        // Carry the content over to the new controller, fitting the design to the new block.
        // Only the design is refitted to the new block state; every other snapshot field carries
        // over unchanged.
        be.restore(new SignControllerBlockEntity.Snapshot(to.fit(be.getBlockState(), snapshot.design()), snapshot.filtered(), snapshot.owner(), snapshot.ownerName(), snapshot.editors(),
                snapshot.signId(), snapshot.lock(), snapshot.automation()));
        // Restores the rectangle captured before the swap.
        be.setRect(w, h, ox, oy);
        return true;
    }

    /** Sets the link and controller flags of every cell of {@code sign}, relative to {@code origin}. */
    static void apply(Level level, SignboardBlock block, Direction f, BlockPos origin, SignGrid.Sign sign) {
        // Each edge flag is true unless the cell lies on that edge of the rectangle. For a rect
        // with x = -1 and width 3, cell -1 gets LEFT false and RIGHT true, and cell 1 gets RIGHT
        // false. Cells that are not part of the sign are skipped.
        SignGrid.Rect r = sign.rect();
        for (SignGrid.Cell c : r.cells()) {
            BlockPos p = at(origin, f, c.x(), c.y());
            BlockState cur = level.getBlockState(p);
            if (!isPart(cur, block, f)) {
                continue;
            }
            BlockState want = cur
                    .setValue(SignboardBlock.LEFT, c.x() > r.x())
                    .setValue(SignboardBlock.RIGHT, c.x() < r.x() + r.width() - 1)
                    .setValue(SignboardBlock.UP, c.y() > r.y())
                    .setValue(SignboardBlock.DOWN, c.y() < r.y() + r.height() - 1)
                    .setValue(SignboardBlock.CONTROLLER, c.equals(sign.controller()));
            // Only write states that actually change.
            if (want != cur) {
                // Block states are shared instances, so reference comparison detects an unchanged
                // state and skips a needless write.
                level.setBlock(p, want, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            }
        }
    }

    /**
     * Converts the controller cell to an offset from the rect's corner; a rect at (-1, -2) with
     * controller (0, 0) stores offsets (1, 2).
     */
    private static void setRect(SignControllerBlockEntity be, SignGrid.Sign sign) {
        SignGrid.Rect r = sign.rect();
        be.setRect(r.width(), r.height(), sign.controller().x() - r.x(), sign.controller().y() - r.y());
    }
}
