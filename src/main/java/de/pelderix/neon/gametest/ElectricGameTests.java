/*
 * Places electric sign parts in an empty room, powers them by redstone, FE or a transformer block,
 * and drives each test through a GameTest sequence whose thenWaitUntil steps re-run their
 * assertions every tick until they hold or the timeout ends the test. The lit and dark helpers
 * read both the block's LIT property and the light the level reports, so a sign must actually give
 * light and not just carry the flag. Sign shape and controller state are read back through
 * SignAccess, SignPlane and ElectricAccess. The animation-cap test changes a server-wide config
 * value and sets it back in its last step, and it runs in its own batch.
 */
package de.pelderix.neon.gametest;

import de.pelderix.neon.config.ServerConfig;
import de.pelderix.neon.electric.ElectricAccess;
import de.pelderix.neon.electric.ElectricContent;
import de.pelderix.neon.electric.ElectricKind;
import de.pelderix.neon.electric.ElectricSignBlock;
import de.pelderix.neon.electric.ElectricSignBlockEntity;
import de.pelderix.neon.logic.Channels;
import de.pelderix.neon.logic.ElectricLight;
import de.pelderix.neon.logic.SignDesign;
import de.pelderix.neon.neon.NeonContent;
import de.pelderix.neon.neon.NeonPieceBlock;
import de.pelderix.neon.neon.NeonPieceBlockEntity;
import de.pelderix.neon.neon.TransformerBlockEntity;
import de.pelderix.neon.sign.SignAccess;
import de.pelderix.neon.sign.SignPlane;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Electric signs in a real level: lighting, power, joining and animation. */
@GameTestHolder("neon")
@PrefixGameTestTemplate(false)
public final class ElectricGameTests {
    /**
     * Template that every test here uses; with prefixing turned off the name is looked up as it
     * stands, not under the class name.
     */
    private static final String ROOM = "empty_3x3";

    private ElectricGameTests() {}

    /**
     * Default state of the kind's registered part, turned to face north, the same plane the chase
     * test lays its row on with SignPlane.at.
     */
    private static BlockState part(ElectricKind kind) {
        return ElectricContent.part(kind).get().defaultBlockState()
                .setValue(ElectricSignBlock.FACING, Direction.NORTH);
    }

    /**
     * Resolves the controller of the sign that holds rel after converting rel to absolute
     * coordinates; yields null when there is no controller or it is not an electric sign entity,
     * and callers call methods on the result directly.
     */
    private static ElectricSignBlockEntity controller(GameTestHelper h, BlockPos rel) {
        return SignPlane.controllerOf(h.getLevel(), h.absolutePos(rel))
                .filter(ElectricSignBlockEntity.class::isInstance)
                .map(ElectricSignBlockEntity.class::cast)
                .orElse(null);
    }

    /** Lit, at the configured full brightness. */
    private static boolean lit(GameTestHelper h, BlockPos rel) {
        // Three conditions must hold together: the block is an electric sign part, its LIT
        // property is true, and the light the level reports at that spot equals
        // ServerConfig.MAX_LIGHT_LEVEL, so a part with the flag set but dimmer light does not
        // count.
        BlockPos abs = h.absolutePos(rel);
        BlockState s = h.getLevel().getBlockState(abs);
        return s.getBlock() instanceof ElectricSignBlock
                && s.getValue(ElectricSignBlock.LIT)
                && h.getLevel().getLightEmission(abs) == ServerConfig.MAX_LIGHT_LEVEL.get();
    }

    /**
     * Mirror of lit: LIT is false and the spot emits no light; any other block is neither lit nor
     * dark, so both helpers fail where no part stands.
     */
    private static boolean dark(GameTestHelper h, BlockPos rel) {
        BlockPos abs = h.absolutePos(rel);
        BlockState s = h.getLevel().getBlockState(abs);
        return s.getBlock() instanceof ElectricSignBlock
                && !s.getValue(ElectricSignBlock.LIT)
                && h.getLevel().getLightEmission(abs) == 0;
    }

    /**
     * Replaces whatever is at rel with a transformer and sets its channel config; the cast expects
     * the placed block to bring a TransformerBlockEntity, and the entity is returned so a test can
     * change the channels later.
     */
    private static TransformerBlockEntity transformer(GameTestHelper h, BlockPos rel,
            Channels.Config channels) {
        h.setBlock(rel, NeonContent.TRANSFORMER.get());
        TransformerBlockEntity t = (TransformerBlockEntity) h.getBlockEntity(rel);
        t.setChannels(channels);
        return t;
    }

