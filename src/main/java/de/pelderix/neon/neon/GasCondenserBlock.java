/*
 * The gas condenser's block: a facing, the WORKING state the entity's server ticker keeps up to
 * date, and the hand interactions. An empty canister in hand goes into the slot, handing back a
 * filled one that was there. With an empty hand a filled canister comes out, otherwise the crank
 * turns; sneaking with an empty hand picks the next gas instead. Every use with an empty hand ends
 * in a status line on the action bar, and removing the block drops the canister in its slot.
 */
package de.pelderix.neon.neon;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Fills empty gas canisters, cranked by hand or fed with FE ({@link GasCondenserBlockEntity}).
 */
public class GasCondenserBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<GasCondenserBlock> CODEC = simpleCodec(GasCondenserBlock::new);

    /**
     * Whether the condenser is filling right now, powered or recently cranked; it picks the
     * working model and the client's hiss.
     */
    public static final BooleanProperty WORKING = BooleanProperty.create("working");

    public GasCondenserBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(WORKING, false));
    }

    @Override
    protected MapCodec<GasCondenserBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, WORKING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    /**
     * An empty canister goes into the slot, swapping out a filled one. An empty hand goes on to
     * {@link #useWithoutItem}; other items keep their own use.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        if (stack.isEmpty()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // Only the empty canister is taken, and not while another one is still being filled.
        if (!stack.is(NeonContent.GAS_CANISTER.get())
                || !(level.getBlockEntity(pos) instanceof GasCondenserBlockEntity be) || be.filling()) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide) {
            // The slot holds at most one canister: a finished one comes back, and one empty
            // canister leaves the hand, except in creative mode.
            ItemStack out = be.slot().getStackInSlot(0);
            be.slot().setStackInSlot(0, stack.copyWithCount(1));
            if (!player.getAbilities().instabuild) stack.shrink(1);
            if (!out.isEmpty()) player.getInventory().placeItemBackInInventory(out);
            player.displayClientMessage(status(be), true);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * With an empty hand: sneaking picks the next gas, a filled canister is taken out, and an empty
     * one is cranked. The action bar then tells what the condenser is doing.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof GasCondenserBlockEntity be)) return InteractionResult.PASS;
        if (!level.isClientSide) {
            ItemStack held = be.slot().getStackInSlot(0);
            if (player.isSecondaryUseActive()) {
                // Changing the gas throws away the work done on the current canister.
                be.cycleGas();
            } else if (!held.isEmpty() && !be.filling()) {
                // The filled canister goes into the main hand, which useItemOn found empty.
                be.slot().setStackInSlot(0, ItemStack.EMPTY);
                player.setItemInHand(InteractionHand.MAIN_HAND, held);
            } else {
                // A crank inside the cooldown, or with nothing to fill, adds nothing; the status
                // line shows that too.
                be.crank(level.getGameTime());
            }
            player.displayClientMessage(status(be), true);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** The action-bar line: the chosen gas, and how far the filling has got if a canister fills. */
    private static Component status(GasCondenserBlockEntity be) {
        Component gas = Component.translatable("neon.gas." + be.gas().id());
        // Both times are in whole seconds of 20 ticks: 500 ticks of progress read "25 of 120 s".
        return be.filling()
                ? Component.translatable("neon.condenser.status", gas,
                        be.progress() / 20, GasCondenserBlockEntity.FILL_TICKS / 20)
                : Component.translatable("neon.condenser.empty", gas);
    }

    /** A removed condenser drops the canister in its slot. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // WORKING changes keep the block and drop nothing.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof GasCondenserBlockEntity be) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), be.slot().getStackInSlot(0));
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GasCondenserBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server fills; checking the type lets the lambda cast the entity.
        if (level.isClientSide || type != NeonContent.GAS_CONDENSER_ENTITY.get()) {
            return null;
        }
        return (lvl, pos, st, be) -> GasCondenserBlockEntity.serverTick(lvl, pos, st, (GasCondenserBlockEntity) be);
    }
}
