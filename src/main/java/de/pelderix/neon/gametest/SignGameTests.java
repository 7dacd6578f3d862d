/*
 * Runs in-world game tests for the signboard: boards placed next to each other merge into one sign
 * run by a single controller block entity, and the tests check joining, splitting, handing over
 * the design on breaks, the size limit, ownership, chunk borders, pistons, edit rights and limits,
 * old NBT, the payload codec, text fitting, the wipe command, stencils and the census. The shared
 * helpers place north-facing boards one tick apart through a GameTestSequence and run the
 * assertions two ticks after the last placement. Positions passed to the helpers are relative to
 * the test structure; `controller` turns them into absolute positions before asking SignPlane.
 * Tests that need mock server players skip themselves through GameTestSupport when those are
 * unavailable, and remove their players from the player list before succeeding.
 */
package de.pelderix.neon.gametest;

import de.pelderix.neon.command.PackCheck;
import de.pelderix.neon.design.DesignComponents;
import de.pelderix.neon.design.KeyCut;
import de.pelderix.neon.design.SignFont;
import de.pelderix.neon.design.SignKeyItem;
import de.pelderix.neon.design.StencilItem;
import de.pelderix.neon.logic.DisplayLines;
import de.pelderix.neon.logic.SignDesign;
import de.pelderix.neon.logic.TextLayout;
import de.pelderix.neon.sign.SignAccess;
import de.pelderix.neon.sign.SignCensus;
import de.pelderix.neon.sign.SignCommands;
import de.pelderix.neon.sign.SignContent;
import de.pelderix.neon.sign.SignControllerBlockEntity;
import de.pelderix.neon.sign.SignEdits;
import de.pelderix.neon.sign.SignPayloads;
import de.pelderix.neon.sign.SignPlane;
import de.pelderix.neon.sign.SignboardBlock;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestSequence;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * With template prefixing turned off, the template names below are used as written under the
 * "neon" namespace, not prefixed with the class name.
 */
@GameTestHolder("neon")
@PrefixGameTestTemplate(false)
public final class SignGameTests {

	/**
	 * The small room fits every test except those that need a 17-block row, a chunk border or a
	 * sign larger than the room.
	 */
	private static final String ROOM = "empty_3x3";
	/**
	 * Seventeen blocks wide: room for one more board than a sign may span, and always room for a
	 * pair of columns on both sides of a chunk border.
	 */
	private static final String HALL = "empty_17x17";

	private SignGameTests() {
	}

	/**
	 * Every helper assumes a north-facing board, so `cell` also lays out the plane with NORTH; a
	 * board turned to another facing is built from this state with FACING changed.
	 */
	private static BlockState board() {
		return SignContent.OAK_SIGNBOARD.block().get().defaultBlockState().setValue(SignboardBlock.FACING, Direction.NORTH);
	}

	/**
	 * Steps dx cells toward the sign's right and dy cells down from the top-left cell, as laid out
	 * by SignPlane for a north-facing sign.
	 */
	private static BlockPos cell(BlockPos topLeft, int dx, int dy) {
		return SignPlane.at(topLeft, Direction.NORTH, dx, dy);
	}

	/**
	 * Gives null instead of an empty Optional when the part has no controller, so callers either
	 * check it or fail with an exception inside the test.
	 */
	private static SignControllerBlockEntity controller(GameTestHelper h, BlockPos rel) {
		return SignPlane.controllerOf(h.getLevel(), h.absolutePos(rel)).orElse(null);
	}

	/**
	 * Fails the test unless the part at rel reaches a controller whose sign is exactly w by hgt,
	 * and returns that controller for further checks.
	 */
	private static SignControllerBlockEntity assertSign(GameTestHelper h, BlockPos rel, int w, int hgt) {
		SignControllerBlockEntity be = controller(h, rel);
		h.assertTrue(be != null, "the part at " + rel + " finds its controller");
		// The message reads width and height eagerly, so this line must stay after the null check,
		// which throws on failure and ends the lambda there.
		h.assertTrue(be.width() == w && be.height() == hgt, "the sign at " + rel + " is " + w + " x " + hgt + ", was " + be.width() + " x " + be.height());
		return be;
	}

	/**
	 * Subtracts the structure origin from an absolute position; with the origin at (100, -60,
	 * 200), the position (102, -58, 202) becomes (2, 2, 2).
	 */
	private static BlockPos rel(GameTestHelper h, BlockPos abs) {
		return abs.subtract(h.absolutePos(BlockPos.ZERO));
	}

	/**
	 * Queues each placement one tick after the one before it, in list order, so every board joins
	 * its neighbours one at a time; `then` runs two ticks after the last board and the test
	 * succeeds if it throws nothing.
	 */
	private static void build(GameTestHelper h, List<BlockPos> parts, Runnable then) {
		place(h, parts, then).thenSucceed();
	}