    /** A four-channel chase lights one channel at a time and reaches every channel. */
    @GameTest(template = ROOM, timeoutTicks = 120)
    public static void bulbsChaseOneChannelAtATime(GameTestHelper h) {
        // Three Bulb Letters parts are laid along the north plane starting at x = 2, and the
        // transformer goes on the block above the first one.
        BlockPos first = new BlockPos(2, 1, 1);
        for (int x = 0; x < 3; x++) {
            h.setBlock(SignPlane.at(first, Direction.NORTH, x, 0),
                    part(ElectricKind.BULB_LETTERS));
        }
        // Four channels in chase mode; the sign has to take this config over from the transformer,
        // which the controller check in the first step confirms.
        TransformerBlockEntity t = transformer(h, first.above(), Channels.Config.chase(4, 2));
        // Collects the channel masks seen over the sampled ticks; the set drops repeats, so its
        // size counts how many channels had a turn.
        Set<Integer> seen = new HashSet<>();
        h.startSequence()
                .thenWaitUntil(() -> {
                    // Waits until the three parts form one sign three wide, every part gives full
                    // light, and the controller reports the chase mode it got from the
                    // transformer.
                    h.assertTrue(SignAccess.getSize(h.getLevel(), h.absolutePos(first))
                            .map(s -> s.width() == 3).orElse(false), "one 3 x 1 sign");
                    for (int x = 0; x < 3; x++) {
                        h.assertTrue(lit(h, SignPlane.at(first, Direction.NORTH, x, 0)),
                                "part " + x + " lit");
                    }
                    h.assertTrue(controller(h, first).channels().mode()
                            == Channels.Mode.CHASE, "the transformer's chase");
                })
                .thenExecuteFor(16, () -> {
                    // Runs once per tick for 16 ticks, recomputing the mask from the sign's
                    // channel config, the current game time and the sign's seed.
                    ElectricSignBlockEntity be = controller(h, first);
                    int mask = Channels.mask(be.channels(), h.getLevel().getGameTime(), be.seed());
                    // Exactly one set bit means one channel on at a time; litGroups maps that mask
                    // onto the bulb groups for the configured channel count, and three set bits
                    // there is the quarter the message names.
                    h.assertValueEqual(Integer.bitCount(mask), 1, "one channel on");
                    h.assertValueEqual(Integer.bitCount(ElectricLight.litGroups(
                            be.channels().channels(), mask)), 3, "a quarter of the bulb groups lit");
                    // Sixteen ticks must be long enough for the chase to pass through all four
                    // masks, or the size check in the next step fails.
                    seen.add(mask);
                })
                .thenExecute(() -> {
                    // After this check the transformer is switched to three channels, and the next
                    // step waits until the controller reports three, then ElectricAccess must
                    // report the block west of the first part as lit.
                    h.assertValueEqual(seen.size(), 4, "every channel had its turn");
                    // Changing the transformer changes the sign.
                    t.setChannels(Channels.Config.chase(3, 2));
                })
                .thenWaitUntil(() -> h.assertValueEqual(
                        controller(h, first).channels().channels(), 3, "the sign follows the transformer"))
                .thenExecute(() -> h.assertTrue(ElectricAccess.lit(h.getLevel(),
                        h.absolutePos(first.west())), "ElectricAccess sees it lit"))
                .thenSucceed();
    }

    /** A signal at one part lights the whole box. */
    @GameTest(template = ROOM, timeoutTicks = 100)
    public static void lightboxLightsOnRedstone(GameTestHelper h) {
        // Two Lightbox parts side by side, a at x = 1 and b to its west, which must join into one
        // 2 x 1 box.
        BlockPos a = new BlockPos(1, 1, 1);
        BlockPos b = a.west();
        h.setBlock(a, part(ElectricKind.LIGHTBOX));
        h.setBlock(b, part(ElectricKind.LIGHTBOX));
        // The redstone block goes south of b only, so it touches one part; the whole box must
        // light from that one signal and go dark once it is replaced by air.
        BlockPos power = b.south();
        // Five idle ticks pass after placement before the unpowered state and the joined width of
        // 2 are checked.
        h.startSequence()
                .thenIdle(5)
                .thenExecute(() -> {
                    h.assertTrue(dark(h, a) && dark(h, b), "no power: dark");
                    h.assertValueEqual(SignAccess.getSize(h.getLevel(), h.absolutePos(a))
                            .map(SignAccess.Size::width).orElse(0), 2, "one 2 x 1 box");
                })
                .thenExecute(() -> h.setBlock(power, Blocks.REDSTONE_BLOCK))
                .thenWaitUntil(() -> h.assertTrue(lit(h, a) && lit(h, b),
                        "a signal at one part lights the whole box"))
                .thenExecute(() -> h.setBlock(power, Blocks.AIR))
                .thenWaitUntil(() -> h.assertTrue(dark(h, a) && dark(h, b), "the signal gone: dark"))
                .thenSucceed();
    }

