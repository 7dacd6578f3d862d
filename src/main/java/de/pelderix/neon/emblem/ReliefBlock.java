/*
 * Provides the shared behaviour of wall reliefs made of one or more cells: subclasses supply the
 * controller cell, the member list, the outline and the survival rule, and this class handles the
 * rest. Using an item is tried as gilding, waxing, scraping or wax removal, and otherwise as
 * placing the item into the controller's block entity; an empty main hand takes the item back out.
 * Finish changes go through refinish, which rewrites every present member cell, and copper
 * oxidation advances on random ticks taken by the controller, with EmblemAging deciding each step.
 */
package de.pelderix.neon.emblem;

import de.pelderix.neon.logic.EmblemAging;
import de.pelderix.neon.registry.NeonSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.ItemAbilities;

import org.jetbrains.annotations.Nullable;

/**
 * Behaviour shared by every wall relief: its finish (iron, copper, gilded), copper oxidation and
 * waxing live in the block state of every member cell, while the one item it holds lives in an
 * {@link EmblemBlockEntity} at the {@linkplain #controller controller}.
 *
 * <p>
 * Gold leaf gilds, honeycomb waxes copper, and an axe scrapes or removes wax; each applies to all
 * member cells at once. Unwaxed copper oxidises over random ticks, which only the controller takes.
 */
public abstract class ReliefBlock extends BaseEntityBlock {
    /**
     * Shared with subclasses so that placement, outlines, rotate and mirror all read the same
     * property.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public static final EnumProperty<EmblemFinish> FINISH = EnumProperty.create("finish", EmblemFinish.class);
    /**
     * Stage 0 to 3; at stage 3 random ticks stop.
     */
    public static final IntegerProperty OXIDATION = IntegerProperty.create("oxidation", 0, EmblemAging.OXIDIZED);
    /**
     * While true, random ticks stop and an axe removes wax instead of scraping.
     */
    public static final BooleanProperty WAXED = BooleanProperty.create("waxed");

    protected ReliefBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    // ---- geometry ---------------------------------------------------------------------------

    /** Where this shape keeps its block entity and is ticked. */
    public abstract BlockPos controller(BlockState state, BlockPos pos);

    /** Every cell this block occupies, the controller included. */
    public abstract List<BlockPos> members(BlockState state, BlockPos pos);

    /** Whether this block may stay here - whether the face it hangs on is still there. */
    protected abstract boolean canSurvive(BlockState state, LevelReader level, BlockPos pos);

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Any neighbour change re-checks survival; a cell that can no longer hang becomes air, and
        // onRemove then drops any item that cell's block entity holds.
        return this.canSurvive(state, level, pos) ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders nothing by default, so the block model has to be requested here.
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every cell gets an EmblemBlockEntity, but holder consults only the one at the
        // controller.
        return new EmblemBlockEntity(pos, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape(state);
    }

    protected abstract VoxelShape shape(BlockState state);

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    // ---- the item and what it carries --------------------------------------------------------

