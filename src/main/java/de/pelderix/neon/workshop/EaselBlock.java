/*
 * The sign painter's easel: a two-block-tall block whose lower half carries the EaselBlockEntity
 * with the pinned pattern, while PATTERN on both halves shows whether one is pinned. Placing the
 * lower half sets the upper one above it, and each half turns to air once its other half is gone,
 * so breaking either removes both; only the lower half's loot drops the easel, and its removal
 * drops the pattern. Using it with a pounce pattern pins it, an empty hand opens the editor through
 * EaselEdits, and sneaking with an empty hand takes the pattern back. pin, unpin and lower accept
 * either half.
 */
package de.pelderix.neon.workshop;

import com.mojang.serialization.MapCodec;

import de.pelderix.neon.registry.NeonSounds;
import de.pelderix.neon.registry.NeonSystem;
import de.pelderix.neon.sign.SignContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A two-block-tall easel that holds one pounce pattern for editing away from any sign.
 * <p>
 * The pattern lives in the {@link EaselBlockEntity} of the lower half; {@link #lower} finds that
 * half from either one.
 */
public class EaselBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<EaselBlock> CODEC = simpleCodec(EaselBlock::new);

    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    /**
     * Set on both halves while a pattern is pinned; the upper half's model shows the pattern.
     */
    public static final BooleanProperty PATTERN = BooleanProperty.create("pattern");

    public EaselBlock(Properties properties) {
        super(properties);
        this.registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HALF, DoubleBlockHalf.LOWER)
                .setValue(PATTERN, false));
    }

    @Override
    protected MapCodec<EaselBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF, PATTERN);
    }

    /** The position of the lower half, which holds the block entity, from either half. */
    public static BlockPos lower(BlockState state, BlockPos pos) {
        return state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
    }

    // ---- placing and breaking ---------------------------------------------

    /** The lower half goes where the player clicked, with room for the upper half above it. */
    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext ctx) {
        BlockPos pos = ctx.getClickedPos();
        Level level = ctx.getLevel();
        // Null refuses the placement: no room above, or the top of the world.
        if (pos.getY() >= level.getMaxBuildHeight() - 1 || !level.getBlockState(pos.above()).canBeReplaced(ctx)) {
            return null;
        }
        // The board faces the player who sets it up.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    /** Sets the upper half once the lower one stands. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        // The upper half stands on its own lower half, the lower half on a sturdy top face.
        if (state.getValue(HALF) == DoubleBlockHalf.UPPER) {
            BlockState under = level.getBlockState(below);
            return under.is(this) && under.getValue(HALF) == DoubleBlockHalf.LOWER;
        }
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    /**
     * A half whose other half has gone becomes air, and so does a lower half that loses its
     * footing. The world then breaks it with drops, so whichever half is broken, both go.
     */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        DoubleBlockHalf half = state.getValue(HALF);
        // The other half is above the lower half and below the upper half.
        boolean otherHalf = direction == (half == DoubleBlockHalf.LOWER ? Direction.UP : Direction.DOWN);
        if (otherHalf) {
            return neighbor.is(this) && neighbor.getValue(HALF) != half ? state : Blocks.AIR.defaultBlockState();
        }
        if (half == DoubleBlockHalf.LOWER && direction == Direction.DOWN && !state.canSurvive(level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return state;
    }

    /** The lower half drops the pinned pattern when it goes; the easel item comes from its loot. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // PATTERN changes keep the block and drop nothing.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof EaselBlockEntity be
                && be.hasPattern()) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), be.unpin());
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    // ---- use --------------------------------------------------------------

    /**
     * A pounce pattern in hand is pinned. An empty hand goes on to {@link #useWithoutItem}; any
     * other item keeps its own use.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        if (stack.isEmpty()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!stack.is(SignContent.STENCIL.get())) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        // pin explains a refusal itself, so the click counts as used either way.
        if (player instanceof ServerPlayer sp) {
            pin(sp, stack, pos);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Sneaking takes the pattern down; otherwise the editor opens on it. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (player instanceof ServerPlayer sp) {
            if (player.isSecondaryUseActive()) {
                unpin(sp, pos);
            } else if (!NeonSystem.WORKSHOP.enabled() || !NeonSystem.SIGNS.enabled()) {
                // The server drops easel edits while either module is off, so the editor stays
                // shut; pinned patterns can still be taken down.
                sp.displayClientMessage(Component.translatable("message.neon.workshop.disabled"), true);
            } else {
                EaselEdits.open(sp, lower(state, pos));
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Pins one pattern from {@code stack} to the easel at {@code pos}, either half. False, with
     * nothing taken, when the stack is no pounce pattern, there is no easel, or a pattern is pinned
     * already, which the player is told.
     */
    public static boolean pin(ServerPlayer player, ItemStack stack, BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (!stack.is(SignContent.STENCIL.get()) || !(state.getBlock() instanceof EaselBlock)) {
            return false;
        }
        BlockPos base = lower(state, pos);
        if (!(level.getBlockEntity(base) instanceof EaselBlockEntity be)) {
            return false;
        }
        if (be.hasPattern()) {
            player.displayClientMessage(Component.translatable("message.neon.easel.occupied"), true);
            return false;
        }
        // The entity keeps a one-item copy; from a stack of three, two stay in hand. Creative
        // players keep theirs.
        be.pin(stack);
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        showPattern(level, base, true);
        level.playSound(null, base.above(), NeonSounds.STENCIL_APPLY.get(), SoundSource.BLOCKS, 0.6f, 1.0f);
        return true;
    }

    /**
     * Hands the pinned pattern back to the player, or drops it at them when the inventory is full.
     * False when there is no easel at {@code pos} or nothing is pinned.
     */
    public static boolean unpin(ServerPlayer player, BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof EaselBlock)) {
            return false;
        }
        BlockPos base = lower(state, pos);
        if (!(level.getBlockEntity(base) instanceof EaselBlockEntity be) || !be.hasPattern()) {
            return false;
        }
        // The stored stack itself comes back, design and all.
        ItemStack out = be.unpin();
        if (!player.getInventory().add(out)) {
            player.drop(out, false);
        }
        showPattern(level, base, false);
        return true;
    }

    /** Writes PATTERN onto both halves of the easel whose lower half is at {@code base}. */
    private static void showPattern(Level level, BlockPos base, boolean pinned) {
        for (BlockPos p : new BlockPos[] {base, base.above()}) {
            BlockState s = level.getBlockState(p);
            // A half that is missing or already shows the right state is left alone; flag 2 sends
            // the change to clients without neighbour updates.
            if (s.getBlock() instanceof EaselBlock && s.getValue(PATTERN) != pinned) {
                level.setBlock(p, s.setValue(PATTERN, pinned), Block.UPDATE_CLIENTS);
            }
        }
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the lower half holds the pattern.
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? new EaselBlockEntity(pos, state) : null;
    }
}
