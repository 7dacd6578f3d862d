/*
 * Stand-in for Minecraft's PistonBaseBlock: a piston that, once powered from any side but its front, pushes the line
 * of up to 12 blocks in front of it one step (blocks that break when pushed are destroyed with their drops) and
 * extends; a block that refuses (PushReaction.BLOCK, a block entity, an extended piston) or too long a line keeps it
 * retracted. The push happens at once and leaves no piston head; unpowered, it retracts without pulling.
 */
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.PushReaction;

public class PistonBaseBlock extends DirectionalBlock {
    /**
     * Decoding with this codec always builds a non-sticky piston, whatever the data holds, unlike
     * Minecraft, whose piston codec reads a sticky flag.
     */
    public static final MapCodec<PistonBaseBlock> CODEC = simpleCodec(p -> new PistonBaseBlock(false, p));
    public static final BooleanProperty EXTENDED = BlockStateProperties.EXTENDED;
    public static final int MAX_PUSH_DEPTH = 12;

    private final boolean isSticky;

    public PistonBaseBlock(boolean isSticky, BlockBehaviour.Properties properties) {
        super(properties);
        this.isSticky = isSticky;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(EXTENDED, false));
    }

    @Override
    protected MapCodec<? extends PistonBaseBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        if (!level.isClientSide) checkIfExtend(level, pos, state);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                                   boolean movedByPiston) {
        if (!level.isClientSide) checkIfExtend(level, pos, state);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (!oldState.is(state.getBlock()) && !level.isClientSide) checkIfExtend(level, pos, state);
    }

    private void checkIfExtend(Level level, BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        boolean powered = false;
        // Only signals into the piston's own block from its non-front sides are checked here,
        // unlike Minecraft, which also powers a piston from signals reaching the block above it
        // (quasi-connectivity).
        for (Direction direction : Direction.values()) {
            if (direction != facing && level.hasSignal(pos.relative(direction), direction)) {
                powered = true;
                break;
            }
        }
        boolean extended = state.getValue(EXTENDED);
        if (powered && !extended) {
            if (push(level, pos, facing)) level.setBlock(pos, state.setValue(EXTENDED, true), Block.UPDATE_ALL);
        } else if (!powered && extended) {
            level.setBlock(pos, state.setValue(EXTENDED, false), Block.UPDATE_ALL);
        }
    }

    /** Whether a piston may move this block at all. */
    public static boolean isPushable(BlockState state, Level level, BlockPos pos, Direction direction) {
        // Only the build height is checked, and the direction argument is ignored; Minecraft also
        // refuses blocks outside the world border and will not move a block past the top or bottom
        // build limit in the push direction.
        if (level.isOutsideBuildHeight(pos)) return false;
        if (state.getDestroySpeed(level, pos) < 0) return false;
        if (state.getBlock() instanceof PistonBaseBlock && state.getValue(EXTENDED)) return false;
        PushReaction reaction = state.getPistonPushReaction();
        if (reaction == PushReaction.BLOCK) return false;
        return reaction == PushReaction.DESTROY || !state.hasBlockEntity();
    }

    private boolean push(Level level, BlockPos pos, Direction facing) {
        List<BlockPos> line = new ArrayList<>();
        BlockPos destroy = null;
        BlockPos cursor = pos.relative(facing);
        while (true) {
            if (level.isOutsideBuildHeight(cursor)) return false;
            BlockState state = level.getBlockState(cursor);
            if (state.isAir() || state.canBeReplaced()) {
                if (!state.isAir()) destroy = cursor;
                break;
            }
            if (!isPushable(state, level, cursor, facing)) return false;
            if (state.getPistonPushReaction() == PushReaction.DESTROY) {
                destroy = cursor;
                break;
            }
            line.add(cursor);
            if (line.size() > MAX_PUSH_DEPTH) return false;
            cursor = cursor.relative(facing);
        }
        if (destroy != null) level.destroyBlock(destroy, true);
        for (int i = line.size() - 1; i >= 0; i--) {
            BlockPos from = line.get(i);
            BlockState moving = level.getBlockState(from);
            level.setBlock(from.relative(facing), moving, Block.UPDATE_ALL | Block.UPDATE_MOVE_BY_PISTON);
        }
        if (!line.isEmpty()) {
            level.setBlock(line.get(0), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_MOVE_BY_PISTON);
        }
        return true;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, EXTENDED);
    }
}
