/*
 * Checks the guild emblem, plaque and hanging bracket blocks as NeoForge game tests in a small
 * empty template. Each test builds its scene through the helpers at the top: an emblem state
 * facing north, a wall emblem with stone behind it, a right-click aimed at a block's center, and a
 * mock survival player. It then acts on the scene and asserts on block states, block entity
 * contents and the item entities lying nearby. Tests that need world ticks to pass first put their
 * assertions in runAfterDelay; the others assert and succeed at once. The randomized test combines
 * census, hold, take and pickUp to show that no mix of operations creates or destroys items.
 */
package de.pelderix.neon.gametest;

import de.pelderix.neon.emblem.EmblemBlock;
import de.pelderix.neon.emblem.EmblemContent;
import de.pelderix.neon.emblem.EmblemFinish;
import de.pelderix.neon.emblem.GuildItems;
import de.pelderix.neon.emblem.HangingBracketBlock;
import de.pelderix.neon.emblem.ReliefBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** The guild mechanics. */
@GameTestHolder("neon")
@PrefixGameTestTemplate(false)
public final class GuildGameTests {

    private static final String EMPTY = "empty_3x3";

    private GuildGameTests() {}

    /**
     * Default emblem state turned north with the given finish; every other property keeps its
     * default, so callers chain further setValue calls for oxidation, hanging or another facing.
     */
    private static BlockState emblem(EmblemFinish finish) {
        return EmblemContent.EMBLEM.get().defaultBlockState()
                .setValue(ReliefBlock.FACING, Direction.NORTH)
                .setValue(ReliefBlock.FINISH, finish);
    }

    /** Places {@code state} at {@code pos}, with stone behind it. */
    private static void wallEmblem(GameTestHelper h, BlockPos pos, BlockState state) {
        // The stone goes in first, on the south side that a north-facing emblem backs onto, so the
        // support already exists when the emblem is set.
        h.setBlock(pos.south(), Blocks.STONE);
        h.setBlock(pos, state);
    }

    /**
     * Looked up again on every call rather than cached, because breaking and re-placing a block
     * gives a new block entity; it throws instead of returning null, so a missing emblem fails
     * with its position in the message.
     */
    private static de.pelderix.neon.emblem.EmblemBlockEntity be(GameTestHelper h, BlockPos pos) {
        if (h.getBlockEntity(pos) instanceof de.pelderix.neon.emblem.EmblemBlockEntity be) return be;
        throw new IllegalStateException("no emblem at " + pos);
    }

    private static void use(GameTestHelper h, BlockPos pos, Player player) {
        // useBlock takes the relative position, but the hit result needs absolute coordinates, so
        // both are built from the same converted position.
        BlockPos abs = h.absolutePos(pos);
        // Aims at the block center on the north face, the face a north-facing emblem shows.
        h.useBlock(pos, player, new BlockHitResult(Vec3.atCenterOf(abs), Direction.NORTH, abs, false));
    }

    /** A survival player holding {@code inHand} in the main hand. */
    private static Player player(GameTestHelper h, ItemStack inHand) {
        // Survival mode, so uses that consume items shrink the hand stack and the tests can count
        // what a block took.
        var p = h.makeMockPlayer(GameType.SURVIVAL);
        p.setItemInHand(InteractionHand.MAIN_HAND, inHand);
        return p;
    }

    @GameTest(template = EMPTY)
    public static void insertAndExtractByHand(GameTestHelper h) {
        // Single-emblem tests use the middle of the 3x3 template.
        var pos = new BlockPos(1, 1, 1);
        wallEmblem(h, pos, emblem(EmblemFinish.IRON));

        // Three diamonds, not one, so the two left in the hand show that the emblem takes a single
        // item and not the whole stack.
        var p = player(h, new ItemStack(Items.DIAMOND, 3));
        use(h, pos, p);
        h.assertTrue(be(h, pos).item().is(Items.DIAMOND) && be(h, pos).item().getCount() == 1,
                "one diamond went in: " + be(h, pos).item());
        h.assertTrue(p.getMainHandItem().getCount() == 2, "the hand gave one: " + p.getMainHandItem());

        // Same player, still holding two diamonds; the count must not change because the emblem
        // already holds one.
        use(h, pos, p); // occupied
        h.assertTrue(p.getMainHandItem().getCount() == 2, "a full emblem takes nothing more");

        // A second player with an empty hand; using with nothing in hand is what takes the item
        // out.
        var empty = player(h, ItemStack.EMPTY);
        use(h, pos, empty);
        h.assertTrue(be(h, pos).isEmpty(), "an empty hand took it out");
        h.assertTrue(empty.getMainHandItem().is(Items.DIAMOND) && empty.getMainHandItem().getCount() == 1,
                "into the hand: " + empty.getMainHandItem());

        // That player now holds the diamond, so the same action puts it back: what a use does
        // depends on the hand and the emblem, not on who uses it.
        use(h, pos, empty);
        h.assertTrue(be(h, pos).item().is(Items.DIAMOND) && empty.getMainHandItem().isEmpty(),
                "and back in");
        h.succeed();
    }