	/** As {@link #build}, but the caller decides when the test succeeds. */
	private static GameTestSequence place(GameTestHelper h, List<BlockPos> parts, Runnable then) {
		GameTestSequence seq = h.startSequence();
		for (BlockPos p : parts) {
			seq.thenExecuteAfter(1, () -> h.setBlock(p, board()));
		}
		return seq.thenExecuteAfter(2, then);
	}

	/**
	 * Row-major, top row first: a 3 x 2 rectangle gives the offsets (0,0), (1,0), (2,0), (0,1),
	 * (1,1), (2,1).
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

	private static SignDesign text(String... lines) {
		return SignDesign.DEFAULT.withLines(List.of(lines));
	}

	/**
	 * Puts a mock player half a block below the cell's centre and two blocks toward negative Z,
	 * which is in front of a north-facing board; each call makes a new player at the same spot.
	 */
	private static ServerPlayer player(GameTestHelper h, BlockPos rel) {
		ServerPlayer p = h.makeMockServerPlayerInLevel();
		Vec3 at = Vec3.atCenterOf(h.absolutePos(rel)).add(0, -0.5, -2);
		p.moveTo(at.x, at.y, at.z);
		return p;
	}

	/**
	 * Removes the mock players from the server's player list so they don't stay behind once the
	 * test ends.
	 */
	private static void leave(GameTestHelper h, ServerPlayer... players) {
		for (ServerPlayer p : players) {
			h.getLevel().getServer().getPlayerList().remove(p);
		}
	}

	@GameTest(template = ROOM)
	public static void boardsJoinIntoOneSign(GameTestHelper h) {
		BlockPos tl = new BlockPos(2, 2, 2);
		build(h, rect(tl, 3, 2), () -> {
			SignControllerBlockEntity be = assertSign(h, tl, 3, 2);
			for (BlockPos p : rect(tl, 3, 2)) {
				h.assertTrue(controller(h, p) == be, "every part leads to the same controller: " + p);
			}
			// Counts the positions that hold a controller block entity; all six cells are checked,
			// not only the top-left one.
			long controllers = rect(tl, 3, 2).stream().filter(p -> SignAccess.isController(h.getLevel(), h.absolutePos(p))).count();
			h.assertTrue(controllers == 1, "one block entity for six parts, found " + controllers);
			// The top middle cell lies on the top row, so it has a neighbour below and none above.
			h.assertTrue(!h.getBlockState(cell(tl, 1, 0)).getValue(SignboardBlock.UP) && h.getBlockState(cell(tl, 1, 0)).getValue(SignboardBlock.DOWN),
					"the top middle part is joined down, not up");
		});
	}

	@GameTest(template = ROOM)
	public static void boardsPlacedTogetherJoin(GameTestHelper h) {
		BlockPos tl = new BlockPos(2, 2, 2);
		// Places all six boards in the same tick, unlike `build`, to check that joining doesn't
		// depend on placement order or delay.
		for (BlockPos p : rect(tl, 3, 2)) {
			h.setBlock(p, board());
		}
		// A south-facing board away from the rectangle has to form a 1 x 1 sign of its own.
		h.setBlock(new BlockPos(0, 0, 2), board().setValue(SignboardBlock.FACING, Direction.SOUTH));
		h.runAfterDelay(3, () -> {
			assertSign(h, tl, 3, 2);
			assertSign(h, new BlockPos(0, 0, 2), 1, 1);
			h.succeed();
		});
	}

	@GameTest(template = ROOM)
	public static void breakingAPartSplitsTheSign(GameTestHelper h) {
		BlockPos tl = new BlockPos(2, 2, 2);
		GameTestSequence seq = h.startSequence();
		for (BlockPos p : rect(tl, 3, 1)) {
			seq.thenExecuteAfter(1, () -> h.setBlock(p, board()));
		}
		seq.thenExecuteAfter(2, () -> {
			SignControllerBlockEntity be = assertSign(h, tl, 3, 1);
			// Gives the sign a design before the break so the check afterwards can see which piece
			// kept it.
			be.setDesign(text("BAKERY"), List.of());
			// Breaking the middle of a 3 x 1 row leaves two cells with a gap between them.
			h.destroyBlock(cell(tl, 1, 0));
		}).thenExecuteAfter(2, () -> {
			SignControllerBlockEntity left = assertSign(h, cell(tl, 0, 0), 1, 1);
			SignControllerBlockEntity right = assertSign(h, cell(tl, 2, 0), 1, 1);
			h.assertTrue(left != right, "two signs now");
			long withText = List.of(left, right).stream().filter(b -> b.design().visibleLines().equals(List.of("BAKERY"))).count();
			h.assertTrue(withText == 1, "the design stays on exactly one piece, found " + withText);
			// The left piece's RIGHT flag must be cleared because its right-hand neighbour is
			// gone.
			h.assertFalse(h.getBlockState(cell(tl, 0, 0)).getValue(SignboardBlock.RIGHT), "the left piece forgets the gap");
		}).thenSucceed();
	}

