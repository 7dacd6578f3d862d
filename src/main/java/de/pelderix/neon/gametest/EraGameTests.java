/*
 * Runs in-world game tests over the Era Board signs and the blocks that hold them. Most tests
 * follow one pattern: place board parts one tick at a time through a GameTestSequence, wait two
 * ticks, then read the controller block entity the parts report. They then check its size and
 * design, and the frame or two-facedness that each part's block state shows. Small helpers turn a
 * top-left cell and sign-relative offsets into positions, reshape a block from its neighbours, or
 * ask a block for its placement state without setting it. Each test builds in its own structure,
 * and the tests share nothing beyond the static content they read.
 */
package de.pelderix.neon.gametest;

import de.pelderix.neon.emblem.EmblemContent;
import de.pelderix.neon.emblem.HangingBracketBlock;
import de.pelderix.neon.era.BladeMountBlock;
import de.pelderix.neon.era.EraBoardBlock;
import de.pelderix.neon.era.EraBoardParts;
import de.pelderix.neon.era.EraContent;
import de.pelderix.neon.era.EraFrame;
import de.pelderix.neon.era.RoofFrameBlock;
import de.pelderix.neon.era.SignPostBlock;
import de.pelderix.neon.logic.SignDesign;
import de.pelderix.neon.logic.SignFaces;
import de.pelderix.neon.logic.SignFrames;
import de.pelderix.neon.sign.SignContent;
import de.pelderix.neon.sign.SignControllerBlockEntity;
import de.pelderix.neon.sign.SignMaterial;
import de.pelderix.neon.sign.SignPlane;
import de.pelderix.neon.sign.SignboardBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.Vec3i;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestSequence;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.DirectionalPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the Era Boards and the mounts that hold them: joining into one sign, the
 * starting design, frames, paint drips, saving and copying, and placement against each mount.
 */
@GameTestHolder("neon")
@PrefixGameTestTemplate(false)
public final class EraGameTests {

    /** A small room for most tests. */
    private static final String ROOM = "empty_7x7";
    /** A large room for placing a board of every era side by side. */
    private static final String HALL = "empty_17x17";

    /**
     * Only static tests and helpers live here, so the class is never instantiated.
     */
    private EraGameTests() {}

    /** A freshly placed piece: its board's body, facing the given way. */
    private static BlockState part(EraContent.EraBoard b, Direction facing) {
        // Only FACING is set and every other property keeps its default, so connections and the
        // two-faced flag are left to the block's own updates once the part is in the world.
        return b.board().block().get().defaultBlockState().setValue(SignboardBlock.FACING, facing);
    }

    /** The face-grid cell {@code dx} to the right, {@code dy} down, for a sign reading north. */
    private static BlockPos cell(BlockPos topLeft, int dx, int dy) {
        // The facing is always NORTH, so every sign built through this helper reads north. The
        // east-facing blade test lists raw positions instead.
        return SignPlane.at(topLeft, Direction.NORTH, dx, dy);
    }

    /** The controller a piece reports. */
    private static SignControllerBlockEntity controller(GameTestHelper h, BlockPos rel) {
        BlockPos abs = h.absolutePos(rel);
        // A missing controller becomes null rather than an empty Optional, so callers can report
        // it through an assertion. The cast expects any controller found to be a
        // SignControllerBlockEntity.
        return SignPlane.controllerOf(h.getLevel(), abs).orElse(null);
    }

    /** Assert the piece is part of one sign of the given size. */
    private static SignControllerBlockEntity assertSign(GameTestHelper h, BlockPos rel, int w, int hgt) {
        SignControllerBlockEntity be = controller(h, rel);
        // This check must come before the size check. A failed assertTrue throws, so be.width()
        // below is never reached with a null controller.
        h.assertTrue(be != null, "the part at " + rel + " finds its controller");
        h.assertTrue(be.width() == w && be.height() == hgt,
                "the sign at " + rel + " is " + w + " x " + hgt + ", was " + be.width() + " x " + be.height());
        // The controller is returned so a test can go on to edit or compare its design.
        return be;
    }

    /** The cells of a sign: {@code w} columns across, {@code hgt} rows down, for a sign reading north. */
    private static List<BlockPos> rect(BlockPos topLeft, int w, int hgt) {
        List<BlockPos> out = new ArrayList<>();
        // Cells come row by row, top row first, left to right. For example, rect(tl, 2, 2) gives
        // (0,0), (1,0), (0,1), (1,1). Tests that place one part per tick follow this order.
        for (int y = 0; y < hgt; y++) for (int x = 0; x < w; x++) out.add(cell(topLeft, x, y));
        return out;
    }

    /** The frame shown on the part at {@code rel}. */
    private static EraFrame frameAt(GameTestHelper h, BlockPos rel) {
        BlockState s = h.getBlockState(rel);
        // The block at rel must be an EraBoardBlock or the cast throws. The frame is read from the
        // block and its state, not from the controller's design, so it can differ from the
        // design's frame id when the state cannot show that frame.
        return ((EraBoardBlock) s.getBlock()).frame(s);
    }

    /** Whether the part at {@code rel} shows itself from both sides. */
    private static boolean twoFaced(GameTestHelper h, BlockPos rel) {
        BlockState s = h.getBlockState(rel);
        // Goes through the SignboardBlock base, so this works for any board type, era boards
        // included.
        return ((SignboardBlock) s.getBlock()).doubleSided(s);
    }

