/*
 * Gametests that exercise the server-side hooks of the optional mods inside a running world: Jade
 * server data, JEI info pages, a Plantations shop tag, the Patchouli guidebook recipe, the FTB
 * Quests and KubeJS examples, Create Display Links and contraptions, and CC:Tweaked peripherals.
 * Each test checks for its mod through Compat first, so the suite runs in any modpack. Most sign
 * tests share one flow. rect lays out board cells on a north-facing plane, and build places them
 * one tick apart so that each new board can join the sign. build then runs the test body two ticks
 * later and succeeds. The helpers take structure-relative positions and convert them with
 * absolutePos before they query the level.
 */
package de.pelderix.neon.gametest;

import de.pelderix.neon.Neon;
import de.pelderix.neon.compat.Compat;
import de.pelderix.neon.compat.NeonInfo;
import de.pelderix.neon.compat.cctweaked.CcTestHooks;
import de.pelderix.neon.compat.create.CreateTestHooks;
import de.pelderix.neon.compat.ftbquests.FtbQuestsBridge;
import de.pelderix.neon.compat.jade.JadeCheck;
import de.pelderix.neon.compat.kubejs.KubeJsExamples;
import de.pelderix.neon.compat.patchouli.PatchouliCompat;
import de.pelderix.neon.datagen.NeonDataGen;
import de.pelderix.neon.datagen.content.CompatData;
import de.pelderix.neon.datagen.guide.Guide;
import de.pelderix.neon.logic.Channels;
import de.pelderix.neon.logic.SignDesign;
import de.pelderix.neon.neon.NeonAccess;
import de.pelderix.neon.neon.NeonContent;
import de.pelderix.neon.neon.RedstoneMode;
import de.pelderix.neon.registry.NeonSystem;
import de.pelderix.neon.sign.SignAccess;
import de.pelderix.neon.sign.SignContent;
import de.pelderix.neon.sign.SignControllerBlockEntity;
import de.pelderix.neon.sign.SignboardBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestSequence;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Server-side integration points of the compat mods that a gametest can put to
 * work inside the running game. Every test turns into a silent pass when its
 * mod isn't loaded.
 */
@GameTestHolder(CompatGameTests.NAMESPACE)
@PrefixGameTestTemplate(false)
public final class CompatGameTests {

    static final String NAMESPACE = "neon_compat";

    /**
     * The structure template that every test loads. The tests place all their blocks into it
     * themselves, at relative positions.
     */
    static final String EMPTY = "empty_3x3";

    /**
     * The class only holds static test methods and is never instantiated.
     */
    private CompatGameTests() { }

    /** Jade's plugin loads with the mod and names its providers. */
    @GameTest(template = EMPTY)
    public static void jadeStartsOnTheServer(GameTestHelper h) {
        // When the mod is absent the test succeeds at once, so it never reaches code that needs
        // Jade. The other tests use the same guard for their own mod.
        if (!Compat.jade()) { h.succeed(); return; }
        // Each uid must be a path of lowercase letters, digits, underscores and slashes. A uid
        // such as sign passes, and one holding a colon or an uppercase letter fails. allMatch is
        // true on an empty list, so the logged provider count is the only place an empty list
        // shows up.
        h.assertTrue(NeonInfo.jadeUids().stream().allMatch(uid -> uid.matches("[a-z0-9_/]+")),
                "Jade uids are paths: " + NeonInfo.jadeUids());
        Neon.LOGGER.info("Compat: Jade server data: the plugin loaded, {} providers",
                NeonInfo.jadeUids().size());
        h.succeed();
    }

    /**
     * A part has no block entity of its own; Jade's server data for it
     * still carries the sign's data.
     */
    @GameTest(template = EMPTY, timeoutTicks = 100)
    public static void jadeServerDataOnAPart(GameTestHelper h) {
        if (!Compat.jade()) { h.succeed(); return; }
        // twoBoardSign hands its callback the sign's block entity. An owner is set on it here so
        // that the server data has an owner field to send.
        CompatInfoGameTests.twoBoardSign(h, be -> {
            be.setOwner(UUID.randomUUID(), "Gil");
            // Relative position (1,1,1) is the right-hand board of the two. Level lookups need the
            // absolute position.
            BlockPos part = h.absolutePos(new BlockPos(1, 1, 1));
            // The right board is a part without its own block entity.
            h.assertTrue(h.getLevel().getBlockEntity(part) == null, "the right board has no block entity");
            // The query is aimed at the part and not at the controller, so the sign provider has
            // to resolve the whole sign from a position that has no block entity.
            JadeCheck.ServerData sent = JadeCheck.serverData(h.getLevel(), part);
            h.assertValueEqual(sent.providers(), List.of("sign"), "Jade runs the sign provider for a part");
            // The provider writes its fields under the key NeonInfo.dataKey gives for "sign", not
            // at the top level of the tag.
            CompoundTag data = sent.tag().getCompound(NeonInfo.dataKey("sign"));
            h.assertValueEqual(data.getString("owner"), "Gil", "the owner, from the server");
            // Width and height are joined into one string so that a single comparison checks both.
            // Two boards side by side give "2x1".
            h.assertValueEqual(data.getInt("width") + "x" + data.getInt("height"), "2x1", "the size");
            // Only non-emptiness is checked here, because the actual lines come from whatever
            // twoBoardSign wrote.
            h.assertTrue(!NeonInfo.signLines(data).isEmpty(), "lines from the server data");
            Neon.LOGGER.info("Compat: Jade sends a part's sign data: {}", data);
        });
    }