	@GameTest(template = ROOM)
	public static void controllerBreakHandsOverTheDesign(GameTestHelper h) {
		BlockPos tl = new BlockPos(2, 2, 2);
		UUID owner = UUID.randomUUID();
		GameTestSequence seq = h.startSequence();
		for (BlockPos p : rect(tl, 3, 2)) {
			seq.thenExecuteAfter(1, () -> h.setBlock(p, board()));
		}
		// One-element arrays carry the sign id and controller position from the first step to the
		// second, since lambdas can only capture effectively final locals.
		UUID[] id = new UUID[1];
		BlockPos[] ctrl = new BlockPos[1];
		seq.thenExecuteAfter(2, () -> {
			SignControllerBlockEntity be = assertSign(h, tl, 3, 2);
			be.setDesign(text("CHEESE", "SINCE 1702"), List.of());
			be.setOwner(owner, "Gil");
			id[0] = be.signId();
			ctrl[0] = rel(h, be.getBlockPos());
			// Breaks the controller cell itself, wherever in the 3 x 2 rectangle the sign placed
			// it.
			h.destroyBlock(ctrl[0]);
		}).thenExecuteAfter(2, () -> {
			SignControllerBlockEntity heir = null;
			int parts = 0;
			for (BlockPos p : rect(tl, 3, 2)) {
				// The broken controller cell is now air and has no controller, so it is left out
				// of the count.
				if (p.equals(ctrl[0])) {
					continue;
				}
				SignControllerBlockEntity be = controller(h, p);
				h.assertTrue(be != null, "every part left belongs to a sign: " + p);
				parts++;
				if (be.signId().equals(id[0])) {
					heir = be;
				}
			}
			h.assertTrue(parts == 5, "five parts left");
			h.assertTrue(heir != null, "one piece keeps the sign's id");
			h.assertTrue(heir.design().visibleLines().equals(List.of("CHEESE", "SINCE 1702")), "and its text: " + heir.design().lines());
			h.assertTrue(owner.equals(heir.owner()), "and its owner");
			// Five of six cells remain, and the piece that keeps the id, text and owner has to
			// cover at least three of them.
			h.assertTrue(heir.width() * heir.height() >= 3, "the heir is the largest piece: " + heir.width() + " x " + heir.height());
		}).thenSucceed();
	}

	@GameTest(template = HALL, timeoutTicks = 200)
	public static void signsStopAtTheSizeLimit(GameTestHelper h) {
		BlockPos tl = new BlockPos(16, 3, 8);
		// Seventeen boards in one row: the first sixteen form a 16 x 1 sign and the last one is
		// left as a sign of its own.
		build(h, rect(tl, 17, 1), () -> {
			assertSign(h, tl, 16, 1);
			assertSign(h, cell(tl, 16, 0), 1, 1);
		});
	}

	@GameTest(template = ROOM)
	public static void strangersBoardsStayApart(GameTestHelper h) {
		BlockPos a = new BlockPos(1, 2, 2);
		BlockPos b = cell(a, 1, 0);
		h.setBlock(a, board());
		h.runAfterDelay(2, () -> {
			// The first board is given an owner before its neighbour is placed.
			controller(h, a).setOwner(UUID.randomUUID(), "Owner");
			h.setBlock(b, board());
			// The second board gets a different owner in the same tick it is placed; three ticks
			// later both must still be 1 x 1.
			controller(h, b).setOwner(UUID.randomUUID(), "Stranger");
		});
		h.runAfterDelay(5, () -> {
			assertSign(h, a, 1, 1);
			assertSign(h, b, 1, 1);
			h.succeed();
		});
	}

