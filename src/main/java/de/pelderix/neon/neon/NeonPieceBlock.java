/*
 * The block of a placed neon piece: a thin, collision-free panel hung on the face of a sturdy
 * block, with its drawing and sign record in a NeonPieceBlockEntity. Block ticks, scheduled by the
 * entity when it loads and by NeonWiring whenever a sign changes, run NeonWiring.update, which
 * joins the piece into a sign and relights it. LIGHT holds the light level NeonWiring gives the
 * whole sign and is what the block emits. A piece whose wall goes turns to air through updateShape,
 * which drops it with its drawing, and every removal splits its sign first.
 */
package de.pelderix.neon.neon;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One block of a neon drawing, hung on a wall. It faces away from the wall it hangs on; pieces
 * facing the same way join into signs ({@link NeonWiring}).
 */
public class NeonPieceBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<NeonPieceBlock> CODEC = simpleCodec(NeonPieceBlock::new);

    /**
     * The light level the block gives off, 0 while dark. NeonWiring writes the same value to every
     * piece of a sign.
     */
    public static final IntegerProperty LIGHT = IntegerProperty.create("light", 0, 15);

    /**
     * The tubes and their posts fill the back three pixels of the block, z 13 to 16 facing north,
     * where the renderer draws them.
     */
    private static final Map<Direction, VoxelShape> SHAPES = new EnumMap<>(Map.of(
            Direction.NORTH, Block.box(0, 0, 13, 16, 16, 16),
            Direction.SOUTH, Block.box(0, 0, 0, 16, 16, 3),
            Direction.WEST, Block.box(13, 0, 0, 16, 16, 16),
            Direction.EAST, Block.box(0, 0, 0, 3, 16, 16)));

    public NeonPieceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(LIGHT, 0));
    }

    @Override
    protected MapCodec<NeonPieceBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, LIGHT);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(FACING));
    }

    /** Only on the side of a block, facing out of it, and only where that block can hold it. */
    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Direction face = ctx.getClickedFace();
        // Tops and bottoms give no state, which refuses the placement.
        if (!face.getAxis().isHorizontal()) return null;
        BlockState state = defaultBlockState().setValue(FACING, face);
        return canSurvive(state, ctx.getLevel(), ctx.getClickedPos()) ? state : null;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // The wall is the block behind the piece and must be sturdy on the side facing it.
        Direction facing = state.getValue(FACING);
        BlockPos wall = pos.relative(facing.getOpposite());
        return level.getBlockState(wall).isFaceSturdy(level, wall, facing);
    }

    /**
     * A piece whose wall has gone becomes air. The world then breaks it with drops, and its loot
     * table copies the drawing onto the dropped item.
     */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        // Only a change behind the piece can take its wall away.
        return direction == state.getValue(FACING).getOpposite() && !canSurvive(state, level, pos)
                ? Blocks.AIR.defaultBlockState()
                : state;
    }

    /** Joins the piece into a sign, or relights the sign it is part of. */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.getBlockEntity(pos) instanceof NeonPieceBlockEntity piece) {
            NeonWiring.update(level, piece);
        }
    }

    /** A removed piece splits its sign while its entity, which holds the sign record, still exists. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A LIGHT change keeps the block and is no removal.
        if (!level.isClientSide && !state.is(newState.getBlock())
                && level.getBlockEntity(pos) instanceof NeonPieceBlockEntity piece) {
            NeonWiring.split(level, piece);
        }
        // The entity goes here, after the split.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new NeonPieceBlockEntity(pos, state);
    }
}