    /** Our own blocks: what the looked-at piece is doing, answered by the server. */
    @GameTest(template = EMPTY, timeoutTicks = 100)
    public static void jadeServerDataOnNeon(GameTestHelper h) {
        if (!Compat.jade()) { h.succeed(); return; }
        // The transformer goes directly above the piece at (1,1,1). The assertions below expect
        // the piece to be lit, so they depend on this placement.
        CompatInfoGameTests.argonPiece(h);
        h.setBlock(new BlockPos(1, 2, 1), NeonContent.TRANSFORMER.get());
        // succeedWhen re-runs the block every tick until all its assertions pass or the 100-tick
        // timeout ends the test. This gives the piece time to light after the transformer is
        // placed.
        h.succeedWhen(() -> {
            JadeCheck.ServerData sent = JadeCheck.serverData(h.getLevel(), h.absolutePos(new BlockPos(1, 1, 1)));
            h.assertValueEqual(sent.providers(), List.of("neon"), "Jade runs the neon provider for a piece");
            CompoundTag data = sent.tag().getCompound(NeonInfo.dataKey("neon"));
            h.assertTrue(data.getBoolean("lit"), "lit, from the server: " + data);
            // The tubes list holds strings. Its first entry must be the argon/blue tube that
            // argonPiece set up.
            h.assertValueEqual(data.getList("tubes", Tag.TAG_STRING).getString(0), "argon/blue", "the tube");
            // The wall beside the piece gets no provider of ours.
            JadeCheck.ServerData stone = JadeCheck.serverData(h.getLevel(), h.absolutePos(new BlockPos(1, 1, 2)));
            // An empty provider list means Jade ran none of Neon's providers for the neighbouring
            // block.
            h.assertTrue(stone.providers().isEmpty(), "the wall gets none of ours: " + stone.providers());
        });
    }

    /**
     * JEI itself is client-only. This checks what the server half hands it: the
     * info pages of switched-on systems and the colours of the gas table.
     */
    @GameTest(template = EMPTY)
    public static void jeiOnTheServer(GameTestHelper h) {
        // JEI has no dedicated Compat check, so the mod is looked up by its id.
        if (!Compat.loaded("jei")) { h.succeed(); return; }
        // Every page handed over must belong to an enabled system. This means pages of
        // switched-off systems are filtered out before JEI sees them.
        h.assertTrue(NeonInfo.pages().stream().allMatch(NeonInfo.Page::enabled),
                "JEI gets only pages of switched-on systems");
        // The expected count is fixed. Adding or removing a row of the table means changing this
        // number.
        h.assertValueEqual(NeonInfo.tubeColors().size(), 24, "rows of the gas and phosphor table");
        Neon.LOGGER.info("Compat: JEI loaded, {} info pages, {} tube colors",
                NeonInfo.pages().size(), NeonInfo.tubeColors().size());
        h.succeed();
    }