    /**
     * The Lightbox also runs on FE: it takes FE, gives none back, and stays lit until the FE
     * is spent, also after a redstone signal that held it on goes.
     */
    @GameTest(template = ROOM, timeoutTicks = 200)
    public static void lightboxRunsOnFe(GameTestHelper h) {
        BlockPos a = new BlockPos(1, 1, 1);
        h.setBlock(a, part(ElectricKind.LIGHTBOX));
        boolean[] blinked = {false};
        h.startSequence()
                .thenIdle(3)
                .thenExecute(() -> {
                    // The FE storage is asked for from the south side; it must exist, refuse
                    // extraction (10 asked, 0 given) and accept all 40 FE offered in one call.
                    IEnergyStorage fe = h.getLevel().getCapability(Capabilities.EnergyStorage.BLOCK,
                            h.absolutePos(a), Direction.SOUTH);
                    h.assertTrue(fe != null, "a Lightbox part takes FE");
                    h.assertValueEqual(fe.extractEnergy(10, false), 0, "and gives none back");
                    h.assertValueEqual(fe.receiveEnergy(40, false), 40, "40 FE in");
                })
                .thenWaitUntil(() -> h.assertTrue(lit(h, a), "FE lights it"))
                // While redstone holds it on it draws nothing; when the signal goes, the FE left
                // takes over without a dark tick between.
                .thenExecute(() -> h.setBlock(a.south(), Blocks.REDSTONE_BLOCK))
                .thenIdle(3)
                .thenExecute(() -> h.setBlock(a.south(), Blocks.AIR))
                .thenExecuteFor(3, () -> blinked[0] |= dark(h, a))
                .thenExecute(() -> h.assertFalse(blinked[0], "from redstone to FE without a dark tick"))
                .thenWaitUntil(() -> h.assertTrue(dark(h, a), "dark once the 40 FE are spent"))
                .thenExecute(() -> h.assertValueEqual(ElectricAccess.energy(h.getLevel(),
                        h.absolutePos(a)), 0, "every FE drawn"))
                .thenSucceed();
    }

    /** Channel Letters light only with a transformer: redstone next to the sign cannot light it. */
    @GameTest(template = ROOM, timeoutTicks = 120)
    public static void channelLettersLightOnlyWithATransformer(GameTestHelper h) {
        // Two Channel Letters parts at x = 2 and x = 1, with beside at x = 0 left free for a
        // transformer at the west end of the sign.
        BlockPos a = new BlockPos(2, 1, 1);
        BlockPos b = a.west();
        BlockPos beside = b.west();
        h.setBlock(a, part(ElectricKind.CHANNEL_LETTERS));
        h.setBlock(b, part(ElectricKind.CHANNEL_LETTERS));
        // A redstone block south of a stays in place through the twenty idle ticks, and the first
        // check still requires both parts to be dark.
        h.setBlock(a.south(), Blocks.REDSTONE_BLOCK);
        h.startSequence()
                .thenIdle(20)
                .thenExecute(() -> h.assertTrue(dark(h, a) && dark(h, b),
                        "redstone alone lights nothing"))
                .thenExecute(() -> transformer(h, beside, Channels.Config.steady(1)))
                .thenWaitUntil(() -> h.assertTrue(lit(h, a) && lit(h, b),
                        "a transformer beside the sign lights it"))
                .thenExecute(() -> h.setBlock(beside, Blocks.AIR))
                .thenWaitUntil(() -> h.assertTrue(dark(h, a) && dark(h, b),
                        "the transformer gone: dark"))
                .thenSucceed();
    }

    /** An electric part keeps its own styles and trades a board treatment for its first style. */
    @GameTest(template = ROOM)
    public static void editsKeepTheElectricStyle(GameTestHelper h) {
        // Runs without waiting on ticks: for each kind, fit is checked on the part's default state
        // against designs that differ only in the third material given to withMaterials, then the
        // test succeeds at once.
        for (ElectricKind kind : ElectricKind.values()) {
            ElectricSignBlock block = ElectricContent.part(kind).get();
            var state = block.defaultBlockState();
            for (String style : kind.styles()) {
                SignDesign d = SignDesign.DEFAULT.withMaterials("neon:oak", "neon:none", style);
                // Each of the kind's own styles must come back unchanged as the treatment; the
                // message names the kind that failed.
                h.assertValueEqual(block.fit(state, d).treatment(), style, kind + " keeps its style");
            }
            // A design whose third material is neon:gilt must come back with the kind's first
            // style, so styles() needs at least one entry or get(0) throws.
            var painted = SignDesign.DEFAULT.withMaterials("neon:oak", "neon:none", "neon:gilt");
            h.assertValueEqual(block.fit(state, painted).treatment(), kind.styles().get(0),
                    kind + " turns a board treatment into its first style");
        }
        h.succeed();
    }

