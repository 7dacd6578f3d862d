/*
 * The transformer's block: a full cube with a facing and the LIT state that its
 * TransformerBlockEntity derives from redstone. A freshly placed transformer schedules one block
 * tick, which runs update(true) once its entity exists, so the signs around it light at once.
 * Neighbour changes run update(false), which only acts when LIT flips. Using it opens the
 * transformer menu with the position as extra data, and removing it touches the neon pieces
 * around, which then relight without it.
 */
package de.pelderix.neon.neon;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Powers the neon pieces it touches. Whether it is on lives in {@link #LIT}; its settings live in
 * the {@link TransformerBlockEntity}.
 */
public class TransformerBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<TransformerBlock> CODEC = simpleCodec(TransformerBlock::new);

    /**
     * Written only by TransformerBlockEntity.update; false until the first update after placing.
     */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public TransformerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(LIT, false));
    }

    @Override
    protected MapCodec<TransformerBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, LIT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The front faces the player who places it.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Only a new transformer is set up; LIT changes keep the block and come back here too.
        // The update waits a tick, until the entity is in place.
        if (!level.isClientSide && !state.is(oldState.getBlock()) && !level.getBlockTicks().hasScheduledTick(pos, this)) {
            level.scheduleTick(pos, this, 1);
        }
    }

    /** The first update of a placed transformer, forced so the signs around are touched. */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.getBlockEntity(pos) instanceof TransformerBlockEntity t) {
            t.update(true);
        }
    }

    /** A redstone signal may have come or gone. */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        // update itself returns on the client.
        if (level.getBlockEntity(pos) instanceof TransformerBlockEntity t) {
            t.update(false);
        }
    }

    /** Opens the redstone and channel settings; the client menu reads the position first. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof TransformerBlockEntity t) {
            player.openMenu(t, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** A removed transformer leaves the signs it lit to go dark. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        super.onRemove(state, level, pos, newState, movedByPiston);
        // After super the entity is gone, so the touched pieces no longer find this transformer
        // when they tick.
        if (!level.isClientSide && !state.is(newState.getBlock())) {
            NeonWiring.touchSignsAround(level, pos);
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TransformerBlockEntity(pos, state);
    }
}