    /**
     * Set a block and then shape it from its neighbours, as the world would:
     * {@code setBlock} alone runs no shape updates.
     */
    private static void place(GameTestHelper h, BlockPos rel, net.minecraft.world.level.block.state.BlockState state) {
        // The state is written as given; the steps below then recompute it from all six
        // neighbours, the way a block placed in play would be shaped.
        h.setBlock(rel, state);
        BlockPos abs = h.absolutePos(rel);
        // updateFromNeighbourShapes runs the block's shape update against each neighbour in turn
        // and returns the resulting state.
        net.minecraft.world.level.block.state.BlockState shaped =
                net.minecraft.world.level.block.Block.updateFromNeighbourShapes(
                        h.getLevel().getBlockState(abs), h.getLevel(), abs);
        // Block states are shared instances, so a reference comparison tells whether shaping
        // changed anything, and an unchanged state is not written again. UPDATE_ALL notifies
        // neighbours and sends the change to clients, so neighbouring pieces can reshape in turn.
        if (shaped != h.getLevel().getBlockState(abs)) {
            h.getLevel().setBlock(abs, shaped, Block.UPDATE_ALL);
        }
    }

    /**
     * Where a block's own {@code getStateForPlacement} puts it — the path the server takes when
     * the player places the block.
     */
    private static net.minecraft.world.level.block.state.BlockState placed(
            GameTestHelper h, net.minecraft.world.level.block.Block block,
            BlockPos rel, Direction look, Direction face) {
        // Builds the context a player's click would give: the absolute target, the direction
        // looked in, a stack of the block itself, and the face clicked. Nothing is set in the
        // world. The caller decides whether to place the returned state, which
        // getStateForPlacement may leave null.
        net.minecraft.world.item.context.DirectionalPlaceContext ctx =
                new net.minecraft.world.item.context.DirectionalPlaceContext(
                        h.getLevel(), h.absolutePos(rel), look,
                        new net.minecraft.world.item.ItemStack(block), face);
        return block.getStateForPlacement(ctx);
    }

    // ── the boards ────────────────────────────────────────────────────────

    /** A spot for board {@code i}, in a grid across the hall. */
    private static BlockPos origin(int i) {
        // Places six spots per row, three blocks apart, with rows three apart going down the hall.
        // For example, i = 0 gives (16, 15, 8), i = 5 gives (1, 15, 8), i = 6 gives (16, 12, 8),
        // and i = 27 gives (7, 3, 8). The three-block step leaves room for each 2 x 2 sign with a
        // gap to the next.
        return new BlockPos(16 - 3 * (i % 6), 15 - 3 * (i / 6), 8);
    }

    /** Every era board joins its parts into one sign, which starts in its era's own design. */
    @GameTest(template = HALL)
    public static void everyEraBoardJoins(GameTestHelper h) {
        List<EraContent.EraBoard> boards = EraContent.boards();
        // The count is pinned, so adding or removing an era board forces this grid to be
        // revisited. Twenty-eight boards fill four rows of six and four spots of a fifth row.
        h.assertTrue(boards.size() == 28,
                "28 era boards (3 plaster, a tablet, 3 hanging, 8 fascia, 3 smalt, gilt glass, 8 enamel, aluminum): " + boards.size());

        GameTestSequence seq = h.startSequence();
        // Parts arrive one per tick. Step k places cell (k % 2, k / 2) of every board, so k = 0 to
        // 3 fills (0,0), (1,0), (0,1), (1,1), and each later part meets the parts placed before
        // it.
        for (int k = 0; k < 4; k++) {
            // The lambda needs an effectively final copy of the loop counter.
            final int part = k;
            seq.thenExecuteAfter(1, () -> {
                for (int i = 0; i < boards.size(); i++) {
                    h.setBlock(cell(origin(i), part % 2, part / 2), part(boards.get(i), Direction.NORTH));
                }
            });
        }
        // Waiting two ticks after the last part gives the joined sign time to settle before
        // anything is read.
        seq.thenExecuteAfter(2, () -> {
            for (int i = 0; i < boards.size(); i++) {
                EraContent.EraBoard b = boards.get(i);
                SignMaterial m = b.board().material();
                // Only the top-left part is checked here. The loop below then requires every part
                // to report that same controller.
                SignControllerBlockEntity be = assertSign(h, origin(i), 2, 2);
                // The backing is the board's own material.
                h.assertTrue(be.design().backing().equals(m.backingId()),
                        m.name() + " is its own backing: " + be.design().backing());
                // The treatment, text color and accent color must all match the material's extras.
                h.assertTrue(be.design().treatment().equals(m.extras().treatment()),
                        m.name() + " starts " + m.extras().treatment());
                h.assertTrue(be.design().textColor() == m.extras().textColor()
                        && be.design().accentColor() == m.extras().accentColor(),
                        m.name() + " starts in its era's colors: " + be.design());
                // One controller for all parts; two faces only for a board that hangs free.
                for (BlockPos p : rect(origin(i), 2, 2)) {
                    // The controllers are compared by identity, so every part must reach the very
                    // same block entity, not just an equal one.
                    h.assertTrue(controller(h, p) == be, m.name() + ": every part leads to one controller");
                    // Nothing here holds the boards, so the expected face count follows from
                    // mounting alone: FREE gives two faces, any other mounting gives one.
                    h.assertTrue(twoFaced(h, p) == (b.mounting() == SignFaces.Mounting.FREE),
                            m.name() + ": one face on a wall, two only for a board that hangs free");
                }
            }
        }).thenSucceed();
    }

    // ── splitting ─────────────────────────────────────────────────────────