    /** Electric signs of different kinds never form one sign. */
    @GameTest(template = ROOM)
    public static void kindsDontJoin(GameTestHelper h) {
        // A row from x = 2 west to x = 0: two Bulb Letters parts, then a Lightbox touching the
        // second one.
        BlockPos a = new BlockPos(2, 1, 1);
        BlockPos b = a.west();
        BlockPos c = b.west();
        h.setBlock(a, part(ElectricKind.BULB_LETTERS));
        h.setBlock(b, part(ElectricKind.BULB_LETTERS));
        h.setBlock(c, part(ElectricKind.LIGHTBOX));
        // After three ticks, succeedWhen re-checks these assertions every tick until all pass or
        // the test times out: width 2 at a, width 1 at c, and c's sign reported as a Lightbox.
        h.runAfterDelay(3, () -> h.succeedWhen(() -> {
            h.assertValueEqual(SignAccess.getSize(h.getLevel(), h.absolutePos(a))
                    .map(SignAccess.Size::width).orElse(0), 2, "the two Bulb Letters join");
            h.assertValueEqual(SignAccess.getSize(h.getLevel(), h.absolutePos(c))
                    .map(SignAccess.Size::width).orElse(0), 1, "the Lightbox stays apart");
            h.assertTrue(ElectricAccess.kind(h.getLevel(), h.absolutePos(c)).orElse(null)
                    == ElectricKind.LIGHTBOX, "it is a Lightbox sign");
        }));
    }

    /**
     * Electric signs count against the animation cap: with a cap of one per chunk, bulbs in the
     * chunk of a flashing neon sign run steady, bulbs in another chunk chase.
     */
    @GameTest(template = ROOM, timeoutTicks = 120, batch = "electric_cap")
    public static void animationCapCountsElectricSigns(GameTestHelper h) {
        // Saves the current per-chunk cap and lowers it to 1; the value is server-wide, and this
        // test sits in its own batch.
        int before = ServerConfig.MAX_ANIMATED_PER_CHUNK.get();
        ServerConfig.MAX_ANIMATED_PER_CHUNK.set(1);
        // If a wait below never ends, the old cap still goes back on the last tick before the
        // 120-tick timeout.
        h.runAtTickTime(119, () -> ServerConfig.MAX_ANIMATED_PER_CHUNK.set(before));
        // The neon piece sits at x = 0 and the bulbs at x = 2, both at y = 2, leaving the blocks
        // below them for the transformers.
        BlockPos piece = new BlockPos(0, 2, 1);
        BlockPos bulbs = new BlockPos(2, 2, 1);
        // A stone block is placed south of the piece, behind its north-facing front, before the
        // piece itself is set.
        h.setBlock(piece.south(), Blocks.STONE);
        h.setBlock(piece, NeonContent.NEON_PIECE.get().defaultBlockState()
                .setValue(NeonPieceBlock.FACING, Direction.NORTH));
        // A flashing config makes the neon sign animate, so it holds the chunk's single slot when
        // both signs share a chunk.
        transformer(h, piece.below(), Channels.Config.flash(1, 20));
        // The bulbs are placed only once the neon piece reports an animating channel config, so
        // the neon sign is already animating when they arrive.
        h.startSequence()
                .thenWaitUntil(() -> h.assertTrue(((NeonPieceBlockEntity)
                        h.getBlockEntity(piece)).channels().animates(), "the neon sign flashes"))
                .thenExecute(() -> {
                    // The bulbs get a chase config, which animates unless the cap holds it back.
                    h.setBlock(bulbs, part(ElectricKind.BULB_LETTERS));
                    transformer(h, bulbs.below(), Channels.Config.chase(3, 4));
                })
                .thenWaitUntil(() -> h.assertTrue(lit(h, bulbs), "the bulbs light"))
                .thenExecute(() -> {
                    // Restores the saved cap in finally, so a failed assertion in this step still
                    // leaves the config as it was.
                    try {
                        // Whether both signs share a chunk depends on where the test is placed.
                        boolean sameChunk = new ChunkPos(h.absolutePos(piece))
                                .equals(new ChunkPos(h.absolutePos(bulbs)));
                        // The two positions are two blocks apart on x, so they fall in different
                        // chunks only when a chunk border lies between them: absolute x 14 and 16
                        // give chunks 0 and 1, while x 1 and 3 share chunk 0.
                        boolean chases = controller(h, bulbs).animatesNow();
                        // Same chunk requires the bulbs not to animate now, different chunks
                        // requires them to chase; the inequality covers both cases in one check.
                        h.assertTrue(sameChunk != chases, sameChunk
                                ? "one chunk, cap 1: the bulbs run steady"
                                : "two chunks: the bulbs chase");
                    } finally {
                        ServerConfig.MAX_ANIMATED_PER_CHUNK.set(before);
                    }
                })
                .thenSucceed();
    }
}