    /**
     * Plantations' shop tag: our file adds Neon's decor and leaves Plantations'
     * own entries standing.
     */
    @GameTest(template = EMPTY)
    public static void plantationsShopTagMerges(GameTestHelper h) {
        if (!Compat.loaded("plantations")) { h.succeed(); return; }
        // checkShopTag covers Neon's side of the tag. The lines below cover the entries
        // Plantations contributes.
        CompatInfoGameTests.checkShopTag(h);
        // Plantations' own entries are still in the tag.
        java.util.Optional<net.minecraft.world.level.block.Block> neonSign =
                BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse("plantations:neon_sign"));
        h.assertTrue(neonSign.isPresent(), "Plantations registers its neon sign");
        h.assertTrue(neonSign.get().defaultBlockState().is(CompatData.PLANTATIONS_FRONT),
                "Plantations' own entries stay in the tag: our file merges, it doesn't replace");
        // The vanilla lantern is expected in the same tag as well.
        h.assertTrue(Blocks.LANTERN.defaultBlockState().is(CompatData.PLANTATIONS_FRONT), "and the lantern");
        // The size is only for the log line. It falls back to 0 when the tag is not bound.
        int size = BuiltInRegistries.BLOCK.getTag(CompatData.PLANTATIONS_FRONT)
                .map(t -> t.size()).orElse(0);
        Neon.LOGGER.info("Compat: Plantations shop tag holds Neon's decor and its own, {} blocks", size);
        h.succeed();
    }

    /**
     * Patchouli loads the guidebook, and the book's recipe hands out Patchouli's
     * guide book set to our book id.
     */
    @GameTest(template = EMPTY)
    public static void patchouliLoadsTheGuide(GameTestHelper h) {
        if (!Compat.patchouli()) { h.succeed(); return; }
        // bookLoaded must be true before the recipe checks mean anything.
        h.assertTrue(PatchouliCompat.bookLoaded(), "Patchouli loads " + Guide.BOOK);

        // The guidebook's recipe is registered under the same id as the book itself, Guide.BOOK.
        Optional<RecipeHolder<?>> recipe = h.getLevel().getRecipeManager().byKey(Guide.BOOK);
        h.assertTrue(recipe.isPresent(), "the guidebook's recipe loads with Patchouli");

        ItemStack result = recipe.get().value().getResultItem(h.getLevel().registryAccess());
        // The item is compared by its registry key string, so the check needs no Patchouli item
        // class.
        h.assertTrue(BuiltInRegistries.ITEM.getKey(result.getItem()).toString().equals("patchouli:guide_book"),
                "it makes the guide book: " + result);
        // Patchouli's book component, looked up by name.
        DataComponentType<?> bookType =
                BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse("patchouli:book"));
        // bookType is tested for null first, so result.get is never called with a missing type.
        // The component value's string form must equal the book id exactly.
        h.assertTrue(bookType != null && String.valueOf((Object) result.get(bookType)).equals(Guide.BOOK.toString()),
                "set to " + Guide.BOOK + ": " + String.valueOf(result.getComponents()));
        Neon.LOGGER.info("Compat: Patchouli loaded the guidebook; its recipe makes {}", result.getComponents());
        h.succeed();
    }

    /**
     * FTB Quests reads the example chapter from the examples folder the build
     * passes in, and reports no problems with any quest.
     */
    @GameTest(template = EMPTY)
    public static void ftbQuestsReadsTheExampleChapter(GameTestHelper h) {
        if (!Compat.ftbquests()) { h.succeed(); return; }
        // The build sets this system property. Without it, dir is null and the assertion stops the
        // test before Path.of would be reached.
        String dir = System.getProperty("neon.examples");
        h.assertTrue(dir != null, "build.gradle passes the examples folder (neon.examples)");

        // The chapter is read from <examples>/ftbquests/quests under the running server.
        FtbQuestsBridge.Loaded loaded = FtbQuestsBridge.load(h.getLevel().getServer(),
                java.nio.file.Path.of(dir, "ftbquests", "quests"));
        // These counts must match the example chapter's files. Editing the examples means updating
        // the four expected numbers.
        h.assertValueEqual(loaded.chapters(), 1, "chapters");
        h.assertValueEqual(loaded.quests(), 4, "quests");
        h.assertValueEqual(loaded.tasks(), 4, "tasks");
        h.assertValueEqual(loaded.rewards(), 4, "rewards");
        // The loader lists every quest it couldn't make sense of.
        h.assertTrue(loaded.problems().isEmpty(), "FTB Quests made sense of every quest: " + loaded.problems());
        Neon.LOGGER.info("Compat: FTB Quests read the example chapter: {} quests, {} tasks, {} rewards, no problems",
                loaded.quests(), loaded.tasks(), loaded.rewards());
        h.succeed();
    }

    /**
     * The server half of the KubeJS examples: the scripts run without problems,
     * their tags apply, and the example datapack's recipe loads exactly while
     * signs is on.
     */
    @GameTest(template = EMPTY)
    public static void kubeJsAndDatapackExamplesWork(GameTestHelper h) {
        if (!Compat.kubejs()) { h.succeed(); return; }
        // Script errors collected by KubeJS on the server side must be empty.
        List<String> problems = KubeJsExamples.serverProblems();
        h.assertTrue(problems.isEmpty(), "KubeJS reported: " + problems);

        net.minecraft.world.level.block.state.BlockState pot =
                net.minecraft.world.level.block.Blocks.DECORATED_POT.defaultBlockState();
        // The decorated pot is put into this tag by the example script, not by Neon's own data.
        h.assertTrue(pot.is(NeonDataGen.HOLDS_VALUE), "neon_tags.js: decorated pots in #neon:holds_value");
        // The second tag shows that the script's tag changes carry on into vanilla tags too.
        h.assertTrue(pot.is(BlockTags.WITHER_IMMUNE), "neon_tags.js: and so wither-immune");

        // The id's namespace is the example datapack's own.
        Optional<RecipeHolder<?>> recipe = h.getLevel().getRecipeManager()
                .byKey(ResourceLocation.parse("mypack:oak_sign_from_planks"));
        // The recipe is present exactly while the signs system is on.
        h.assertTrue(recipe.isPresent() == NeonSystem.SIGNS.enabled(),
                "datapack: the recipe loads exactly while signs is on");
        // The recipe's type and result can only be checked when it loaded.
        if (recipe.isPresent()) {
            h.assertTrue(recipe.get().value().getType() == RecipeType.STONECUTTING,
                    "datapack: a stonecutter recipe");
            h.assertTrue(recipe.get().value().getResultItem(h.getLevel().registryAccess()).is(Items.OAK_SIGN),
                    "datapack: planks cut into an oak sign");
        }

        Neon.LOGGER.info("Compat: KubeJS examples and the datapack applied, no script errors");
        h.succeed();
    }

    /**
     * Every sign in these tests is an oak signboard facing north. This matches the NORTH plane
     * that cell maps onto.
     */
    private static BlockState board() {
        return SignContent.OAK_SIGNBOARD.block().get().defaultBlockState()
                .setValue(SignboardBlock.FACING, Direction.NORTH);
    }

    /**
     * SignPlane.at turns a column dx and a row dy on the north-facing plane into a position. The
     * result is used here as a structure-relative position.
     */
    private static BlockPos cell(BlockPos topLeft, int dx, int dy) {
        return de.pelderix.neon.sign.SignPlane.at(topLeft, Direction.NORTH, dx, dy);
    }

    /**
     * Cells come out row by row, top row first and left to right within a row. For a 3x2 sign,
     * indices 0-2 are the top row and 3-5 the row below, so tests can pick corners by index.
     */
    private static List<BlockPos> rect(BlockPos topLeft, int w, int hgt) {
        List<BlockPos> out = new ArrayList<>();
        for (int y = 0; y < hgt; y++) {
            for (int x = 0; x < w; x++) {
                out.add(cell(topLeft, x, y));
            }
        }
        return out;
    }

    /** Places the parts one by one, a tick apart, then acts and succeeds. */
    private static void build(GameTestHelper h, List<BlockPos> parts, Runnable then) {
        // Each thenExecuteAfter waits its ticks after the step before it. Placing n parts
        // therefore takes n ticks, with one board added per tick.
        GameTestSequence seq = h.startSequence();
        for (BlockPos p : parts) {
            seq.thenExecuteAfter(1, () -> h.setBlock(p, board()));
        }
        // After the last board, two more ticks pass before then runs, so the boards have settled
        // into one sign. thenSucceed ends the test once the body has asserted without throwing.
        seq.thenExecuteAfter(2, then).thenSucceed();
    }

    private static SignControllerBlockEntity controller(GameTestHelper h, BlockPos rel) {
        // A position with no controller gives null, and the assertion below turns that into a
        // failure naming the position.
        SignControllerBlockEntity be =
                de.pelderix.neon.sign.SignPlane.controllerOf(h.getLevel(), h.absolutePos(rel)).orElse(null);
        h.assertTrue(be != null, "the part at " + rel + " finds its controller");
        return be;
    }

    /** The first part that isn't the controller. */
    private static BlockPos notController(GameTestHelper h, List<BlockPos> parts) {
        // Parts are checked in list order, so the result is the first non-controller in rect's
        // row-by-row order.
        return parts.stream()
                .filter(p -> !SignAccess.isController(h.getLevel(), h.absolutePos(p)))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("every part is a controller: the sign didn't join"));
    }

    private static List<String> lines(GameTestHelper h, BlockPos rel) {
        // The lines are read from the whole sign, so any part's position gives the same result.
        return SignAccess.getLines(h.getLevel(), h.absolutePos(rel));
    }

    private static void assertLines(GameTestHelper h, BlockPos rel, List<String> want, String what) {
        // The sign is read a second time only to build the failure message.
        h.assertTrue(lines(h, rel).equals(want),
                what + ": the sign reads " + lines(h, rel) + ", expected " + want);
    }

    /** A Display Link aimed at any part writes onto the whole sign. */
    @GameTest(template = EMPTY)
    public static void displayLinkWritesOntoPart(GameTestHelper h) {
        if (!Compat.create()) { h.succeed(); return; }
        // A 3x2 sign with its top-left cell at (2,2,1). Its six parts come from rect.
        BlockPos tl = new BlockPos(2, 2, 1);
        List<BlockPos> parts = rect(tl, 3, 2);
        build(h, parts, () -> {
            net.minecraft.world.level.Level level = h.getLevel();
            // Every part is a target.
            for (BlockPos p : parts) {
                // Every part must count as a Display Link target, not just the controller.
                h.assertTrue(CreateTestHooks.isNeonTarget(level, h.absolutePos(p)),
                        "Create finds the target on " + p);
            }
            // (1,0,2) is left empty in this test, so it must not be a target.
            h.assertTrue(!CreateTestHooks.isNeonTarget(level, h.absolutePos(new BlockPos(1, 0, 2))),
                    "and not on air");

            // It aims at a part that isn't the controller, so the write has to reach
            // the controller through the part.
            BlockPos part = notController(h, parts);
            // The link sits at the structure origin and is aimed at the chosen part.
            BlockPos link = new BlockPos(0, 0, 0);
            h.assertTrue(CreateTestHooks.placeLink(level, h.absolutePos(link), h.absolutePos(part)),
                    "a Display Link aims at " + part);

            // The arguments are the link position, the first line to write (zero-based), the
            // lines, and whether the text carries a click event. A null result means the send went
            // through.
            String problem = CreateTestHooks.send(level, h.absolutePos(link), 0, List.of("Open", "Late"), false);
            h.assertTrue(problem == null, "the link sent: " + problem);
            // Lines written from index 0 fill the sign from its first line.
            assertLines(h, tl, List.of("Open", "Late"), "the source's lines from the top");

            // The link is told the sign's rows and columns.
            int[] stats = CreateTestHooks.stats(level, h.absolutePos(link));
            // The 2 is the sign's height in blocks. The expected row count is computed the same
            // way the sign computes it, from that height, the text padding and the line limit.
            int rows = de.pelderix.neon.logic.DisplayLines.rows(2,
                    SignAccess.textPadding(level, h.absolutePos(part)), SignAccess.maxLines());
            int cols = SignAccess.charsPerLine(level, h.absolutePos(part));
            h.assertTrue(stats[0] == rows && stats[1] == cols,
                    "the link gets " + rows + " rows of " + cols + ", got " + Arrays.toString(stats));

            // And the outline is the whole sign, not the part the link aims at.
            net.minecraft.world.phys.AABB outline = CreateTestHooks.outline(level, h.absolutePos(part));
            // orElse(null) makes missing bounds fail the equality check instead of throwing.
            h.assertTrue(outline != null
                            && outline.equals(SignAccess.bounds(level, h.absolutePos(tl)).orElse(null)),
                    "the outline is the whole sign: " + outline);

            Neon.LOGGER.info("Compat: Create Display Link wrote onto a part: {} rows of {} columns", rows, cols);
        });
    }

    /** A link's lines stop at the sign's last line, and unsupported characters are replaced. */
    @GameTest(template = EMPTY)
    public static void displayLinkCutsAtLastLine(GameTestHelper h) {
        if (!Compat.create()) { h.succeed(); return; }
        // A single board at (1,1,1) with the link one block below and in front of it.
        BlockPos sign = new BlockPos(1, 1, 1);
        BlockPos link = new BlockPos(1, 0, 0);
        build(h, List.of(sign), () -> {
            net.minecraft.world.level.Level level = h.getLevel();
            h.assertTrue(CreateTestHooks.placeLink(level, h.absolutePos(link), h.absolutePos(sign)),
                    "a Display Link aims at the sign");

            // Six lines sent, and a 1-block sign holds one.
            List<String> six = List.of("1", "2", "3", "4", "5", "6");
            // All six lines are sent, but only as many as the sign has rows may land.
            CreateTestHooks.send(level, h.absolutePos(link), 0, six, false);
            int rows = de.pelderix.neon.logic.DisplayLines.rows(1,
                    SignAccess.textPadding(level, h.absolutePos(sign)), SignAccess.maxLines());
            h.assertValueEqual(rows, 1, "a 1-block sign holds one 9-texel line");
            // With rows at 1, subList(0, 1) keeps only "1". The other five lines are cut off.
            assertLines(h, sign, six.subList(0, rows), "a 1-block sign holds " + rows);

            // Symbols the Minecraft font draws itself pass as they are.
            CreateTestHooks.send(level, h.absolutePos(link), 0, List.of("Ж→€", "B"), false);
            assertLines(h, sign, List.of("Ж→€"), "the Minecraft font's own symbols pass");

            // A character only unifont draws is replaced by '?'.
            CreateTestHooks.send(level, h.absolutePos(link), 0, List.of("Tee 茶"), false);
            assertLines(h, sign, List.of("Tee ?"), "a character only unifont draws arrives as ?");

            Neon.LOGGER.info("Compat: Create Display Link cut at the last line ({} on one block) and replaced what the font lacks", rows);
        });
    }

    /** Two links on one sign: the one writing from the top stops at the line the other holds. */
    @GameTest(template = EMPTY)
    public static void displayLinkRespectsReservedLine(GameTestHelper h) {
        if (!Compat.create()) { h.succeed(); return; }
        BlockPos tl = new BlockPos(2, 2, 1);
        List<BlockPos> parts = rect(tl, 3, 2);
        build(h, parts, () -> {
            net.minecraft.world.level.Level level = h.getLevel();
            // Each link aims at a different part of the same sign.
            BlockPos a = new BlockPos(0, 0, 0);
            BlockPos b = new BlockPos(2, 0, 0);
            h.assertTrue(CreateTestHooks.placeLink(level, h.absolutePos(a), h.absolutePos(cell(tl, 0, 1))), "link A");
            h.assertTrue(CreateTestHooks.placeLink(level, h.absolutePos(b), h.absolutePos(cell(tl, 2, 0))), "link B");

            // A writes the third line, then B sends four lines from the top.
            CreateTestHooks.send(level, h.absolutePos(a), 2, List.of("third"), false);
            CreateTestHooks.send(level, h.absolutePos(b), 0, List.of("one", "two", "over", "four"), false);

            assertLines(h, tl, List.of("one", "two", "third"), "B stops at the line A holds");

            Neon.LOGGER.info("Compat: Create Display Link kept off a line another link holds");
        });
    }

    /** Sending the same text again leaves the sign's design untouched. */
    @GameTest(template = EMPTY)
    public static void displayLinkSameTextNoUpdate(GameTestHelper h) {
        if (!Compat.create()) { h.succeed(); return; }
        BlockPos sign = new BlockPos(1, 1, 1);
        BlockPos link = new BlockPos(1, 0, 0);
        build(h, List.of(sign), () -> {
            net.minecraft.world.level.Level level = h.getLevel();
            h.assertTrue(CreateTestHooks.placeLink(level, h.absolutePos(link), h.absolutePos(sign)),
                    "a Display Link aims at the sign");

            CreateTestHooks.send(level, h.absolutePos(link), 0, List.of("Same"), false);
            // The design object is kept in order to compare identity after the second send.
            SignDesign before = controller(h, sign).design();

            // The same text again must not replace the design.
            CreateTestHooks.send(level, h.absolutePos(link), 0, List.of("Same"), false);
            // == compares identity, so even an equal but newly built design fails. The second send
            // must leave the very same instance in place.
            h.assertTrue(controller(h, sign).design() == before,
                    "the same text leaves the design as it was: no change, no sync");

            Neon.LOGGER.info("Compat: Create Display Link sent the same text twice, the sign stayed untouched");
        });
    }

    /** Text with a click event isn't written onto the sign. */
    @GameTest(template = EMPTY)
    public static void displayLinkDropsClickEvents(GameTestHelper h) {
        if (!Compat.create()) { h.succeed(); return; }
        BlockPos sign = new BlockPos(1, 1, 1);
        BlockPos link = new BlockPos(1, 0, 0);
        build(h, List.of(sign), () -> {
            net.minecraft.world.level.Level level = h.getLevel();
            h.assertTrue(CreateTestHooks.placeLink(level, h.absolutePos(link), h.absolutePos(sign)),
                    "a Display Link aims at the sign");

            // The last argument marks the text as carrying a click event.
            CreateTestHooks.send(level, h.absolutePos(link), 0, List.of("Click me", "two"), true);

            // None of the lines is written, not even the one without the event.
            assertLines(h, sign, List.of(), "a click event writes nothing");
            Neon.LOGGER.info("Compat: Create Display Link dropped text with a click event");
        });
    }

    /**
     * Contraptions move none of Neon's blocks. Drills break them as a player
     * would, except those that hold an item, which drills leave.
     */
    @GameTest(template = EMPTY)
    public static void contraptionSkipsParts(GameTestHelper h) {
        if (!Compat.create()) { h.succeed(); return; }
        BlockPos sign = new BlockPos(1, 1, 1);
        build(h, List.of(sign), () -> {
            net.minecraft.world.level.Level level = h.getLevel();
            // The sign plus one of each other Neon block, set without neighbour updates.
            List<BlockPos> at = new ArrayList<>(List.of(sign));
            String[] others = {"emblem", "plaque", "hanging_bracket", "neon_piece"};
            for (int i = 0; i < others.length; i++) {
                // x is i modulo 3 and y is 2 for the first three blocks, giving (0,2,0), (1,2,0),
                // (2,2,0) and then (0,0,0) for the fourth.
                BlockPos p = new BlockPos(i % 3, i < 3 ? 2 : 0, 0);
                // Without UPDATE_NEIGHBORS, and with UPDATE_KNOWN_SHAPE skipping shape updates,
                // blocks that need support stay where they are put. An unknown id would give the
                // registry's default air, which the assertion below catches.
                level.setBlock(h.absolutePos(p),
                        BuiltInRegistries.BLOCK.get(Neon.id(others[i])).defaultBlockState(),
                        Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                at.add(p);
            }

            for (BlockPos p : at) {
                BlockPos abs = h.absolutePos(p);
                net.minecraft.world.level.block.state.BlockState state = level.getBlockState(abs);
                h.assertTrue(state.getBlock() != Blocks.AIR, "placed at " + p);
                h.assertTrue(!CreateTestHooks.contraptionMoves(level, abs),
                        "a contraption leaves " + state.getBlock() + " alone");
                // Blocks that hold an item are left by drills; the rest break.
                boolean holds = state.is(NeonDataGen.HOLDS_VALUE);
                // The drill must break exactly the blocks outside HOLDS_VALUE. For example, a
                // block in the tag has holds true, so drillBreaks must be false.
                h.assertTrue(CreateTestHooks.drillBreaks(level, abs) != holds,
                        state.getBlock() + (holds
                                ? " holds an item: drills leave it"
                                : " breaks under a drill as under a player"));
            }
            Neon.LOGGER.info("Compat: Create contraptions take none of {} Neon blocks along", at.size());
        });
    }

    /**
     * With automation turned off by the owner, neither a Display Link nor a
     * computer changes the sign.
     */
    @GameTest(template = EMPTY)
    public static void remoteTextOff(GameTestHelper h) {
        // The test runs when either mod is loaded, and each half below is guarded by its own mod.
        if (!Compat.create() && !Compat.ccTweaked()) { h.succeed(); return; }
        BlockPos sign = new BlockPos(1, 1, 1);
        BlockPos link = new BlockPos(1, 0, 0);
        build(h, List.of(sign), () -> {
            net.minecraft.world.level.Level level = h.getLevel();
            // The owner's text is set before automation is turned off, so it is the baseline that
            // neither path may change.
            controller(h, sign).setDesign(SignDesign.DEFAULT.withLines(List.of("Owner's")), null);
            controller(h, sign).setAutomation(false);

            if (Compat.create()) {
                h.assertTrue(CreateTestHooks.placeLink(level, h.absolutePos(link), h.absolutePos(sign)),
                        "a Display Link aims at the sign");
                CreateTestHooks.send(level, h.absolutePos(link), 0, List.of("Link"), false);
                assertLines(h, sign, List.of("Owner's"), "a Display Link");
                Neon.LOGGER.info("Compat: Create Display Link wrote nothing on a sign whose owner turned automation off");
            }

            if (Compat.ccTweaked()) {
                Object p = CcTestHooks.peripheral(level, h.absolutePos(sign), Direction.NORTH);
                // Each array holds a method name followed by its arguments. copyOfRange strips the
                // name before the call.
                for (Object[] call : List.of(
                        new Object[]{"setLine", 1, "Computer"},
                        new Object[]{"setColor", 0xFF0000},
                        new Object[]{"setLit", true})) {
                    CcTestHooks.Call r = CcTestHooks.call(p, (String) call[0],
                            Arrays.copyOfRange(call, 1, call.length));
                    // Every call must fail, and its error must mention the owner, so a computer
                    // user learns why.
                    h.assertTrue(!r.ok() && r.error().contains("owner"),
                            call[0] + " fails and says why: " + r.error());
                }
                SignDesign d = controller(h, sign).design();
                // Color 0 and light OFF are what the design must still hold, so neither setColor
                // nor setLit took effect.
                h.assertTrue(d.visibleLines().equals(List.of("Owner's"))
                        && d.textColor() == 0
                        && d.light() == SignDesign.Light.OFF,
                        "a computer changed nothing: " + d);
                Neon.LOGGER.info("Compat: CC:Tweaked peripheral changed nothing on a sign whose owner turned automation off");
            }
        });
    }

    /** Every part of a sign offers a peripheral for the whole sign. */
    @GameTest(template = EMPTY)
    public static void peripheralOnPart(GameTestHelper h) {
        if (!Compat.ccTweaked()) { h.succeed(); return; }
        // A 3x1 sign with its top-left cell at (2,1,1).
        BlockPos tl = new BlockPos(2, 1, 1);
        List<BlockPos> parts = rect(tl, 3, 1);
        build(h, parts, () -> {
            net.minecraft.world.level.Level level = h.getLevel();
            List<Object> peripherals = new ArrayList<>();
            for (BlockPos p : parts) {
                Object per = CcTestHooks.peripheral(level, h.absolutePos(p), Direction.NORTH);
                h.assertTrue("neon_sign".equals(CcTestHooks.type(per)), "a neon_sign peripheral on " + p);
                CcTestHooks.Call size = CcTestHooks.call(per, "getSize");
                // getSize answers width then height, so {3, 1} shows each part reports the whole
                // sign and not itself.
                h.assertTrue(size.ok()
                                && Arrays.equals((Object[]) size.value(), new Object[]{3, 1}),
                        "each part sees the 3 x 1 sign: " + size);
                peripherals.add(per);
            }
            // (1,0,1) holds no block, so no peripheral may be found there.
            h.assertTrue(CcTestHooks.peripheral(level, h.absolutePos(new BlockPos(1, 0, 1)), Direction.NORTH) == null,
                    "air has none");

            // The same peripheral from any side of a part.
            h.assertTrue(CcTestHooks.same(
                            peripherals.get(0),
                            CcTestHooks.peripheral(level, h.absolutePos(parts.get(0)), Direction.SOUTH)),
                    "one part, one peripheral from any side");

            // A write through a part that isn't the controller lands on the sign.
            Object first = peripherals.get(parts.indexOf(notController(h, parts)));
            // Lua line numbers start at 1, so this writes the first line.
            CcTestHooks.Call set = CcTestHooks.call(first, "setLine", 1, "OPEN");
            h.assertTrue(set.ok(), "setLine through a part that isn't the controller: " + set.error());
            // Index 2 is the rightmost part, a different part from the one that wrote.
            CcTestHooks.Call read = CcTestHooks.call(peripherals.get(2), "getLines");
            h.assertTrue(read.ok() && List.of("OPEN").equals(read.value()),
                    "getLines through another part: " + read);
            assertLines(h, tl, List.of("OPEN"), "the sign");

            Neon.LOGGER.info("Compat: CC:Tweaked peripheral neon_sign on all {} parts, one sign behind them", parts.size());
        });
    }

    /** The Lua functions CC's generator binds for the sign and the transformer. */
    @GameTest(template = EMPTY)
    public static void peripheralLuaFunctionsBind(GameTestHelper h) {
        if (!Compat.ccTweaked()) { h.succeed(); return; }
        BlockPos sign = new BlockPos(1, 1, 1);
        BlockPos transformer = new BlockPos(1, 1, 2);
        build(h, List.of(sign), () -> {
            net.minecraft.world.level.Level level = h.getLevel();
            h.setBlock(transformer, NeonContent.TRANSFORMER.get());
            net.minecraft.server.MinecraftServer server = level.getServer();

            // The bound names are compared as sets, so the order in which CC reports them does not
            // matter.
            Set<String> signFns = CcTestHooks.luaMethods(server,
                    CcTestHooks.peripheral(level, h.absolutePos(sign), Direction.NORTH));
            List<String> signWant = List.of("getColor", "getColumns", "getLight", "getLines",
                    "getMaxLineLength", "getMaxLines", "getSize", "isWritable",
                    "setColor", "setLine", "setLit");
            h.assertTrue(signFns.equals(new TreeSet<>(signWant)),
                    "neon_sign binds " + signWant + ", CC made " + signFns);

            Set<String> tFns = CcTestHooks.luaMethods(server,
                    CcTestHooks.peripheral(level, h.absolutePos(transformer), Direction.UP));
            List<String> tWant = List.of("getChannel", "getRedstoneMode", "isLit",
                    "setChannel", "setLit", "setRedstoneMode");
            h.assertTrue(tFns.equals(new TreeSet<>(tWant)),
                    "neon_transformer binds " + tWant + ", CC made " + tFns);

            Neon.LOGGER.info("Compat: CC:Tweaked peripheral functions bound by CC's generator: {} on neon_sign, {} on neon_transformer",
                    signFns.size(), tFns.size());
        });
    }

    /**
     * A peripheral held across a split follows its part: afterwards it reports and
     * writes the piece that part now belongs to.
     */
    @GameTest(template = EMPTY)
    public static void peripheralFollowsSplit(GameTestHelper h) {
        if (!Compat.ccTweaked()) { h.succeed(); return; }
        BlockPos tl = new BlockPos(2, 1, 1);
        List<BlockPos> parts = rect(tl, 3, 1);
        BlockPos right = cell(tl, 2, 0);
        BlockPos middle = cell(tl, 1, 0);
        // A one-element array carries the peripheral from one sequence step to the next, since the
        // lambdas cannot reassign a local variable.
        Object[] held = new Object[1];
        // This test builds its own sequence instead of using build, because it needs a second step
        // after the split.
        GameTestSequence seq = h.startSequence();
        for (BlockPos p : parts) {
            seq.thenExecuteAfter(1, () -> h.setBlock(p, board()));
        }
        seq.thenExecuteAfter(2, () -> {
            // The peripheral is taken from the right-hand part while the three boards are still
            // one sign.
            held[0] = CcTestHooks.peripheral(h.getLevel(), h.absolutePos(right), Direction.NORTH);
            h.assertTrue(CcTestHooks.call(held[0], "setLine", 1, "WHOLE").ok(), "a line on the whole sign");
            // Removing the middle board splits the 3x1 sign into two 1x1 pieces, left and right.
            h.setBlock(middle, Blocks.AIR);
        }).thenExecuteAfter(2, () -> {
            net.minecraft.world.level.Level level = h.getLevel();
            // Two ticks after the split, the same held object must report the right piece's size.
            CcTestHooks.Call size = CcTestHooks.call(held[0], "getSize");
            h.assertTrue(size.ok() && Arrays.equals((Object[]) size.value(), new Object[]{1, 1}),
                    "the held peripheral sees the 1 x 1 piece: " + size);
            h.assertTrue(CcTestHooks.call(held[0], "setLine", 1, "PIECE").ok(), "and writes onto it");
            assertLines(h, right, List.of("PIECE"), "the right piece");
            // The left piece must not receive the text written after the split.
            h.assertTrue(!lines(h, tl).contains("PIECE"), "the left piece kept its own text: " + lines(h, tl));

            h.assertTrue(CcTestHooks.peripheral(level, h.absolutePos(middle), Direction.NORTH) == null,
                    "the broken part has none");
            // A fresh lookup at the right part must give the same object as the held one, not a
            // second peripheral.
            h.assertTrue(CcTestHooks.same(
                            held[0],
                            CcTestHooks.peripheral(level, h.absolutePos(right), Direction.NORTH)),
                    "a fresh lookup gives the same peripheral");
            Neon.LOGGER.info("Compat: CC:Tweaked peripheral followed its part through a split");
        }).thenSucceed();
    }

    /** Values outside the limits are refused with an error, and nothing is written. */
    @GameTest(template = EMPTY)
    public static void peripheralRefusesOverLimit(GameTestHelper h) {
        if (!Compat.ccTweaked()) { h.succeed(); return; }
        BlockPos sign = new BlockPos(1, 1, 1);
        build(h, List.of(sign), () -> {
            Object p = CcTestHooks.peripheral(h.getLevel(), h.absolutePos(sign), Direction.NORTH);
            // The limits are read from SignAccess, so the test follows any change to them.
            int maxLines = SignAccess.maxLines();
            int maxLength = SignAccess.maxLineLength();
            Object[][] refused = {
                    {"setLine", 0, "x"},
                    {"setLine", maxLines + 1, "x"},
                    {"setLine", 1, "x".repeat(maxLength + 1)},
                    {"setLine", 1, "two\nlines"},
                    {"setColor", -1},
                    {"setColor", 0x1000000},
            };
            for (Object[] call : refused) {
                CcTestHooks.Call r = CcTestHooks.call(p, (String) call[0],
                        Arrays.copyOfRange(call, 1, call.length));
                h.assertTrue(!r.ok() && !r.error().isEmpty(),
                        call[0] + Arrays.toString(Arrays.copyOfRange(call, 1, call.length)) + " is refused");
            }
            // An empty list shows that not one refused call wrote anything.
            assertLines(h, sign, List.of(), "nothing refused was written");

            // The boundary values themselves are accepted: the last line number at exactly the
            // maximum length.
            CcTestHooks.Call full = CcTestHooks.call(p, "setLine", maxLines, "x".repeat(maxLength));
            h.assertTrue(full.ok(), "the last line at the full length is fine: " + full.error());
            h.assertTrue(CcTestHooks.call(p, "setColor", 0xFFD700).ok(), "a color in range");
            h.assertTrue(CcTestHooks.call(p, "setLit", true).ok(), "light on");

            SignDesign d = controller(h, sign).design();
            // The design is read from the controller, so the check does not rest on the
            // peripheral's own getters.
            h.assertTrue(d.textColor() == 0xFFD700 && d.light() == SignDesign.Light.ON,
                    "color and light set: " + d);
            CcTestHooks.Call color = CcTestHooks.call(p, "getColor");
            // The peripheral returns the color boxed, so it is compared as an Integer.
            h.assertTrue(Integer.valueOf(0xFFD700).equals(color.value()), "getColor reads it back: " + color);
            Neon.LOGGER.info("Compat: CC:Tweaked peripheral refused {} calls over the limits", refused.length);
        });
    }

    /** The transformer's peripheral sets channels, the switch and the redstone mode. */
    @GameTest(template = EMPTY)
    public static void transformerPeripheral(GameTestHelper h) {
        if (!Compat.ccTweaked()) { h.succeed(); return; }
        BlockPos at = new BlockPos(1, 1, 1);
        // No sequence is used here, so the transformer is placed and driven within the first tick.
        h.setBlock(at, NeonContent.TRANSFORMER.get());
        net.minecraft.world.level.Level level = h.getLevel();
        BlockPos abs = h.absolutePos(at);
        Object p = CcTestHooks.peripheral(level, abs, Direction.UP);
        h.assertTrue("neon_transformer".equals(CcTestHooks.type(p)), "a neon_transformer peripheral");

        // Mode name first, then the two numbers, which must match what Channels.Config.chase
        // builds from the same values.
        h.assertTrue(CcTestHooks.call(p, "setChannel", "chase", 3, 6).ok(), "chase on 3 channels");
        h.assertTrue(NeonAccess.channels(level, abs).orElseThrow().equals(Channels.Config.chase(3, 6)),
                "the Transformer chases: " + NeonAccess.channels(level, abs));

        // Out-of-range values are moved into range, as the screen does.
        CcTestHooks.Call clamped = CcTestHooks.call(p, "setChannel", "flash", 9, 1000);
        // Per the expected config, 9 is brought down to 4 and 1000 down to 80.
        h.assertTrue(clamped.ok() && NeonAccess.channels(level, abs).orElseThrow()
                        .equals(new Channels.Config(Channels.Mode.FLASH, 4, 80, 6)),
                "out of range moves into range, as the screen does: " + NeonAccess.channels(level, abs));
        h.assertTrue(!CcTestHooks.call(p, "setChannel", "disco").ok(), "an unknown mode fails");

        // Switching the light off through the peripheral sets the redstone mode to OFF, as the
        // next line checks.
        h.assertTrue(CcTestHooks.call(p, "setLit", false).ok(), "switched off");
        h.assertTrue(NeonAccess.redstoneMode(level, abs).orElseThrow() == RedstoneMode.OFF, "the mode is off");
        // After "signal", the transformer follows redstone, and getRedstoneMode reports that same
        // name back.
        h.assertTrue(CcTestHooks.call(p, "setRedstoneMode", "signal").ok(), "follows the signal");
        h.assertTrue("signal".equals(CcTestHooks.call(p, "getRedstoneMode").value()), "reads back");
        // With no redstone source placed next to the transformer, isLit is polled every tick until
        // it reports false.
        h.succeedWhen(() -> h.assertTrue(Boolean.FALSE.equals(CcTestHooks.call(p, "isLit").value()), "no signal, no light"));

        Neon.LOGGER.info("Compat: CC:Tweaked peripheral neon_transformer set channels and the switch");
    }
}