    /** A sign split in two: one piece keeps the text, the blank one starts in the era's own design. */
    @GameTest(template = ROOM)
    public static void aSplitPieceStartsInItsErasDesign(GameTestHelper h) {
        // Three parts in a row from (5, 3, 3). The middle one, cell (1, 0), is the one broken
        // later.
        BlockPos tl = new BlockPos(5, 3, 3);
        EraContent.EraBoard plaster = EraContent.RED_PLASTER;

        GameTestSequence seq = h.startSequence();
        // One part per tick, left to right, in rect's order.
        for (BlockPos p : rect(tl, 3, 1)) seq.thenExecuteAfter(1, () -> h.setBlock(p, part(plaster, Direction.NORTH)));
        seq.thenExecuteAfter(2, () -> {
            SignControllerBlockEntity be = assertSign(h, tl, 3, 1);
            // Text and a treatment are set so the split can show which piece inherits the old
            // design.
            be.setDesign(be.design().withLines(List.of("VINVM")).withTreatment("neon:drop_shade"), List.of());
            // The middle piece goes: the two ends are no longer one sign.
            h.destroyBlock(cell(tl, 1, 0));
        }).thenExecuteAfter(2, () -> {
            // After the split, each end must be a 1 x 1 sign with a controller of its own.
            SignControllerBlockEntity left = assertSign(h, tl, 1, 1);
            SignControllerBlockEntity right = assertSign(h, cell(tl, 2, 0), 1, 1);
            // Either end may keep the text; the other is blank.
            SignControllerBlockEntity blank = left.design().visibleLines().isEmpty() ? left : right;
            SignControllerBlockEntity heir = blank == left ? right : left;
            h.assertTrue(heir.design().visibleLines().equals(List.of("VINVM")), "one piece keeps the text");
            // The blank piece starts with the material's default design.
            h.assertTrue(blank.design().equals(plaster.board().material().defaultDesign()),
                    "the other starts as a new plaster sign (plain cream paint): " + blank.design());
        }).thenSucceed();
    }

    // ── frames ────────────────────────────────────────────────────────────

    /** A frame wraps the border, follows the design, and is dropped where the sign can't hold it. */
    @GameTest(template = ROOM)
    public static void framesFollowTheDesign(GameTestHelper h) {
        // A 3 x 2 sign, leaving room for a third row of cells under it where roof frames go later.
        BlockPos tl = new BlockPos(5, 4, 3);
        // Index 3 of the fascia boards is the one whose face model the assertions below expect,
        // fascia_red.
        EraContent.EraBoard fascia = EraContent.FASCIA_BOARDS.get(3);
        GameTestSequence seq = h.startSequence();
        for (BlockPos p : rect(tl, 3, 2)) seq.thenExecuteAfter(1, () -> h.setBlock(p, part(fascia, Direction.NORTH)));
        seq.thenExecuteAfter(2, () -> {
            SignControllerBlockEntity be = assertSign(h, tl, 3, 2);
            // withMaterials takes backing, frame and treatment in that order. The backing is kept,
            // the frame becomes wrought iron, and the treatment becomes gilt.
            be.setDesign(be.design().withMaterials(be.design().backing(), "neon:wrought_iron", "neon:gilt"),
                    List.of());
            // Every part carries the frame: together they are the sign's whole border.
            for (BlockPos p : rect(tl, 3, 2)) {
                h.assertTrue(frameAt(h, p) == EraFrame.WROUGHT_IRON, "every part carries the frame: " + p);
            }
            // Each part shows only the frame pieces on the free edges it sits on.
            BlockState topLeft = h.getBlockState(tl);
            // The top-left part's four edge flags are fed to the ornate frame builder, and the
            // result must be t, l, fill_lb, corner_lt in that order. The call is repeated only to
            // print the actual list when the assertion fails.
            h.assertTrue(SignFrames.piecesFor(SignFrames.Build.ORNATE,
                    topLeft.getValue(SignboardBlock.UP), topLeft.getValue(SignboardBlock.DOWN),
                    topLeft.getValue(SignboardBlock.LEFT), topLeft.getValue(SignboardBlock.RIGHT))
                    .equals(List.of("t", "l", "fill_lb", "corner_lt")),
                    "the top-left part shows its rail, stile, stile end and corner: "
                    + SignFrames.piecesFor(SignFrames.Build.ORNATE,
                    topLeft.getValue(SignboardBlock.UP), topLeft.getValue(SignboardBlock.DOWN),
                    topLeft.getValue(SignboardBlock.LEFT), topLeft.getValue(SignboardBlock.RIGHT)));
            // The models drawn for it: the board's face, then the frame's pieces over it.
            List<String> models = EraBoardParts.shown(EraBoardParts.of(fascia), topLeft)
                    .stream().map(Object::toString).toList();
            // The face model comes first, then the frame pieces in the order piecesFor gave them.
            // A change to that order or to the frame model names fails here.
            h.assertTrue(models.equals(List.of(
                            "neon:block/era/fascia_red",
                            "neon:block/era/frame_wrought_iron_t",
                            "neon:block/era/frame_wrought_iron_l",
                            "neon:block/era/frame_wrought_iron_fill_lb",
                            "neon:block/era/frame_wrought_iron_corner_lt")),
                    "the top-left part's models: " + models);
            // The middle of the top row is joined on every side but the top.
            BlockState middle = h.getBlockState(cell(tl, 1, 0));
            // The top-middle part gets only the rail, with no corner, stile or stile end.
            h.assertTrue(SignFrames.piecesFor(SignFrames.Build.ORNATE,
                            middle.getValue(SignboardBlock.UP), middle.getValue(SignboardBlock.DOWN),
                            middle.getValue(SignboardBlock.LEFT), middle.getValue(SignboardBlock.RIGHT))
                            .equals(List.of("t")),
                    "the top middle only its rail");
            // The sign is still flat on its wall, so the painted border shows at once.
            be.setDesign(be.design().withMaterials(be.design().backing(), "neon:painted_red", "neon:gilt"), List.of());
            h.assertTrue(frameAt(h, tl) == EraFrame.PAINTED_RED, "the painted border on a wall");

            // Roof frames under the bottom row make the sign two-faced.
            for (int x = 0; x < 3; x++) {
                // Cells (x, 2) form the row under the sign's bottom row. Roof frames there should
                // make the sign two-faced by the next tick.
                h.setBlock(cell(tl, x, 2), EraContent.ROOF_FRAME.get().defaultBlockState());
            }
        }).thenExecuteAfter(1, () -> {
            h.assertTrue(twoFaced(h, tl), "on a roof frame the sign shows both faces");
            // The painted frame id stays in the design, but the state shows NONE because a
            // two-faced part cannot show a painted border.
            h.assertTrue(frameAt(h, tl) == EraFrame.NONE, "a painted border has no back: none is drawn");
            // A two-faced part draws only the double board model, with no frame pieces after it.
            List<String> models = EraBoardParts.shown(EraBoardParts.of(fascia), h.getBlockState(tl)).stream()
                    .map(Object::toString).toList();
            h.assertTrue(models.equals(List.of("neon:block/era/fascia_red_double")),
                    "a two-faced part draws the double board: " + models);
            h.assertTrue(controller(h, tl).design().frame().equals("neon:painted_red"),
                    "the design keeps it");
            // The roof frames are cleared again to check that the change undoes itself.
            for (int x = 0; x < 3; x++) h.setBlock(cell(tl, x, 2), Blocks.AIR.defaultBlockState());
        }).thenExecuteAfter(1, () -> {
            h.assertTrue(!twoFaced(h, tl), "off the roof frame it is flat on its wall again");
            // The frame returns from the design, which was never edited, so nothing has to be
            // restored by hand.
            h.assertTrue(frameAt(h, tl) == EraFrame.PAINTED_RED, "and the painted border is back");
        }).thenSucceed();
    }