    /**
     * The block entity at this shape's controller, or null if the controller's chunk isn't loaded
     * or holds no {@link EmblemBlockEntity}.
     */
    public @Nullable EmblemBlockEntity holder(Level level, BlockState state, BlockPos pos) {
        BlockPos controllerPos = controller(state, pos);
        // Returns null rather than querying a controller whose chunk is not loaded.
        if (!level.isLoaded(controllerPos)) return null;
        return level.getBlockEntity(controllerPos) instanceof EmblemBlockEntity be ? be : null;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // An empty hand falls through to useWithoutItem, which takes the held item out.
        if (stack.isEmpty()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // Guild block items do nothing on a relief.
        if (stack.getItem() instanceof GuildItems.GuildBlockItem)
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;

        EmblemFinish finish = state.getValue(FINISH);
        boolean copper = finish == EmblemFinish.COPPER;
        boolean waxed = state.getValue(WAXED);

        // Gilding works on any finish and costs one leaf per part of the shape.
        if (stack.is(EmblemContent.GOLD_LEAF.get())) {
            if (finish == EmblemFinish.GILDED) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
            // Example: a shape with three present cells costs three leaves; with two in hand
            // canPay refuses and shows a message.
            int parts = this.parts(level, state, pos);
            if (!canPay(stack, player, parts)) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
            // Gilding resets oxidation to 0 and clears wax, so it also ends copper aging.
            this.refinish(level, state, pos, EmblemFinish.GILDED, 0, false);
            use(stack, player, level, pos, NeonSounds.GILD_BRUSH.get(), -1, parts);
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        if (copper && stack.is(Items.HONEYCOMB)) {
            if (waxed) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
            int parts = this.parts(level, state, pos);
            if (!canPay(stack, player, parts)) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
            // Waxing keeps the current oxidation stage and sets WAXED, which stops random ticks.
            this.refinish(level, state, pos, finish, state.getValue(OXIDATION), true);
            use(stack, player, level, pos, NeonSounds.WAX_ON.get(), 3003, parts);
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        if (copper && (waxed ? stack.canPerformAction(ItemAbilities.AXE_WAX_OFF) : stack.canPerformAction(ItemAbilities.AXE_SCRAPE))) {
            // An axe removes wax, or scrapes one oxidation stage off unwaxed copper.
            int scraped = EmblemAging.scraped(state.getValue(OXIDATION));
            // A negative result means no stage can be scraped, and the interaction passes to
            // default handling.
            if (!waxed && scraped < 0) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            // Removing wax keeps the stage; scraping writes the reduced stage and leaves the
            // copper unwaxed.
            this.refinish(level, state, pos, finish, waxed ? state.getValue(OXIDATION) : scraped, false);
            level.playSound(player, pos, waxed ? SoundEvents.AXE_WAX_OFF : SoundEvents.AXE_SCRAPE, SoundSource.BLOCKS, 1, 1);
            level.levelEvent(player, waxed ? 3004 : 3005, pos, 0);
            // Durability is charged only on the server, one point per use whatever the size of the
            // shape.
            if (!level.isClientSide) stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Any other item goes to the controller's holder, and only while it is empty; a missing
        // holder or one already holding an item skips.
        EmblemBlockEntity be = this.holder(level, state, pos);
        if (be != null && be.isEmpty()) {
            if (!level.isClientSide) {
                // If put refuses the stack, nothing is consumed; otherwise one item leaves the
                // hand except in creative mode.
                if (!be.put(stack)) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
                if (!player.getAbilities().instabuild) stack.shrink(1);
                level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 1, 1);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Retrieval needs an empty main hand; anything held passes.
        if (!player.getMainHandItem().isEmpty()) return InteractionResult.PASS;
        EmblemBlockEntity be = this.holder(level, state, pos);
        if (be == null || be.isEmpty()) return InteractionResult.PASS;
        if (!level.isClientSide) {
            ItemStack out = be.take();
            // The taken stack fills the main-hand slot, which the first check proved empty.
            player.setItemInHand(InteractionHand.MAIN_HAND, out);
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 1, 1);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Plays the sound and, if {@code event} is not negative, the level event, then consumes
     * {@code count} of the stack on the server unless the player is in creative mode.
     */
    private static void use(ItemStack stack, Player player, Level level, BlockPos pos, SoundEvent sound, int event, int count) {
        // Passing the player as source leaves that player's own client out of the broadcast, since
        // it plays the sound itself.
        level.playSound(player, pos, sound, SoundSource.BLOCKS, 1, 1);
        // Gilding passes -1 to skip the level event.
        if (event >= 0) level.levelEvent(player, event, pos, 0);
        if (!level.isClientSide && !player.getAbilities().instabuild) stack.shrink(count);
    }

    /** How many member cells of this shape are present, at least one. */
    private int parts(Level level, BlockState state, BlockPos pos) {
        // Counts only cells that still hold this block, so a partly broken shape costs less; the
        // floor of one keeps the price above zero.
        int n = 0;
        for (BlockPos p : this.members(state, pos)) if (level.getBlockState(p).is(this)) n++;
        return Math.max(1, n);
    }

    private static boolean canPay(ItemStack stack, Player player, int parts) {
        // Tell the player why nothing happened.
        if (!player.getAbilities().instabuild && stack.getCount() < parts) {
            player.displayClientMessage(Component.translatable("message.neon.emblem.one_per_part",
                    parts, stack.getHoverName()), true);
            return false;
        }
        return true;
    }

    /** Sets finish, oxidation and wax on every present member cell; server side only. */
    protected void refinish(Level level, BlockState state, BlockPos pos, EmblemFinish finish, int oxidation, boolean waxed) {
        // Client calls change nothing; the server's block updates carry the new states to clients.
        if (level.isClientSide) return;
        for (BlockPos p : this.members(state, pos)) {
            BlockState s = level.getBlockState(p);
            // Cells already gone or replaced are skipped rather than overwritten.
            if (!s.is(this)) continue;
            level.setBlock(p, s.setValue(FINISH, finish).setValue(OXIDATION, oxidation).setValue(WAXED, waxed),
                    Block.UPDATE_ALL);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Runs only when the cell becomes a different block, not on state changes such as
        // refinishing; then any item in this cell's block entity drops into the world.
        if (!state.is(newState.getBlock())
                && level.getBlockEntity(pos) instanceof EmblemBlockEntity be && !be.isEmpty()) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), be.take());
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    // ---- oxidation --------------------------------------------------------------------------

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        // One clock per shape: only the controller ticks, for the whole face.
        return state.getValue(FINISH) == EmblemFinish.COPPER
                && !state.getValue(WAXED)
                && state.getValue(OXIDATION) < EmblemAging.OXIDIZED
                && this.isController(state);
    }

    /**
     * Must be true for the controller's state only, because every ticking cell re-ages all members
     * through refinish.
     */
    protected abstract boolean isController(BlockState state);

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Guards against states outside the isRandomlyTicking conditions.
        if (!this.isRandomlyTicking(state)) return;
        int stage = state.getValue(OXIDATION);
        // A second roll is drawn only when the first falls below the threshold, otherwise 1 is
        // passed, and EmblemAging.next decides from both whether the stage moves.
        float first = random.nextFloat();
        int next = EmblemAging.next(stage, false, first, first < EmblemAging.CHANCE ? random.nextFloat() : 1f);
        // A changed stage is written to every member so the whole shape stays on one stage; WAXED
        // stays false, as ticking requires.
        if (next != stage) this.refinish(level, state, pos, EmblemFinish.COPPER, next, false);
    }
}