	@GameTest(template = HALL)
	public static void chunkBorderReconnects(GameTestHelper h) {
		// Absolute X of the structure origin, used to find where the chunk border falls inside the
		// hall.
		int ax = h.absolutePos(BlockPos.ZERO).getX();
		// offset of the last block column in a chunk, so the next column lies in the neighbouring chunk
		int r = 0;
		// Raises r until the absolute X is the last column of its chunk; with ax = 37, 37 & 15 =
		// 5, so r ends at 10 and X = 47. r is never above 15, so r + 1 stays inside the 17-wide
		// hall.
		while (((ax + r) & 15) != 15) {
			r++;
		}
		BlockPos east = new BlockPos(r + 1, 3, 8);
		BlockPos west = new BlockPos(r, 3, 8);
		// Chunk index is X >> 4: X = 47 is in chunk 2 and X = 48 in chunk 3.
		h.assertTrue(h.absolutePos(east).getX() >> 4 != h.absolutePos(west).getX() >> 4, "the two parts are in two chunks");
		place(h, List.of(east, west), () -> {
			SignControllerBlockEntity be = assertSign(h, east, 2, 1);
			h.assertTrue(controller(h, west) == be, "both chunks' parts find the same controller");
			be.setDesign(text("FERRY"), List.of());
			// Picks the part that isn't the controller, so the controller and its design stay in
			// place.
			BlockPos gone = rel(h, be.getBlockPos()).equals(east) ? west : east;
			BlockPos abs = h.absolutePos(gone);
			// clear the part straight in the chunk section, so no neighbour updates reach the sign
			var chunk = h.getLevel().getChunkAt(abs);
			var section = chunk.getSection(chunk.getSectionIndex(abs.getY()));
			section.setBlockState(abs.getX() & 15, abs.getY() & 15, abs.getZ() & 15, Blocks.AIR.defaultBlockState());
			// UPDATE_ALL sends the change to clients; the state set in the section above skips the
			// level's usual update path.
			h.getLevel().sendBlockUpdated(abs, board(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
			// Unloading and loading the controller again makes it look at its parts anew and find
			// the missing one.
			be.onChunkUnloaded();
			be.onLoad();
		});
		// Counted from the start of the test, not from the end of `place`: the two placements and
		// the final step take four ticks, leaving about eight after the reload.
		h.runAfterDelay(12, () -> {
			// The surviving board is whichever of the two cells still holds a signboard.
			BlockPos surviving = h.getBlockState(east).is(SignContent.OAK_SIGNBOARD.block().get()) ? east : west;
			SignControllerBlockEntity be = assertSign(h, surviving, 1, 1);
			h.assertTrue(be.design().visibleLines().equals(List.of("FERRY")), "the design stays: " + be.design().lines());
			BlockState s = h.getBlockState(surviving);
			h.assertFalse(s.getValue(SignboardBlock.LEFT) || s.getValue(SignboardBlock.RIGHT), "no flag points into the gap");
			h.succeed();
		});
	}

	@GameTest(template = ROOM)
	public static void pistonCantPushAPart(GameTestHelper h) {
		BlockPos left = new BlockPos(2, 1, 2);
		BlockPos right = cell(left, 1, 0);
		h.setBlock(left, board());
		h.setBlock(right, board());
		BlockState part = board();
		// The push reaction, the relocation tag and the axe tag are properties of the block state,
		// so they are checked at once, before any piston is placed.
		h.assertTrue(part.getPistonPushReaction() == PushReaction.BLOCK, "push reaction BLOCK");
		h.assertTrue(part.is(Tags.Blocks.RELOCATION_NOT_SUPPORTED), "in c:relocation_not_supported");
		h.assertTrue(part.is(BlockTags.MINEABLE_WITH_AXE), "mined with an axe");
		h.runAfterDelay(2, () -> {
			for (BlockPos target : List.of(left, right)) {
				// Each piston sits in front of a board, facing south into it, with a redstone
				// block on top to power it.
				BlockPos piston = target.north();
				h.setBlock(piston, Blocks.PISTON.defaultBlockState().setValue(DirectionalBlock.FACING, Direction.SOUTH));
				h.setBlock(piston.above(), Blocks.REDSTONE_BLOCK);
			}
		});
		h.runAfterDelay(8, () -> {
			for (BlockPos target : List.of(left, right)) {
				h.assertBlockPresent(SignContent.OAK_SIGNBOARD.block().get(), target);
				// A piston that could not push stays retracted; the board must stay in place and
				// the two cells must still form one 2 x 1 sign.
				h.assertFalse(h.getBlockState(target.north()).getValue(PistonBaseBlock.EXTENDED), "the piston at " + target.north() + " stays in");
			}
			assertSign(h, left, 2, 1);
			h.succeed();
		});
	}

	@GameTest(template = ROOM)
	public static void onlyTheOwnerAndKeyHoldersEdit(GameTestHelper h) {
		if (GameTestSupport.skipMockServerPlayers(h)) {
			return;
		}
		BlockPos pos = new BlockPos(1, 1, 2);
		h.setBlock(pos, board());
		h.runAfterDelay(2, () -> {
			ServerPlayer owner = player(h, pos);
			ServerPlayer friend = player(h, pos);
			SignControllerBlockEntity be = controller(h, pos);
			be.setOwner(owner.getUUID(), owner.getGameProfile().getName());

			BlockPos abs = h.absolutePos(pos);
			// `submit` returns a future; a refused edit is expected to be complete at once, so
			// getNow reads its result.
			var refused = SignEdits.submit(friend, abs, text("MINE NOW"), SignEdits.Source.EDITOR);
			h.assertTrue(refused.getNow(null) == SignEdits.Result.NOT_ALLOWED, "a stranger may not edit: " + refused.getNow(null));

			ItemStack key = new ItemStack(SignContent.SIGN_KEY.get());
			// The key is used by the stranger first, then by the owner, then by the stranger
			// again, so the same stack is seen uncut, cut and used up.
			SignKeyItem.useOnSign(friend, InteractionHand.MAIN_HAND, key, abs);
			h.assertTrue(!key.has(DesignComponents.SIGN_KEY.get()), "a stranger can't cut a key for someone's sign");

			SignKeyItem.useOnSign(owner, InteractionHand.MAIN_HAND, key, abs);
			KeyCut cut = key.get(DesignComponents.SIGN_KEY.get());
			h.assertTrue(cut != null && cut.sign().equals(be.signId()), "the owner cuts a key for this sign");

			SignKeyItem.useOnSign(friend, InteractionHand.MAIN_HAND, key, abs);
			h.assertTrue(key.isEmpty(), "the key is used up");
			h.assertTrue(be.editors().containsKey(friend.getUUID()), "the friend is named an editor");

			// An accepted edit is not read back at once; the design is checked four ticks later.
			SignEdits.submit(friend, abs, text("OPEN"), SignEdits.Source.EDITOR);
			h.runAfterDelay(4, () -> {
				h.assertTrue(be.design().visibleLines().equals(List.of("OPEN")), "the key holder edits: " + be.design().lines());

				ItemStack second = new ItemStack(SignContent.SIGN_KEY.get());
				// The first use with the second key cuts it for this sign; the second use, with
				// shift held, changes the lock and clears the editor list.
				SignKeyItem.useOnSign(owner, InteractionHand.MAIN_HAND, second, abs);
				owner.setShiftKeyDown(true);
				SignKeyItem.useOnSign(owner, InteractionHand.MAIN_HAND, second, abs);
				h.assertTrue(be.editors().isEmpty(), "changing the lock forgets the editors");
				// The friend tries the second key, which was cut before the lock changed, and must
				// not become an editor again.
				SignKeyItem.useOnSign(friend, InteractionHand.MAIN_HAND, second, abs);
				h.assertTrue(!be.editors().containsKey(friend.getUUID()), "an old key no longer fits");
				leave(h, owner, friend);
				h.succeed();
			});
		});
	}

	@GameTest(template = ROOM)
	public static void overLimitTextIsRefused(GameTestHelper h) {
		if (GameTestSupport.skipMockServerPlayers(h)) {
			return;
		}
		BlockPos pos = new BlockPos(1, 1, 2);
		h.setBlock(pos, board());
		h.runAfterDelay(2, () -> {
			ServerPlayer owner = player(h, pos);
			SignControllerBlockEntity be = controller(h, pos);
			be.setOwner(owner.getUUID(), owner.getGameProfile().getName());
			be.setDesign(text("KEEP"), List.of());
			BlockPos abs = h.absolutePos(pos);

			// Nine lines; the next check makes each line too long instead, at 65 characters.
			List<String> nine = Collections.nCopies(9, "LINE");
			SignEdits.Result tooMany = SignEdits.submit(owner, abs, SignDesign.DEFAULT.withLines(nine), SignEdits.Source.EDITOR).getNow(null);
			h.assertTrue(tooMany == SignEdits.Result.OVER_LIMIT, "nine lines are refused: " + tooMany);

			SignEdits.Result tooLong = SignEdits.submit(owner, abs, text("X".repeat(65)), SignEdits.Source.EDITOR).getNow(null);
			h.assertTrue(tooLong == SignEdits.Result.OVER_LIMIT, "a line of 65 characters is refused: " + tooLong);

			// Refused as UNDRAWABLE, unlike SignAccess.setLine in serverFitMatchesTheFont, which
			// stores the same text with ? in place of the missing glyph.
			SignEdits.Result undrawable = SignEdits.submit(owner, abs, text("Tee 茶"), SignEdits.Source.EDITOR).getNow(null);
			h.assertTrue(undrawable == SignEdits.Result.UNDRAWABLE, "a character only unifont draws is refused: " + undrawable);

			// None of the three refused edits may have touched the stored design.
			h.assertTrue(be.design().visibleLines().equals(List.of("KEEP")), "nothing changed: " + be.design().lines());

			ServerPlayer far = player(h, pos);
			// Moves the player nine more blocks toward negative Z, about eleven blocks in front of
			// the board's centre.
			far.moveTo(far.getX(), far.getY(), far.getZ() - 9);
			// The far player is made owner first, so the only reason left to refuse the edit is
			// distance.
			be.setOwner(far.getUUID(), "Far");
			SignEdits.Result tooFar = SignEdits.submit(far, abs, text("HELLO"), SignEdits.Source.EDITOR).getNow(null);
			h.assertTrue(tooFar == SignEdits.Result.TOO_FAR, "nine blocks away is too far: " + tooFar);

			be.setOwner(owner.getUUID(), owner.getGameProfile().getName());
			// Sixty-four characters, one fewer than the refused line above, must be accepted, and
			// the formatting code must be removed from the first line.
			SignEdits.submit(owner, abs, text("§cRED", "X".repeat(64)), SignEdits.Source.EDITOR);
			h.runAfterDelay(4, () -> {
				h.assertTrue(be.design().visibleLines().equals(List.of("RED", "X".repeat(64))),
						"formatting codes are stripped and a full line is fine: " + be.design().lines());
				leave(h, owner, far);
				h.succeed();
			});
		});
	}

	@GameTest(template = ROOM)
	public static void oldDesignLoads(GameTestHelper h) {
		BlockPos pos = new BlockPos(1, 1, 2);
		h.setBlock(pos, board());
		h.runAfterDelay(2, () -> {
			SignControllerBlockEntity be = controller(h, pos);
			RegistryAccess registries = h.getLevel().registryAccess();

			// Starts from a full save of a real controller so every key other than "design" is
			// valid, then swaps in a design compound in the old layout.
			CompoundTag tag = be.saveWithFullMetadata(registries);
			CompoundTag old = new CompoundTag();
			ListTag lines = new ListTag();
			lines.add(StringTag.valueOf("Hi"));
			old.put("lines", lines);
			old.putString("font", "neon:fascia_serif");
			old.putInt("size", 32);
			old.putInt("text_color", 0x1F2225);
			old.putString("lettering", "neon:gilded");
			tag.put("design", old);

			BlockEntity loaded = BlockEntity.loadStatic(be.getBlockPos(), be.getBlockState(), tag, registries);
			h.assertTrue(loaded instanceof SignControllerBlockEntity, "the controller loads");
			SignDesign d = ((SignControllerBlockEntity) loaded).design();
			h.assertValueEqual(d.visibleLines(), List.of("Hi"), "the text");
			h.assertValueEqual(d.treatment(), "neon:gilt", "gilded letters are gilt now");
			h.assertValueEqual(d.accentColor(), 0x1F2225, "the old shade, the text color, is the accent");
			h.assertValueEqual(d.doubled(), 1, "a 32 px line is 2x");

			// Lays the text out on a 1 x 1 board with the board's own padding.
			TextLayout.Layout layout = TextLayout.layout(d.visibleLines(), SignFont.metrics(), 1, d.doubled(), d.alignment(), 1, 1,
					SignAccess.textPadding(be.getBlockState(), d));
			h.assertTrue(layout.lines().get(0).scale() == 2 && layout.lines().get(0).height() == 18, "an 18-texel line");
			h.assertTrue(!layout.fits(), "which a one-block board can't hold: it shows cut, the editor says so");

			// The same compound is reused: each later load keeps the keys set earlier and changes
			// only the ones updated here.
			old.putInt("size", 4);
			tag.put("design", old);
			SignDesign small = ((SignControllerBlockEntity) BlockEntity.loadStatic(be.getBlockPos(), be.getBlockState(), tag, registries)).design();
			h.assertValueEqual(small.doubled(), 0, "a 4 px line is 1x");
			h.assertTrue(TextLayout.layout(small.visibleLines(), SignFont.metrics(), 1, small.doubled(), small.alignment(), 1, 1,
					SignAccess.textPadding(be.getBlockState(), small)).fits(), "and fits the board");

			// With the lettering removed, the outline colour alone chooses the treatment and
			// becomes the accent colour.
			old.remove("lettering");
			old.putInt("outline_color", 0xFFFFFF);
			tag.put("design", old);
			SignDesign outlined = ((SignControllerBlockEntity) BlockEntity.loadStatic(be.getBlockPos(), be.getBlockState(), tag, registries)).design();
			h.assertValueEqual(outlined.treatment(), "neon:outline", "an outline under paint is the outline treatment");
			h.assertValueEqual(outlined.accentColor(), 0xFFFFFF, "in its color");
			h.succeed();
		});
	}

	@GameTest(template = ROOM)
	public static void editorPayloadKeepsTreatment(GameTestHelper h) {
		if (GameTestSupport.skipMockServerPlayers(h)) {
			return;
		}
		BlockPos pos = new BlockPos(1, 1, 2);
		h.setBlock(pos, board());
		h.runAfterDelay(2, () -> {
			ServerPlayer owner = player(h, pos);
			SignControllerBlockEntity be = controller(h, pos);
			be.setOwner(owner.getUUID(), owner.getGameProfile().getName());
			BlockPos abs = h.absolutePos(pos);

			// withColors takes the text colour first and the accent second, as the checks below
			// show.
			SignDesign sent = text("Hi", "there").withTreatment("neon:drop_shade").withColors(0xE8DAB0, 0x3A2A1A).withLineDoubled(0, true);
			var buf = Unpooled.buffer();
			// Encodes into a plain heap buffer and decodes from it, the same round trip the
			// payload makes over the network.
			SignPayloads.EditSign.CODEC.encode(buf, new SignPayloads.EditSign(abs, sent, true));
			SignPayloads.EditSign got = SignPayloads.EditSign.CODEC.decode(buf);
			h.assertValueEqual(got.design(), sent, "the design through the wire");

			// Submits the decoded copy, not the original, so anything the codec lost would show up
			// in the stored design.
			SignEdits.submit(owner, abs, got.design(), SignEdits.Source.EDITOR);
			h.runAfterDelay(4, () -> {
				SignDesign d = be.design();
				h.assertValueEqual(d.treatment(), "neon:drop_shade", "the treatment is stored");
				h.assertValueEqual(d.accentColor(), 0x3A2A1A, "and its shade color");
				h.assertValueEqual(d.textColor(), 0xE8DAB0, "and the paint");
				h.assertValueEqual(d.doubled(), 1, "and the first line's 2x");
				leave(h, owner);
				h.succeed();
			});
		});
	}

	@GameTest(template = HALL)
	public static void serverFitMatchesTheFont(GameTestHelper h) {
		BlockPos tl = new BlockPos(4, 3, 2);
		build(h, rect(tl, 4, 2), () -> {
			SignControllerBlockEntity be = assertSign(h, tl, 4, 2);
			BlockPos abs = h.absolutePos(tl);
			// Padding, characters per line and rows are read from the placed 4 x 2 sign.
			int padding = SignAccess.textPadding(h.getLevel(), abs);
			h.assertValueEqual(padding, 3, "the molding and a texel inside it");
			h.assertValueEqual(SignAccess.charsPerLine(h.getLevel(), abs), 9, "nine capitals a line");
			// Three rows of 9 texels fit in the height of a two-block sign with that padding.
			h.assertValueEqual(DisplayLines.rows(be.height(), padding, SignAccess.maxLines()), 3, "three 9-texel lines");

			h.assertTrue(TextLayout.layout(List.of("SIGNPAINT"), SignFont.metrics(), TextLayout.Alignment.CENTER, 4, 2, padding).fits(),
					"nine capitals fit");
			// Eleven capitals against nine: the layout check and charsPerLine have to agree on
			// where the line ends.
			h.assertTrue(!TextLayout.layout(List.of("SIGNPAINTER"), SignFont.metrics(), TextLayout.Alignment.CENTER, 4, 2, padding).fits(),
					"eleven don't");

			// Written through SignAccess, with no player, range or drawability check, and the call
			// reports success.
			h.assertTrue(SignAccess.setLine(h.getLevel(), abs, 0, "Tee 茶"), "a machine's line lands");
			h.assertValueEqual(be.design().lines().get(0), "Tee ?", "with ? for what the font lacks");
		});
	}

	@GameTest(template = HALL)
	public static void doubledLinesFitAtTwiceTheAdvance(GameTestHelper h) {
		BlockPos tl = new BlockPos(4, 3, 2);
		build(h, rect(tl, 4, 2), () -> {
			SignControllerBlockEntity be = assertSign(h, tl, 4, 2);
			BlockPos abs = h.absolutePos(tl);
			int padding = SignAccess.textPadding(h.getLevel(), abs);

			be.setDesign(text("SIGNS").withLineDoubled(0, true), List.of());
			SignDesign d = SignAccess.getDesign(h.getLevel(), abs).orElseThrow();
			h.assertTrue(d.isDoubled(0), "the sign holds the 2x line");

			h.assertTrue(TextLayout.layout(d.visibleLines(), SignFont.metrics(), 1, d.doubled(), d.alignment(), 4, 2, padding).fits(),
					"five 2x capitals fit");
			h.assertTrue(!TextLayout.layout(List.of("SIGNPA"), SignFont.metrics(), 1, d.doubled(), d.alignment(), 4, 2, padding).fits(),
					"six don't");

			// With the line at 2x only one 18-texel row fits, compared with three 9-texel rows in
			// serverFitMatchesTheFont.
			h.assertValueEqual(DisplayLines.rows(be.height(), padding, d.doubled(), SignAccess.maxLines()), 1, "one 18-texel line");
			h.assertValueEqual(TextLayout.columns(be.width(), padding, SignFont.metrics(), 77, 2), 4, "four 2x capitals a line");
		});
	}

	@GameTest(template = ROOM)
	public static void wipeClearsText(GameTestHelper h) {
		BlockPos a = new BlockPos(0, 1, 2);
		BlockPos b = new BlockPos(2, 1, 2);
		h.setBlock(a, board());
		h.setBlock(b, board());
		h.runAfterDelay(2, () -> {
			// Sign a also carries a filtered copy of its lines, which the wipe must clear as well.
			controller(h, a).setDesign(text("RUDE WORD"), List.of("****"));
			controller(h, b).setDesign(text("ALSO RUDE").withColors(0xAA0000, -1), List.of());

			MinecraftServer server = h.getLevel().getServer();
			BlockPos abs = h.absolutePos(a);
			// The source stands at the centre of sign a, so the radius form of the command below
			// counts distance from there; output is suppressed.
			CommandSourceStack source = server.createCommandSourceStack()
					.withLevel(h.getLevel()).withPosition(Vec3.atCenterOf(abs)).withSuppressedOutput();
			// The coordinate form wipes only the sign at that position.
			server.getCommands().performPrefixedCommand(source, "neon wipe " + abs.getX() + " " + abs.getY() + " " + abs.getZ());

			h.assertTrue(controller(h, a).design().visibleLines().isEmpty(), "the sign at the position is wiped");
			h.assertTrue(controller(h, a).filteredLines().isEmpty(), "its filtered copy too");
			h.assertTrue(!controller(h, b).design().visibleLines().isEmpty(), "the other sign isn't");

			// Radius 3 from sign a reaches sign b two blocks away; b keeps its text colour while
			// its lines are cleared.
			server.getCommands().performPrefixedCommand(source, "neon wipe 3");
			SignControllerBlockEntity other = controller(h, b);
			h.assertTrue(other.design().visibleLines().isEmpty(), "the radius wipes the sign 2 blocks away");
			h.assertTrue(other.design().textColor() == 0xAA0000, "the style stays");

			SignCommands.wipe(other, null);
			h.succeed();
		});
	}

	@GameTest(template = ROOM)
	public static void stencilCopiesNoItems(GameTestHelper h) {
		if (GameTestSupport.skipMockServerPlayers(h)) {
			return;
		}
		BlockPos from = new BlockPos(0, 1, 2);
		BlockPos to = new BlockPos(2, 1, 2);
		h.setBlock(from, board());
		h.setBlock(to, board());
		h.runAfterDelay(2, () -> {
			ServerPlayer p = player(h, new BlockPos(1, 1, 2));
			controller(h, from).setDesign(text("TAILOR", "FINE SUITS").withTreatment("neon:outline").withColors(0xFFD83E, 0x000000), List.of());
			// The source sign belongs to another owner, so copying a design from it needs no edit
			// right; the target belongs to the player.
			controller(h, from).setOwner(UUID.randomUUID(), "Tailor");
			controller(h, to).setOwner(p.getUUID(), p.getGameProfile().getName());

			ItemStack stencil = new ItemStack(SignContent.STENCIL.get());
			StencilItem.useOnSign(p, InteractionHand.MAIN_HAND, stencil, h.absolutePos(from));
			DataComponentPatch patch = stencil.getComponentsPatch();
			// The stack's component patch must hold exactly one entry, the design.
			h.assertTrue(patch.size() == 1 && stencil.has(DesignComponents.DESIGN.get()),
					"the stencil holds the design and nothing else: " + patch);

			StencilItem.useOnSign(p, InteractionHand.MAIN_HAND, stencil, h.absolutePos(to));
			h.runAfterDelay(4, () -> {
				SignDesign copied = controller(h, to).design();
				h.assertTrue(copied.visibleLines().equals(List.of("TAILOR", "FINE SUITS")), "the text is copied: " + copied.lines());
				h.assertTrue(copied.treatment().equals("neon:outline") && copied.textColor() == 0xFFD83E && copied.accentColor() == 0x000000,
						"and the style");
				h.assertTrue(stencil.getCount() == 1, "the stencil stays");
				// The unit box at the structure origin widened by 4 in every direction covers the
				// whole room; no item entity may be inside it.
				AABB area = new AABB(h.absolutePos(BlockPos.ZERO)).inflate(4);
				h.assertTrue(h.getLevel().getEntitiesOfClass(ItemEntity.class, area).isEmpty(),
						"no item appears");
				leave(h, p);
				h.succeed();
			});
		});
	}

	@GameTest(template = ROOM)
	public static void diagnoseCountsSigns(GameTestHelper h) {
		BlockPos tl = new BlockPos(2, 2, 2);
		build(h, rect(tl, 2, 2), () -> {
			// The census takes no position and may count signs from tests running at the same
			// time, so the checks are lower bounds.
			SignCensus.Count c = SignCensus.count();
			h.assertTrue(c.signs() >= 1 && c.parts() >= 4, "the census sees the sign: " + c);
			h.assertTrue(c.largestWidth() * c.largestHeight() >= 4, "and its size: " + c);
			List<PackCheck.Line> lines = PackCheck.of(h.getLevel().getServer()).lines;
			// Accepts either a literal line that starts with "Signs: " or a component whose
			// contents mention the "sign.census" key.
			h.assertTrue(lines.stream().anyMatch(l -> l.chat().getString().startsWith("Signs: ")
					|| l.chat().getContents().toString().contains("sign.census")), "a census line is printed");
		});
	}
}