    /** Paint drips only where the sign has a free underside, and painted borders pick a variant per side. */
    @GameTest(template = ROOM)
    public static void paintDripsAndThinsByPosition(GameTestHelper h) {
        // A 2 x 2 sign, so the bottom row has a free underside and the top row's underside is
        // joined.
        BlockPos tl = new BlockPos(4, 3, 2);
        // Index 5 of the fascia boards; only its drip and frame parts are read here.
        EraContent.EraBoard fascia = EraContent.FASCIA_BOARDS.get(5);
        GameTestSequence seq = h.startSequence();
        for (BlockPos p : rect(tl, 2, 2)) seq.thenExecuteAfter(1, () -> h.setBlock(p, part(fascia, Direction.NORTH)));
        seq.thenExecuteAfter(2, () -> {
            // Bottom-left of a two-tall sign: its left and bottom edges are free, its top is not.
            BlockState bottom = h.getBlockState(cell(tl, 0, 1));
            // EraBoardParts.of lists every model part the board may draw. Drip parts are picked
            // out by "_drip_" in their model path.
            List<EraBoardParts.Part> parts = EraBoardParts.of(fascia);
            List<EraBoardParts.Part> drips = parts.stream()
                    .filter(p -> p.model().getPath().contains("_drip_")).toList();
            // Six drip parts are expected: three for each face count.
            h.assertTrue(drips.size() == 6, "three drips on each face count: " + drips.size());
            int dripped = 0;
            // picked(roll) decides each variant for a given roll, and the loop sums drips over
            // rolls 0 to 799. Three drips in eight blocks would give 300 of 800, and the window of
            // 200 to 400 allows for how the rolls fall.
            for (int roll = 0; roll < 800; roll++) {
                // A final copy of the roll for the lambda.
                final int r = roll;
                // Only one-faced drip parts are counted. Each is tested against the bottom-left
                // part's real edge flags, with the first flag false and no frame.
                long shown = drips.stream()
                        .filter(p -> !p.twoFaced()
                                && p.shows(false, EraFrame.NONE, bottom.getValue(SignboardBlock.UP),
                                bottom.getValue(SignboardBlock.DOWN), bottom.getValue(SignboardBlock.LEFT),
                                bottom.getValue(SignboardBlock.RIGHT)) && p.variant().picked(r))
                        .count();
                // The drip variants must exclude each other on any one roll, so each roll adds 0
                // or 1 to the total.
                h.assertTrue(shown <= 1, "never two drips on one block face (roll " + roll + ")");
                dripped += shown;
            }
            h.assertTrue(dripped > 200 && dripped < 400,
                    "a drip on about 3 blocks in 8: " + dripped + " of 800");
            // The top part's underside is joined to the part below it.
            BlockState top = h.getBlockState(tl);
            // The top part's flags come from its real state, where its underside meets the part
            // below.
            h.assertTrue(drips.stream().noneMatch(p -> p.shows(false, EraFrame.NONE,
                    top.getValue(SignboardBlock.UP), top.getValue(SignboardBlock.DOWN),
                    top.getValue(SignboardBlock.LEFT), top.getValue(SignboardBlock.RIGHT))),
                    "no drip on a part whose bottom is joined");
            // Under a frame no drip is shown.
            h.assertTrue(drips.stream().noneMatch(p -> p.shows(false, EraFrame.MOLDED, true, false, false, false)),
                    "no drip under a frame");
            // Smalt has no drip models.
            h.assertTrue(EraBoardParts.of(EraContent.SMALT_BOARDS.get(0)).stream()
                            .noneMatch(p -> p.model().getPath().contains("_drip_")),
                    "smalt never drips");
            // Each side of the painted border shows exactly one of its three variants.
            List<EraBoardParts.Part> painted = EraBoardParts.of(EraContent.RED_PLASTER).stream()
                    .filter(p -> p.frame() == EraFrame.PAINTED_RED && p.variant() != null).toList();
            // Twelve parts: four sides t, b, l, r with three variants each. Parts with no variant
            // are filtered out first.
            h.assertTrue(painted.size() == 12, "four sides of three variants each: " + painted.size());
            // For every side and every roll from 0 to 199, exactly one variant must be picked. The
            // three variants of a side therefore split the rolls between them with no gap and no
            // overlap.
            for (String side : List.of("t", "b", "l", "r")) {
                for (int roll = 0; roll < 200; roll++) {
                    final int r = roll;
                    long shown = painted.stream().filter(p ->
                            p.piece().suffix().equals(side) && p.variant().picked(r)).count();
                    h.assertTrue(shown == 1,
                            "the " + side + " side shows exactly one variant (roll " + roll + "): " + shown);
                }
            }
        }).thenSucceed();
    }

