/*
 * The neon bench's block: a facing, a NeonBenchBlockEntity with the nine material slots, and the
 * use that opens the bench menu. The server sends the bench position with the menu, which the
 * client menu factory reads back. Removing the block drops whatever lies in the slots.
 */
package de.pelderix.neon.neon;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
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
import net.minecraft.world.phys.BlockHitResult;

/**
 * The drawing table where neon is bent: using it opens the {@link NeonBenchMenu}.
 */
public class NeonBenchBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<NeonBenchBlock> CODEC = simpleCodec(NeonBenchBlock::new);

    public NeonBenchBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<NeonBenchBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The working side faces the player who places it.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    /** Opens the bench; the client menu reads the position from the extra data. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof NeonBenchBlockEntity bench) {
            player.openMenu(bench, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** A removed bench drops the contents of its nine slots. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof NeonBenchBlockEntity bench) {
            for (int i = 0; i < bench.items().getSlots(); i++) {
                // Empty slots are skipped by dropItemStack itself, which spawns nothing for them.
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), bench.items().getStackInSlot(i));
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new NeonBenchBlockEntity(pos, state);
    }
}