    /**
     * Hoppers above and below find nothing: the emblem exposes no item capability.
     */
    @GameTest(template = EMPTY)
    public static void hoppersCantReachTheItem(GameTestHelper h) {
        var pos = new BlockPos(1, 1, 1);
        wallEmblem(h, pos, emblem(EmblemFinish.GILDED));

        // The ingot goes in before any hopper exists, so the emblem holds something a hopper could
        // try to move.
        Player p = player(h, new ItemStack(Items.GOLD_INGOT));
        use(h, pos, p);

        // Hoppers above and below the emblem.
        h.setBlock(pos.above(), Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.DOWN));
        // The upper hopper points down into the emblem and would push its diamond in; the lower
        // one points away and is there only to pull from the block above it.
        h.setBlock(pos.below(), Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.NORTH));
        ((HopperBlockEntity) h.getBlockEntity(pos.above())).setItem(0, new ItemStack(Items.DIAMOND));

        var be = be(h, pos);
        // The cast to Object keeps this instanceof compiling even when the block entity's type
        // could never be a Container.
        h.assertFalse((Object) be instanceof Container, "no Container");
        // The null side covers the side-less lookup; the loop below asks each of the six faces
        // separately.
        h.assertTrue(h.getLevel().getCapability(Capabilities.ItemHandler.BLOCK,
                h.absolutePos(pos), null) == null, "no item capability");
        for (var d : Direction.values()) {
            h.assertTrue(h.getLevel().getCapability(Capabilities.ItemHandler.BLOCK,
                    h.absolutePos(pos), d) == null, "no item capability on " + d);
        }

        // Thirty ticks give both hoppers several transfer attempts before the contents are
        // checked.
        h.runAfterDelay(30, () -> {
            h.assertTrue(be(h, pos).item().is(Items.GOLD_INGOT),
                    "the emblem still holds its gold: " + be(h, pos).item());
            h.assertTrue(((HopperBlockEntity) h.getBlockEntity(pos.above())).getItem(0).is(Items.DIAMOND),
                    "the hopper above kept its diamond");
            // An empty lower hopper means nothing was pulled out of the emblem.
            h.assertTrue(((HopperBlockEntity) h.getBlockEntity(pos.below())).isEmpty(),
                    "the hopper below pulled nothing");
            h.succeed();
        });
    }

    /**
     * Breaking a full emblem drops the emblem and exactly its one item, and the dropped emblem
     * keeps its finish.
     */
    @GameTest(template = EMPTY)
    public static void breakingDropsExactlyTheItem(GameTestHelper h) {
        var pos = new BlockPos(1, 1, 1);
        // Copper at oxidation 2, so gilding has to replace a partly aged finish.
        wallEmblem(h, pos, emblem(EmblemFinish.COPPER).setValue(ReliefBlock.OXIDATION, 2));
        // Five emeralds offered, one taken; the drop check below must then find exactly one, not
        // five.
        use(h, pos, player(h, new ItemStack(Items.EMERALD, 5)));
        // The emblem is already full, so gold leaf here gilds rather than being inserted.
        use(h, pos, player(h, new ItemStack(EmblemContent.GOLD_LEAF.get())));
        h.assertTrue(h.getBlockState(pos).getValue(ReliefBlock.FINISH) == EmblemFinish.GILDED,
                "gold leaf gilded it");
        h.assertTrue(be(h, pos).item().is(Items.EMERALD), "gilding kept the item");

        // Removes loose items within 4 blocks first, so the drop counts below see only what this
        // break produces.
        GameTestSupport.clearAround(h, ItemEntity.class, 4.0);
        // The true argument makes the break drop items, as a player's break would.
        h.getLevel().destroyBlock(h.absolutePos(pos), true);
        h.assertTrue(GameTestSupport.countDrops(h, pos, Items.EMERALD) == 1,
                "one emerald: " + GameTestSupport.countDrops(h, pos, Items.EMERALD));
        h.assertTrue(GameTestSupport.countDrops(h, pos, EmblemContent.EMBLEM_ITEM.get()) == 1, "one emblem");

        // The dropped emblem keeps its finish.
        var dropped = GameTestSupport.itemsAround(h, pos).stream()
                .map(ItemEntity::getItem)
                .filter(s -> s.is(EmblemContent.EMBLEM_ITEM.get()))
                .findFirst().orElseThrow();
        // The BLOCK_STATE component keeps property values as strings keyed by property name, so
        // the finish is compared with its serialized name; calling equals on the literal also
        // tolerates a missing value.
        h.assertTrue("gilded".equals(
                        dropped.get(DataComponents.BLOCK_STATE).properties().get("finish")),
                "the drop keeps its finish: " + dropped.getComponents());
        h.succeed();
    }

    /**
     * Four emblems join into a 2x2 whose top-left controller holds the item; every part passes
     * use on to it, gilding costs a leaf per part, and two emblems that each hold an item don't join.
     */
    @GameTest(template = EMPTY)
    public static void fourEmblemsJoinIntoTwoByTwo(GameTestHelper h) {
        // Top row at y=2, bottom row at y=1, all at z=1 with stone placed behind at z=2.
        var topLeft = new BlockPos(1, 2, 1);
        var topRight = new BlockPos(0, 2, 1); // +X reads leftward from the front
        var bottomLeft = new BlockPos(1, 1, 1);
        var bottomRight = new BlockPos(0, 1, 1);

        // Clears loose items first, so later drop counts see only this test's breaks.
        GameTestSupport.clearAround(h, ItemEntity.class, 4.0);
        // The diamond goes into an emblem that becomes a part; the join moves it to the controller.
        wallEmblem(h, bottomRight, emblem(EmblemFinish.IRON));
        // The diamond goes in while this is still a lone emblem, before the other three exist.
        use(h, bottomRight, player(h, new ItemStack(Items.DIAMOND)));
        wallEmblem(h, topLeft, emblem(EmblemFinish.IRON));
        wallEmblem(h, topRight, emblem(EmblemFinish.IRON));
        // The fourth completes the join.
        wallEmblem(h, bottomLeft, emblem(EmblemFinish.IRON));

        // The checks wait three ticks, so anything the placements set off has run before the parts
        // are read.
        h.runAfterDelay(3, () -> {
            // Expected part for each spot; the key set is reused below as the four spots to check
            // for gilding.
            var want = Map.of(topLeft, EmblemBlock.Part.TOP_LEFT, topRight, EmblemBlock.Part.TOP_RIGHT,
                    bottomLeft, EmblemBlock.Part.BOTTOM_LEFT, bottomRight, EmblemBlock.Part.BOTTOM_RIGHT);
            want.forEach((spot, part) -> h.assertTrue(
                    h.getBlockState(spot).getValue(EmblemBlock.PART) == part,
                    spot + " is " + h.getBlockState(spot).getValue(EmblemBlock.PART) + ", not " + part));
            h.assertTrue(be(h, topLeft).item().is(Items.DIAMOND), "the diamond moved to the controller");
            h.assertTrue(be(h, bottomRight).isEmpty(), "and left the part");

            // Insert and take out through any part; the contents live in the controller.
            var empty = player(h, ItemStack.EMPTY);
            // An empty hand on a corner part takes the item from the controller at topLeft.
            use(h, bottomRight, empty);
            h.assertTrue(empty.getMainHandItem().is(Items.DIAMOND) && be(h, topLeft).isEmpty(),
                    "taken through a part");
            // The same player, now holding the diamond, puts it back through a different part.
            use(h, bottomLeft, empty);
            h.assertTrue(be(h, topLeft).item().is(Items.DIAMOND), "put back through another part");

            // Gilding one part gilds all four, one leaf per part.
            var gilder = player(h, new ItemStack(EmblemContent.GOLD_LEAF.get(), 5));
            // Five leaves in hand: four parts cost four, so one must remain.
            use(h, topRight, gilder);
            want.keySet().forEach(spot -> h.assertTrue(
                    h.getBlockState(spot).getValue(ReliefBlock.FINISH) == EmblemFinish.GILDED,
                    spot + " gilded"));
            h.assertTrue(gilder.getMainHandItem().getCount() == 1, "four leaves for the four parts");

            // Breaking a part splits the join: the others are single again and only the
            // controller drops the contents.
            h.getLevel().destroyBlock(h.absolutePos(bottomRight), true);
            // Drops are counted near the broken part, which must give no diamond.
            h.assertTrue(GameTestSupport.countDrops(h, bottomRight, Items.DIAMOND) == 0,
                    "a part drops no item");
            // The three remaining emblems must fall back to SINGLE once one part is gone.
            for (var p : List.of(topLeft, topRight, bottomLeft)) {
                h.assertTrue(h.getBlockState(p).getValue(EmblemBlock.PART) == EmblemBlock.Part.SINGLE,
                        p + " is single again");
            }
            h.assertTrue(be(h, topLeft).item().is(Items.DIAMOND), "the controller kept it");

            // The controller, now single, still holds the diamond and drops it when broken.
            h.getLevel().destroyBlock(h.absolutePos(topLeft), true);
            h.assertTrue(GameTestSupport.countDrops(h, topLeft, Items.DIAMOND) == 1,
                    "the controller dropped it, once");

            // Two emblems that each hold an item don't join.
            GameTestSupport.clearAround(h, ItemEntity.class, 4.0);
            // The refilled corners and the two survivors, topRight and bottomLeft, put an emblem
            // in all four spots again, while topLeft gets an apple and bottomRight bread.
            wallEmblem(h, topLeft, emblem(EmblemFinish.GILDED));
            use(h, topLeft, player(h, new ItemStack(Items.APPLE)));
            wallEmblem(h, bottomRight, emblem(EmblemFinish.GILDED));
            use(h, bottomRight, player(h, new ItemStack(Items.BREAD)));
            // tryJoin is called directly with an absolute position and returns whether a join
            // happened.
            var block = EmblemContent.EMBLEM.get();
            h.assertFalse(block.tryJoin(h.getLevel(), h.absolutePos(bottomRight)), "two items: no join");
            h.assertTrue(be(h, topLeft).item().is(Items.APPLE)
                    && be(h, bottomRight).item().is(Items.BREAD), "both keep their item");
            // No loose items here shows the refused join ejected neither the apple nor the bread.
            h.assertTrue(GameTestSupport.itemsAround(h, topLeft).isEmpty(), "nothing dropped");
            h.succeed();
        });
    }

    /**
     * Copper ages by random tick and stops ticking once fully oxidized; honeycomb waxes it,
     * and an axe scrapes a stage back or takes the wax off.
     */
    @GameTest(template = EMPTY)
    public static void copperAgesAndWaxStopsIt(GameTestHelper h) {
        // Two copper emblems two blocks apart, each with its own stone behind it.
        var aging = new BlockPos(0, 1, 1);
        var waxed = new BlockPos(2, 1, 1);
        wallEmblem(h, aging, emblem(EmblemFinish.COPPER));
        wallEmblem(h, waxed, emblem(EmblemFinish.COPPER));

        // Two honeycombs, so one left in hand proves exactly one was spent on waxing.
        Player p = player(h, new ItemStack(Items.HONEYCOMB, 2));
        use(h, waxed, p);
        h.assertTrue(h.getBlockState(waxed).getValue(ReliefBlock.WAXED), "honeycomb waxed it");
        h.assertTrue(p.getMainHandItem().getCount() == 1, "and was used up");

        // Enough random ticks to age the unwaxed one fully, waxing protects the other.
        var random = RandomSource.create(1393L);
        // The loop calls randomTick directly, without waiting for the world's sparse random ticks;
        // the 20000 cap ends the loop even if aging never finishes, and the assertion then reports
        // how many ticks ran.
        int ticks = 0;
        while (h.getBlockState(aging).getValue(ReliefBlock.OXIDATION) < 3 && ticks < 20000) {
            // Read again each pass: a tick that ages the emblem puts a new state in the level, and
            // a state from an earlier pass would still show the old stage.
            h.getBlockState(aging).randomTick(h.getLevel(), h.absolutePos(aging), random);
            // The waxed emblem is ticked on every pass from the same random source, so it gets as
            // many chances to age as the other one.
            h.getBlockState(waxed).randomTick(h.getLevel(), h.absolutePos(waxed), random);
            ticks++;
        }
        h.assertTrue(h.getBlockState(aging).getValue(ReliefBlock.OXIDATION) == 3,
                "oxidized after " + ticks + " random ticks");
        h.assertTrue(h.getBlockState(waxed).getValue(ReliefBlock.OXIDATION) == 0,
                "the waxed one stayed fresh");
        // Stage 3 is the last one, and a fully oxidized emblem must no longer take random ticks at
        // all.
        h.assertFalse(h.getBlockState(aging).isRandomlyTicking(),
                "oxidized copper stops ticking");

        // An axe scrapes a stage back; on the waxed one it takes the wax off instead.
        Player axe = player(h, new ItemStack(Items.IRON_AXE));
        // The aging emblem is at stage 3 here, so one scrape must leave stage 2.
        use(h, aging, axe);
        h.assertTrue(h.getBlockState(aging).getValue(ReliefBlock.OXIDATION) == 2, "an axe scrapes a stage back");
        // On the waxed emblem the same axe only removes the wax; its oxidation stays at 0.
        use(h, waxed, axe);
        h.assertFalse(h.getBlockState(waxed).getValue(ReliefBlock.WAXED), "an axe takes the wax off first");
        h.assertTrue(h.getBlockState(waxed).getValue(ReliefBlock.OXIDATION) == 0, "without scraping");
        h.succeed();
    }

    /**
     * The bracket reaches three segments out from the stone, and its tip holds a hanging emblem.
     */
    @GameTest(template = EMPTY, batch = "neon_guild_bracket")
    public static void bracketHoldsThreeSegments(GameTestHelper h) {
        // One bracket state, facing north, used for every segment.
        var arm = EmblemContent.HANGING_BRACKET.get().defaultBlockState()
                .setValue(HangingBracketBlock.FACING, Direction.NORTH);
        // The stone anchor sits at z=2; the segments run north from it at z=1, 0 and -1.
        h.setBlock(new BlockPos(1, 2, 2), Blocks.STONE);
        var segments = new BlockPos[] { new BlockPos(1, 2, 1), new BlockPos(1, 2, 0), new BlockPos(1, 2, -1) };
        for (var s : segments) {
            // canSurvive is asked before each placement, so every segment is checked with the ones
            // before it already in place.
            h.assertTrue(arm.canSurvive(h.getLevel(), h.absolutePos(s)), s + " holds");
            h.setBlock(s, arm);
        }
        // The spot at z=-2 would be a fourth segment out from the stone and must be refused.
        h.assertFalse(arm.canSurvive(h.getLevel(), h.absolutePos(new BlockPos(1, 2, -2))),
                "a fourth segment is refused");
        // Placement sets the segment kind: the one against the stone is ROOT and the next is
        // MIDDLE.
        h.assertTrue(h.getBlockState(segments[0]).getValue(HangingBracketBlock.SEGMENT) == HangingBracketBlock.Segment.ROOT, "root");
        h.assertTrue(h.getBlockState(segments[1]).getValue(HangingBracketBlock.SEGMENT) == HangingBracketBlock.Segment.MIDDLE, "middle");

        // Hang an emblem from the tip; it holds an item like any other.
        var below = new BlockPos(1, 1, -1);
        // armAbove looks at the block above a position; under the tip it returns the arm's facing.
        h.assertTrue(HangingBracketBlock.armAbove(h.getLevel(), h.absolutePos(below)).orElse(null) == Direction.NORTH,
                "the tip holds what hangs");
        h.assertTrue(HangingBracketBlock.armAbove(h.getLevel(), h.absolutePos(new BlockPos(1, 1, 0))).isEmpty(),
                "a middle segment holds nothing");
        // No emblem hangs below yet, so the tip's HUNG is still false.
        h.assertFalse(h.getBlockState(segments[2]).getValue(HangingBracketBlock.HUNG),
                "a bare tip shows eye loops, no chains");
        // The emblem faces east, across the arm, and is marked as hanging; it has no stone behind
        // it, only the bracket tip above.
        h.setBlock(below, emblem(EmblemFinish.GILDED).setValue(ReliefBlock.FACING, Direction.EAST)
                .setValue(EmblemBlock.HANGING, true));
        // Setting the emblem below must switch the tip's HUNG on without any further call.
        h.assertTrue(h.getBlockState(segments[2]).getValue(HangingBracketBlock.HUNG),
                "the tip hangs chains down to the emblem");
        h.assertFalse(h.getBlockState(segments[1]).getValue(HangingBracketBlock.HUNG),
                "a middle segment never hangs anything");

        // The hanging emblem takes an item from the hand like a wall emblem does.
        use(h, below, player(h, new ItemStack(Items.DIAMOND)));
        h.assertTrue(be(h, below).item().is(Items.DIAMOND), "the hanging emblem holds a diamond");

        // Using the root turns the pattern of the whole arm at once.
        var before = h.getBlockState(segments[2]).getValue(HangingBracketBlock.PATTERN);
        // An empty hand on the root is the action that turns the pattern.
        use(h, segments[0], player(h, ItemStack.EMPTY));
        for (var s : segments) {
            // The tip's old pattern is compared against every segment, so all three must have
            // shared one pattern before and all step to the same next one.
            h.assertTrue(h.getBlockState(s).getValue(HangingBracketBlock.PATTERN) == before.next(), s + " turned");
        }

        // Breaking the root drops the three brackets and what hung from them, once each.
        GameTestSupport.clearAround(h, ItemEntity.class, 6.0);
        // Only the root is broken; the other two segments and the hanging emblem must drop too.
        h.getLevel().destroyBlock(h.absolutePos(segments[0]), true);
        // A box within 4 blocks of the spot under the tip covers the whole arm and the emblem
        // below it.
        var area = new net.minecraft.world.phys.AABB(h.absolutePos(new BlockPos(1, 1, -1))).inflate(4.0);
        var drops = h.getLevel().getEntitiesOfClass(ItemEntity.class, area);
        // Counts are summed over stacks, not entities, since several items can come down as one
        // entity.
        int brackets = drops.stream().filter(e -> e.getItem().is(EmblemContent.HANGING_BRACKET_ITEM.get()))
                .mapToInt(e -> e.getItem().getCount()).sum();
        int diamonds = drops.stream().filter(e -> e.getItem().is(Items.DIAMOND))
                .mapToInt(e -> e.getItem().getCount()).sum();
        int emblems = drops.stream().filter(e -> e.getItem().is(EmblemContent.EMBLEM_ITEM.get()))
                .mapToInt(e -> e.getItem().getCount()).sum();
        h.assertTrue(brackets == 3 && diamonds == 1 && emblems == 1,
                "drops: " + brackets + " brackets, " + emblems + " emblems, " + diamonds + " diamonds");
        h.succeed();
    }

    /** Guild blocks resist withers, dragons, explosions, pistons and relocation. */
    @GameTest(template = EMPTY)
    public static void guildBlocksAreProtected(GameTestHelper h) {
        // The casts give both blocks one element type for the list.
        for (var block : List.of((ReliefBlock) EmblemContent.EMBLEM.get(),
                (ReliefBlock) EmblemContent.PLAQUE.get())) {
            var s = block.defaultBlockState();
            h.assertTrue(s.is(de.pelderix.neon.datagen.NeonDataGen.HOLDS_VALUE), block + " holds value");
            h.assertTrue(s.is(net.minecraft.tags.BlockTags.WITHER_IMMUNE)
                    && s.is(net.minecraft.tags.BlockTags.DRAGON_IMMUNE)
                    && s.is(de.pelderix.neon.datagen.NeonDataGen.CREATE_NON_BREAKABLE), block + " protected");
            // At least 1200, the blast resistance of vanilla obsidian.
            h.assertTrue(block.getExplosionResistance() >= 1200.0F, block + " blast-proof");
        }
        // The bracket joins this second loop only; the tags and blast checks above are made for
        // the relief blocks alone.
        for (var block : List.of((net.minecraft.world.level.block.Block) EmblemContent.EMBLEM.get(),
                (net.minecraft.world.level.block.Block) EmblemContent.PLAQUE.get(),
                (net.minecraft.world.level.block.Block) EmblemContent.HANGING_BRACKET.get())) {
            var s = block.defaultBlockState();
            // PushReaction.BLOCK means a piston will neither push nor pull these blocks.
            h.assertTrue(s.getPistonPushReaction() == PushReaction.BLOCK,
                    block + " can't be pushed");
            h.assertTrue(s.is(net.neoforged.neoforge.common.Tags.Blocks.RELOCATION_NOT_SUPPORTED),
                    block + " in c:relocation_not_supported");
        }
        h.succeed();
    }

    /** Every finish has a name, and a copper emblem is named by its finish. */
    @GameTest(template = EMPTY)
    public static void everyFinishHasAName(GameTestHelper h) {
        // English translations from the language file, queried by key.
        var lang = LangGameTests.english(h);
        // Every missing key is collected first, so one failure lists all of them.
        var missing = new ArrayList<String>();
        for (var block : List.of("emblem", "plaque")) {
            for (var finish : EmblemFinish.values()) {
                if (!lang.has(GuildItems.finishKey(block, finish))) missing.add(GuildItems.finishKey(block, finish));
            }
        }
        // One key per oxidation stage, 0 to 3, the same range the aging test walks through.
        for (int s = 0; s < 4; s++) {
            if (!lang.has(GuildItems.stageKey(s))) missing.add(GuildItems.stageKey(s));
        }
        for (var item : List.of(EmblemContent.EMBLEM_ITEM.get(), EmblemContent.HANGING_BRACKET_ITEM.get(),
                EmblemContent.GOLD_LEAF.get(), EmblemContent.GILDERS_BOOK.get())) {
            // Each listed item needs a flavor line under its description id with ".flavor" added.
            var key = item.getDescriptionId() + ".flavor";
            if (!lang.has(key)) missing.add(key);
        }
        h.assertTrue(missing.isEmpty(), "missing English: " + missing);

        var copper = new ItemStack(EmblemContent.EMBLEM_ITEM.get());
        // A stack whose block state sets only the finish, as a crafted copper emblem would carry.
        copper.set(DataComponents.BLOCK_STATE,
                net.minecraft.world.item.component.BlockItemStateProperties.EMPTY
                        .with(ReliefBlock.FINISH, EmblemFinish.COPPER));
        // The name must be a translatable text keyed by the copper finish key, not by the item's
        // plain description id.
        h.assertTrue(copper.getHoverName().getContents() instanceof net.minecraft.network.chat.contents.TranslatableContents t
                        && t.getKey().equals(GuildItems.finishKey("emblem", EmblemFinish.COPPER)),
                "a copper emblem is named by its finish");
        h.succeed();
    }

    /** The book comes back from crafting one use worn, and wears out by use. */
    @GameTest(template = EMPTY)
    public static void theGildersBookComesBack(GameTestHelper h) {
        var book = new ItemStack(EmblemContent.GILDERS_BOOK.get());
        // The crafting remainder is what stays in the grid after a craft that uses the book.
        var back = book.getCraftingRemainingItem();
        h.assertTrue(back.is(EmblemContent.GILDERS_BOOK.get()) && back.getDamageValue() == 1,
                "the book comes back, one use worn: " + back);

        var last = book.copy();
        // Damage one below the maximum is the book's last use; the remainder must then be empty
        // instead of a fully worn book.
        last.setDamageValue(last.getMaxDamage() - 1);
        h.assertTrue(last.getCraftingRemainingItem().isEmpty(), "the last use wears it out");

        // The gold leaf recipe makes 8 leaves.
        var recipe = h.getLevel().getRecipeManager().byKey(de.pelderix.neon.Neon.id("gold_leaf")).orElseThrow();
        // The result needs registry access to be built; one ingot must give 8 leaves.
        h.assertTrue(recipe.value().getResultItem(h.getLevel().registryAccess()).getCount() == 8,
                "8 leaves an ingot");
        h.succeed();
    }

    /**
     * Ten thousand random inserts, takes, breaks, placements, joins, gildings, waxings and random
     * ticks. After each one the count of every tracked item, in the player's inventory, in the
     * emblems and on the ground, has to stay the same, and gold leaf and honeycomb have to be
     * spent exactly as paid.
     */
    @GameTest(template = EMPTY, batch = "neon_guild_dupe", timeoutTicks = 400)
    public static void tenThousandRandomOperationsDupeNothing(GameTestHelper h) {
        // A 2x2 of cells, each with stone behind it.
        var cells = List.of(
                new BlockPos(1, 2, 1), new BlockPos(0, 2, 1),
                new BlockPos(1, 1, 1), new BlockPos(0, 1, 1));
        // The same 2x2 layout as the join test, with stone behind every cell before any emblem is
        // placed.
        for (var c : cells) h.setBlock(c.south(), Blocks.STONE);
        // Clears loose items within the census radius, so the first census sees only this test's
        // items.
        GameTestSupport.clearAround(h, ItemEntity.class, 6.0);
        Player p = player(h, ItemStack.EMPTY);
        var background = new Item[] { Items.DIAMOND, Items.EMERALD, Items.APPLE, Items.NETHER_STAR };
        // Three of each background item, enough to fill cells and keep some in the inventory.
        for (var item : background) p.getInventory().add(new ItemStack(item, 3));
        // Four emblem items, one for each cell.
        p.getInventory().add(new ItemStack(EmblemContent.EMBLEM_ITEM.get(), 4));
        // Gold leaf and honeycomb are used up by design, so they are left out of the census and
        // checked against the leaves and combs counters.
        p.getInventory().add(new ItemStack(EmblemContent.GOLD_LEAF.get(), 64));
        p.getInventory().add(new ItemStack(Items.HONEYCOMB, 64));

        // Snapshot every later census must equal.
        var start = census(h, p, cells, background);
        int leaves = 64, combs = 64; // what the player should still hold

        // A fixed seed, so a failure at a given operation number repeats on the next run.
        var random = RandomSource.create(1393L);
        var block = EmblemContent.EMBLEM.get();
        for (int op = 0; op < 10000; op++) {
            BlockPos cell = cells.get(random.nextInt(cells.size()));
            boolean placed = h.getBlockState(cell).is(block);
            // Eight outcomes: inserting and placing have two each, so they come twice as often as
            // the others; 7 falls to the default branch and ages the cell.
            switch (random.nextInt(8)) {
                case 0, 1 -> { // hand an item in
                    // A break inside a switch arm leaves only the switch, so the census still runs
                    // after a skipped operation.
                    if (!placed) break;
                    // If every stack of the chosen item is inside emblems, hold finds none and
                    // leaves the hand empty, so this use takes an item out instead.
                    hold(p, background[random.nextInt(background.length)]);
                    use(h, cell, p);
                }
                case 2 -> { // take one out
                    if (!placed) break;
                    hold(p, null);
                    use(h, cell, p);
                }
                case 3 -> { // break one and pick up its drops
                    if (!placed) break;
                    // Drops are picked up at once, so the census sees them in the inventory rather
                    // than on the ground.
                    h.getLevel().destroyBlock(h.absolutePos(cell), true);
                    pickUp(h, p);
                }
                case 4, 5 -> { // a fresh emblem into an empty cell: place it and join
                    // Only an empty cell, and only while the player still has an emblem item to
                    // spend.
                    if (placed || p.getInventory().countItem(EmblemContent.EMBLEM_ITEM.get()) == 0) break;
                    // One emblem item leaves the inventory for the one placed block, which census
                    // counts as an emblem item, so the total stays the same.
                    take(p, EmblemContent.EMBLEM_ITEM.get());
                    // One placement in three is copper, the rest iron; gilded emblems only arise
                    // from gilding.
                    var finish = random.nextInt(3) == 0 ? EmblemFinish.COPPER : EmblemFinish.IRON;
                    h.setBlock(cell, emblem(finish));
                    // The join is attempted on every placement; a refused join is fine here and
                    // its result is ignored.
                    block.tryJoin(h.getLevel(), h.absolutePos(cell));
                }
                case 6 -> { // gild or wax
                    if (!placed) break;
                    var s = h.getBlockState(cell);
                    // Unwaxed copper gets honeycomb; anything else gets gold leaf, unless it is
                    // already gilded. For example, waxed copper or iron gets a leaf, and a gilded
                    // emblem is skipped.
                    boolean wax = s.getValue(ReliefBlock.FINISH) == EmblemFinish.COPPER
                            && !s.getValue(ReliefBlock.WAXED);
                    if (!wax && s.getValue(ReliefBlock.FINISH) == EmblemFinish.GILDED) break;
                    var material = wax ? Items.HONEYCOMB : EmblemContent.GOLD_LEAF.get();
                    if (p.getInventory().countItem(material) == 0) break;
                    // A single takes one of them; a joined surface takes one for each of
                    // its four emblems
                    int parts = s.getValue(EmblemBlock.PART) == EmblemBlock.Part.SINGLE ? 1 : 4;
                    hold(p, material);
                    // Worked out before the use, from the stack hold put in hand: with 3 leaves on
                    // a joined surface pays is false, and nothing may be spent.
                    boolean pays = p.getMainHandItem().getCount() >= parts;
                    use(h, cell, p);
                    if (!pays) break; // refused: nothing spent
                    // The expected counters follow the cost, so the check below catches both
                    // overspending and refunds.
                    if (wax) combs -= parts; else leaves -= parts;
                }
                default -> { // age
                    if (!placed) break;
                    // Drives aging directly, as in the copper test, with the same seeded source.
                    h.getBlockState(cell).randomTick(h.getLevel(), h.absolutePos(cell), random);
                }
            }

            // Map equality compares the count of every item against the snapshot.
            var now = census(h, p, cells, background);
            if (!now.equals(start)) {
                h.fail("operation " + op + " changed the count: " + start + " became " + now);
                return;
            }
            // Consumables are checked on their own: the inventory must match exactly what the paid
            // branches subtracted.
            if (p.getInventory().countItem(EmblemContent.GOLD_LEAF.get()) != leaves
                    || p.getInventory().countItem(Items.HONEYCOMB) != combs) {
                h.fail("operation " + op + ": leaves or honeycomb went missing or appeared");
                return;
            }
        }
        h.succeed();
    }

    /**
     * Counts the tracked items and emblems: in the player's inventory, placed as blocks and held
     * in them, and lying on the ground.
     */
    private static Map<Item, Integer> census(GameTestHelper h, Player p,
                                             List<BlockPos> cells, Item[] background) {
        // Sorted by each item's string form, so failure messages list items in a stable order.
        var out = new TreeMap<Item, Integer>((a, b) ->
                a.toString().compareTo(b.toString()));
        // Background items plus the emblem item: these get an entry even when the inventory holds
        // none.
        var counted = new ArrayList<>(List.of(background));
        counted.add(EmblemContent.EMBLEM_ITEM.get());
        // Putting every counted item, even at zero, gives start and later maps the same keys for
        // these items.
        for (var i : counted) out.put(i, p.getInventory().countItem(i));
        for (var c : cells) {
            // Each placed emblem counts as one emblem item, so placing one from the inventory and
            // breaking it back into drops both keep the total.
            if (h.getBlockState(c).is(EmblemContent.EMBLEM.get())) {
                out.merge(EmblemContent.EMBLEM_ITEM.get(), 1, Integer::sum);
                if (h.getBlockEntity(c) instanceof de.pelderix.neon.emblem.EmblemBlockEntity be && !be.isEmpty()) {
                    // The emblem's contents add their own item and count.
                    out.merge(be.item().getItem(), be.item().getCount(), Integer::sum);
                }
            }
        }
        // Loose items within 6 blocks of the template origin, of any type, are merged in, so a
        // stray drop of any item changes the map.
        for (var e : h.getLevel().getEntitiesOfClass(ItemEntity.class,
                new net.minecraft.world.phys.AABB(h.absolutePos(BlockPos.ZERO)).inflate(6.0))) {
            out.merge(e.getItem().getItem(), e.getItem().getCount(), Integer::sum);
        }
        return out;
    }

    /** Puts a stack of {@code item} into the selected slot, or empties it when {@code item} is null. */
    private static void hold(Player p, Item item) {
        var inv = p.getInventory();
        var hand = inv.getSelected();
        // Already holding that item: the current stack stays as it is.
        if (item != null && hand.is(item)) return;
        if (!hand.isEmpty()) {
            // Move it to a free slot instead of dropping it.
            int free = -1;
            for (int i = 0; i < inv.items.size() && free < 0; i++) {
                if (i != inv.selected && inv.items.get(i).isEmpty()) free = i;
            }
            // Without a free slot the hand stack would have nowhere to go.
            if (free < 0) throw new IllegalStateException("inventory full");
            inv.items.set(free, hand);
            inv.items.set(inv.selected, ItemStack.EMPTY);
        }
        // For null the hand is now empty, which is all that was asked.
        if (item == null) return;
        for (int i = 0; i < inv.items.size(); i++) {
            // The first other slot holding the item is swapped into the hand; if none exists the
            // hand is left empty.
            if (i != inv.selected && inv.items.get(i).is(item)) {
                inv.items.set(inv.selected, inv.items.get(i));
                inv.items.set(i, ItemStack.EMPTY);
                return;
            }
        }
    }

    /**
     * Shrinks the first stack of the item by one; with none in the inventory it does nothing, so
     * callers check the count first.
     */
    private static void take(Player p, Item item) {
        var inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (inv.getItem(i).is(item)) {
                inv.getItem(i).shrink(1);
                return;
            }
        }
    }

    /**
     * Collects every loose item within the census radius, the same box census counts, into the
     * player's inventory.
     */
    private static void pickUp(GameTestHelper h, Player p) {
        for (var e : h.getLevel().getEntitiesOfClass(ItemEntity.class,
                new net.minecraft.world.phys.AABB(h.absolutePos(BlockPos.ZERO)).inflate(6.0))) {
            // The stack is copied before the entity is discarded, so the inventory gets its own
            // stack; a failed add throws, so items are never silently lost.
            var s = e.getItem().copy();
            e.discard();
            if (!p.getInventory().add(s)) throw new IllegalStateException("inventory full picking up " + s);
        }
    }
}