    /** The frame is part of the sign, so it survives a save and a copy. */
    @GameTest(template = ROOM)
    public static void framesPersistThroughSaveAndLoad(GameTestHelper h) {
        // The copy lands at z 5 instead of z 2, three blocks south of the original, so the two
        // signs do not touch.
        BlockPos tl = new BlockPos(4, 3, 2);
        BlockPos copyTl = new BlockPos(4, 3, 5);
        EraContent.EraBoard plaster = EraContent.CREAM_PLASTER;
        GameTestSequence seq = h.startSequence();
        for (BlockPos p : rect(tl, 2, 2)) seq.thenExecuteAfter(1, () -> h.setBlock(p, part(plaster, Direction.NORTH)));
        seq.thenExecuteAfter(2, () -> {
            SignControllerBlockEntity be = assertSign(h, tl, 2, 2);
            // Text, a molded frame and a carved treatment are all set, so the round trip carries
            // non-default values in each field.
            be.setDesign(be.design().withLines(List.of("THERMOPOLIVM"))
                    .withMaterials(be.design().backing(), "neon:molded", "neon:carved"), List.of());

            // saveWithFullMetadata writes the id and position along with the data, which
            // loadStatic needs to build a block entity of the right type.
            RegistryAccess registries = h.getLevel().registryAccess();
            CompoundTag tag = be.saveWithFullMetadata(registries);
            // The reloaded entity is never placed in the world; only its design is compared.
            BlockEntity loaded = BlockEntity.loadStatic(be.getBlockPos(), be.getBlockState(), tag, registries);
            h.assertTrue(loaded instanceof SignControllerBlockEntity c && c.design().equals(be.design()),
                    "the design, frame and treatment come back from NBT");

            // fillFromWorld spans the size from its start in the positive x, y and z directions.
            // The capture starts at cell (1, 1), so the 2 x 2 x 1 box holds all four parts only if
            // that cell is the sign's lowest corner. Entities are not captured and no block is
            // skipped.
            StructureTemplate copy = new StructureTemplate();
            copy.fillFromWorld(h.getLevel(), h.absolutePos(cell(tl, 1, 1)),
                    new Vec3i(2, 2, 1), false, null);
            // Placing at the copy's cell (1, 1), with that same point as pivot and default
            // settings, keeps the copy unrotated, so it lines up cell for cell with copyTl.
            BlockPos at = h.absolutePos(cell(copyTl, 1, 1));
            copy.placeInWorld(h.getLevel(), at, at, new StructurePlaceSettings(), h.getLevel().getRandom(), 3);
        }).thenExecuteAfter(2, () -> {
            // Both the original and the copy must read as whole 2 x 2 signs once the placement
            // settles.
            SignControllerBlockEntity original = assertSign(h, tl, 2, 2);
            SignControllerBlockEntity copied = assertSign(h, copyTl, 2, 2);
            h.assertTrue(copied.design().equals(original.design()),
                    "the copy holds the same design: " + copied.design());
            // Frames are checked part by part because each part's own state shows the frame.
            for (BlockPos p : rect(copyTl, 2, 2)) {
                h.assertTrue(frameAt(h, p) == EraFrame.MOLDED, "every copied part keeps the molding: " + p);
            }
            for (BlockPos p : rect(tl, 2, 2)) {
                h.assertTrue(frameAt(h, p) == EraFrame.MOLDED, "and so does the original: " + p);
            }
        }).thenSucceed();
    }

    // ── the sign post ─────────────────────────────────────────────────────

    /** A post stands, reaches, and holds a two-faced sign under its arm. */
    @GameTest(template = ROOM)
    public static void aSignPostHoldsATwoFacedSign(GameTestHelper h) {
        Block post = EraContent.SIGN_POST.get();
        // One arm state is made up front and used for both arm blocks. Shaping in place() decides
        // which arm piece each one becomes.
        BlockState arm = post.defaultBlockState().setValue(SignPostBlock.PIECE, SignPostBlock.Piece.ARM)
                .setValue(SignPostBlock.FACING, Direction.SOUTH);
        // The boards hang at y = 2, one level below the arm at y = 3.
        BlockPos tl = new BlockPos(4, 2, 3);
        EraContent.EraBoard fascia = EraContent.FASCIA_BOARDS.get(0);

        // thenExecute runs on the first tick without waiting.
        GameTestSequence seq = h.startSequence().thenExecute(() -> {
            // A column of three posts with a two-block arm at the top. Each piece shapes itself
            // from its neighbours, so once all stand the column and the arm's inner block are
            // placed again.
            for (int y = 1; y <= 3; y++) {
                // Three posts at x = 5, from y = 1 to 3, then arm blocks at x = 4 and x = 3 on the
                // top level.
                place(h, new BlockPos(5, y, 3),
                        post.defaultBlockState().setValue(SignPostBlock.PIECE, SignPostBlock.Piece.POST));
            }
            place(h, new BlockPos(4, 3, 3), arm);
            place(h, new BlockPos(3, 3, 3), arm);
            // The posts and the inner arm block are placed again so they reshape now that every
            // neighbour exists. The outer arm end at x = 3 went in last, so its neighbours were
            // already there the first time.
            for (int y = 1; y <= 3; y++) {
                place(h, new BlockPos(5, y, 3), h.getBlockState(new BlockPos(5, y, 3)));
            }
            place(h, new BlockPos(4, 3, 3), h.getBlockState(new BlockPos(4, 3, 3)));
        });
        seq.thenExecuteAfter(1, () -> {
            // Expected shapes: a base at y = 1, a plain post at y = 2, and a joint at y = 3 whose
            // arm heads west toward x = 4 and x = 3.
            h.assertTrue(piece(h, 5, 1) == SignPostBlock.Piece.BASE && piece(h, 5, 2) == SignPostBlock.Piece.POST,
                    "the base and the shaft");
            h.assertTrue(piece(h, 5, 3) == SignPostBlock.Piece.JOINT,
                    "the top post is the joint where the arm leaves it: " + piece(h, 5, 3));
            h.assertTrue(SignPostBlock.armDirection(h.getBlockState(new BlockPos(5, 3, 3))) == Direction.WEST,
                    "the joint's arm reaches west");
            h.assertTrue(piece(h, 4, 3) == SignPostBlock.Piece.ARM_HOOK
                            && piece(h, 3, 3) == SignPostBlock.Piece.ARM_END,
                    "the arm's first column and its end, a hanger each: "
                            + piece(h, 4, 3) + ", " + piece(h, 3, 3));
        });
        // Two boards side by side under the arm: one sign of 2 x 1.
        for (BlockPos p : rect(tl, 2, 1)) seq.thenExecuteAfter(1, () -> h.setBlock(p, part(fascia, Direction.NORTH)));
        // After the boards settle, they must form one 2 x 1 sign.
        seq.thenExecuteAfter(2, () -> {
            assertSign(h, tl, 2, 1);
            for (BlockPos p : rect(tl, 2, 1)) {
                h.assertTrue(twoFaced(h, p), "under the arm the sign shows both faces: " + p);
                SignboardBlock b = (SignboardBlock) h.getBlockState(p).getBlock();
                // faceDepth gives the front face's depth, which must be 7 for a part hanging under
                // the arm.
                h.assertTrue(b.faceDepth(h.getBlockState(p)) == 7f, "the front face is z 7, the back 9");
            }
            // Break the joint: the arm goes with it.
            h.destroyBlock(new BlockPos(5, 3, 3));
        }).thenExecuteAfter(1, () -> {
            // Neither arm block may remain once the joint is gone.
            h.assertBlockNotPresent(post, new BlockPos(4, 3, 3));
            h.assertBlockNotPresent(post, new BlockPos(3, 3, 3));
            h.assertTrue(twoFaced(h, tl), "the post beside it still holds the sign");
            // Then break the rest of the post.
            h.destroyBlock(new BlockPos(5, 2, 3));
            h.destroyBlock(new BlockPos(5, 1, 3));
        }).thenExecuteAfter(1, () -> {
            for (BlockPos p : rect(tl, 2, 1)) {
                // With the whole post gone, no part may stay two-faced.
                h.assertTrue(!twoFaced(h, p), "with nothing holding it the sign is flat again: " + p);
            }
        }).thenSucceed();
    }

    /** The post's piece at a column, or null if no post is there. */
    private static SignPostBlock.Piece piece(GameTestHelper h, int x, int y) {
        // z is fixed at 3, the plane the post test builds in.
        BlockState s = h.getBlockState(new BlockPos(x, y, 3));
        // Anything that is not a sign post gives null, so a comparison with an expected piece
        // fails the assertion instead of throwing on a missing property.
        return s.is(EraContent.SIGN_POST.get()) ? s.getValue(SignPostBlock.PIECE) : null;
    }

    // ── roof frame & blade mount ──────────────────────────────────────────

    /** A roof frame holds a sign; a blade mount holds a blade off the wall. */
    @GameTest(template = ROOM)
    public static void roofFramesAndBladeMountsHoldSignsToo(GameTestHelper h) {
        // Roof-mounted boards go at y = 2, above a deck of frames at y = 1, both at z = 5.
        BlockPos roofTl = new BlockPos(4, 2, 5);
        BlockPos plaster = new BlockPos(1, 2, 5);   // a plaster board on the same deck
        GameTestSequence seq = h.startSequence().thenExecute(() -> {
            // A deck of roof frames under both signs.
            for (int x = 1; x <= 4; x++) {
                // Four roof frames from x = 1 to 4 sit under both the aluminum sign and the
                // plaster board.
                place(h, new BlockPos(x, 1, 5), EraContent.ROOF_FRAME.get().defaultBlockState());
            }
            // A stone wall with a blade mount on each of its blocks.
            for (int y = 1; y <= 3; y++) {
                // Each mount at z = 1 faces south, off the stone block behind it at z = 0.
                h.setBlock(new BlockPos(6, y, 0), net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
                place(h, new BlockPos(6, y, 1), EraContent.BLADE_MOUNT.get().defaultBlockState()
                        .setValue(BladeMountBlock.FACING, Direction.SOUTH));
            }
        });
        for (BlockPos p : rect(roofTl, 2, 1)) {
            // Aluminum panel parts are placed one per tick.
            seq.thenExecuteAfter(1, () -> h.setBlock(p, part(EraContent.ALUMINUM_PANEL, Direction.NORTH)));
        }
        // The plaster board sits on the same deck, to show that a wall board stays one-faced there
        // while the aluminum turns two-faced.
        seq.thenExecuteAfter(1, () -> h.setBlock(plaster, part(EraContent.RED_PLASTER, Direction.NORTH)));
        // A blade two wide and three tall off the mounts, facing east, placed top row first.
        List<BlockPos> blade = new ArrayList<>();
        // Positions run from y = 3 down to 1, with z = 2 then z = 3 on each level, so the six
        // parts go top row first.
        for (int y = 3; y >= 1; y--) for (int z = 2; z <= 3; z++) blade.add(new BlockPos(6, y, z));
        for (BlockPos p : blade) {
            // The enamel panel at index 4 faces EAST, so the blade's face runs along z, a
            // quarter-turn from the mounts' SOUTH facing.
            seq.thenExecuteAfter(1, () -> h.setBlock(p, part(EraContent.ENAMEL_PANELS.get(4), Direction.EAST)));
        }
        seq.thenExecuteAfter(2, () -> {
            // The frame at x = 1, the first of the deck, must carry its base plate.
            h.assertTrue(h.getBlockState(new BlockPos(1, 1, 5)).getValue(RoofFrameBlock.BASE),
                    "a frame on the roof has its base plate");
            assertSign(h, roofTl, 2, 1);
            for (BlockPos p : rect(roofTl, 2, 1)) {
                h.assertTrue(twoFaced(h, p), "aluminum on the roof frame shows both faces: " + p);
            }
            h.assertTrue(!twoFaced(h, plaster), "plaster is a wall: on a roof frame it stays one-faced");
            // The blade's controller is reached from its top part at (6, 3, 2) and must be 2 wide
            // and 3 tall.
            SignControllerBlockEntity be = assertSign(h, new BlockPos(6, 3, 2), 2, 3);
            h.assertTrue(be.getBlockState().getValue(SignboardBlock.FACING) == Direction.EAST,
                    "the blade faces along the street");
            for (BlockPos p : blade) {
                h.assertTrue(twoFaced(h, p), "the blade shows both faces: " + p);
            }
            // The top and bottom mounts carry arms.
            h.assertTrue(h.getBlockState(new BlockPos(6, 1, 1)).getValue(BladeMountBlock.ARM)
                            && h.getBlockState(new BlockPos(6, 3, 1)).getValue(BladeMountBlock.ARM),
                    "the blade's top and bottom mounts have their arms");
            // Take the wall from behind the middle mount: the mount drops.
            h.setBlock(new BlockPos(6, 2, 0), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
        }).thenExecuteAfter(1, () -> {
            // The middle mount has lost its wall and must be gone one tick later.
            h.assertBlockNotPresent(EraContent.BLADE_MOUNT.get(), new BlockPos(6, 2, 1));
            // The middle blade part stays two-faced, held by the mounts left above and below it.
            h.assertTrue(twoFaced(h, new BlockPos(6, 2, 2)), "the other mounts still hold the blade");
        }).thenSucceed();
    }

    /**
     * Boards placed against a mount take its plane: along a post's arm, flat on its side, the way
     * a roof frame shows, a quarter-turn off a blade mount, and along the street under a bracket.
     */
    @GameTest(template = ROOM)
    public static void boardsTakeTheirMountsPlane(GameTestHelper h) {
        // placed() only asks each block for its placement state. Apart from the setBlock calls
        // nothing is placed, so each board spot is checked without affecting the others.
        Block post = EraContent.SIGN_POST.get();
        Block fascia = EraContent.FASCIA_BOARDS.get(0).board().block().get();
        Block hanging = EraContent.OAK_HANGING_BOARD.board().block().get();

        // A post placed against another post's side becomes an arm; a board under it hangs along it.
        h.setBlock(new BlockPos(1, 3, 3), post.defaultBlockState());
        // Clicking the east face of the post at (1, 3, 3) targets (2, 3, 3). The result must be an
        // arm piece reaching east.
        BlockState arm = placed(h, post, new BlockPos(2, 3, 3), Direction.NORTH, Direction.EAST);
        h.assertTrue(arm != null && arm.getValue(SignPostBlock.PIECE).arm()
                        && SignPostBlock.armDirection(arm) == Direction.EAST,
                "a post placed against a post's east side is an arm reaching east: " + arm);
        // The arm is set in the world so the board placements below have it above them.
        h.setBlock(new BlockPos(2, 3, 3), arm);
        // Clicking the arm's underside while looking north, the board must face south, lying along
        // the arm's east-west line.
        BlockState under = placed(h, fascia, new BlockPos(2, 2, 3), Direction.NORTH, Direction.DOWN);
        h.assertTrue(under.getValue(SignboardBlock.FACING) == Direction.SOUTH,
                "under an east arm the board faces the player, south: " + under);
        // Looking along the arm, the board still hangs along it.
        BlockState along = placed(h, fascia, new BlockPos(2, 2, 3), Direction.EAST, Direction.DOWN);
        // Looking east along the arm, the facing must still lie on the Z axis, so the board keeps
        // to the arm's plane instead of turning toward the player.
        h.assertTrue(along.getValue(SignboardBlock.FACING).getAxis() == Direction.Axis.Z,
                "looking along the arm it still hangs along it: " + along);
        // On the post's own side the board lies flat against it, as on a wall, wherever the
        // player looks.
        BlockState side = placed(h, fascia, new BlockPos(0, 3, 3), Direction.NORTH, Direction.WEST);
        h.assertTrue(side.getValue(SignboardBlock.FACING) == Direction.WEST,
                "on a post's west side the board faces west: " + side);

        // On a roof frame the board shows the way the frame does.
        h.setBlock(new BlockPos(4, 1, 1), EraContent.ROOF_FRAME.get().defaultBlockState()
                .setValue(RoofFrameBlock.FACING, Direction.NORTH));
        // Clicking the top of a north-facing roof frame while looking east, the board takes the
        // frame's facing, not the player's look.
        BlockState onRoof = placed(h, fascia, new BlockPos(4, 2, 1), Direction.EAST, Direction.UP);
        h.assertTrue(onRoof.getValue(SignboardBlock.FACING) == Direction.NORTH,
                "on a north-showing roof frame the board shows north: " + onRoof);

        // Off a blade mount the board turns a quarter to the wall.
        h.setBlock(new BlockPos(5, 3, 0), net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
        h.setBlock(new BlockPos(5, 3, 1), EraContent.BLADE_MOUNT.get().defaultBlockState()
                .setValue(BladeMountBlock.FACING, Direction.SOUTH));
        // Clicking the mount's south face while looking west, the board faces east, a quarter-turn
        // from the mount's south.
        BlockState blade = placed(h, fascia, new BlockPos(5, 3, 2), Direction.WEST, Direction.SOUTH);
        h.assertTrue(blade.getValue(SignboardBlock.FACING) == Direction.EAST,
                "off a blade mount the board turns 90\u00b0 to the wall: " + blade);

        // Under a bracket the board hangs along the street.
        h.setBlock(new BlockPos(0, 5, 0), net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
        // The bracket hangs off a stone block behind it at z = 0, as the blade mount does.
        h.setBlock(new BlockPos(0, 5, 1), EmblemContent.HANGING_BRACKET.get().defaultBlockState()
                .setValue(HangingBracketBlock.FACING, Direction.SOUTH));
        // For the spot under the south-facing bracket, the hanging board must face west, across
        // the bracket's facing.
        BlockState hangs = placed(h, hanging, new BlockPos(0, 4, 1), Direction.NORTH, Direction.DOWN);
        h.assertTrue(hangs.getValue(SignboardBlock.FACING) == Direction.WEST,
                "under a bracket the board hangs along the street: " + hangs);

        // Against a wall it stays flat against it, facing away as a Signboard does.
        h.setBlock(new BlockPos(5, 3, 3), net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
        // Clicking the south face of plain stone, the board faces south, away from the wall.
        BlockState flat = placed(h, fascia, new BlockPos(5, 3, 4), Direction.NORTH, Direction.SOUTH);
        h.assertTrue(flat.getValue(SignboardBlock.FACING) == Direction.SOUTH,
                "against a wall it faces away from it, as a Signboard does");
        // Every check here reads a state at once, so no sequence is needed and the test succeeds
        // in the same tick.
        h.succeed();
    }

    // ── shaping ───────────────────────────────────────────────────────────

    /** A design is fitted to what the board can hold. */
    @GameTest(template = ROOM)
    public static void editsKeepToWhatTheBoardHolds(GameTestHelper h) {
        // fit and frames are called directly on the block with hand-made states; nothing is placed
        // in the world.
        EraBoardBlock fascia = (EraBoardBlock) EraContent.FASCIA_BOARDS.get(0).board().block().get();
        BlockState wall = fascia.defaultBlockState();
        // The two states differ only in DOUBLE_SIDED, so any difference in fit comes from
        // two-facedness.
        BlockState free = wall.setValue(EraBoardBlock.DOUBLE_SIDED, true);
        // Backing oak, frame painted_red, treatment sparkle; the fascia is expected not to know
        // sparkle.
        SignDesign painted = SignDesign.DEFAULT
                .withMaterials("neon:oak", "neon:painted_red", "neon:sparkle");

        // On a wall a fascia keeps the painted border, but an unknown treatment falls back to plain.
        SignDesign onWall = fascia.fit(wall, painted);
        // fit keeps the painted frame, turns the treatment to plain, and replaces the oak backing
        // with the board's own.
        h.assertTrue(onWall.frame().equals("neon:painted_red")
                        && onWall.treatment().equals("neon:plain"),
                "on a wall the painted border stays, an unknown treatment is plain: " + onWall);
        h.assertTrue(onWall.backing().equals(fascia.material().backingId()),
                "the backing is the board's own");
        // Two-faced, the painted border is dropped: it has no back.
        h.assertTrue(fascia.fit(free, painted).frame().equals("neon:none"),
                "a two-faced board can't hold a painted border");
        // A frame with a back is kept.
        h.assertTrue(fascia.fit(free, painted.withMaterials("neon:oak", "neon:chrome", "neon:gilt"))
                        .frame().equals("neon:chrome"),
                "but chrome has a back");
        // The frame list differs by placement: 9 frames on a wall and 6 when free.
        h.assertTrue(fascia.frames(free).size() == 6 && fascia.frames(wall).size() == 9,
                "the editor offers 9 frames on a wall, 6 free");

        // A Signboard keeps its molding and holds no frame.
        SignboardBlock oak = SignContent.OAK_SIGNBOARD.block().get();
        // The third argument is gilt. The Signboard keeps it as its treatment while dropping the
        // wrought-iron frame.
        SignDesign onOak = oak.fit(oak.defaultBlockState(),
                painted.withMaterials("neon:oak", "neon:wrought_iron", "neon:gilt"));
        h.assertTrue(onOak.frame().equals("neon:none") && onOak.treatment().equals("neon:gilt"),
                "a Signboard keeps its molding and no frame, but takes any treatment");
        // A Stone Tablet offers no frame but none.
        SignboardBlock tablet = EraContent.STONE_TABLET.board().block().get();
        // The whole list is compared, so the tablet must offer "neon:none" and nothing else.
        h.assertTrue(tablet.frames(tablet.defaultBlockState()).equals(List.of("neon:none")),
                "a Stone Tablet's rim is its only frame");
        h.succeed();
    }
}
