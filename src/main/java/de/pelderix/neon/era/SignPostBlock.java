/*
 * Builds a signpost from stacked post blocks with straight horizontal arms, each block working out
 * its own piece from its neighbours. Placement chooses between a post and an arm. piece() then
 * sets the exact piece, and updateShape reruns canSurvive and piece on every neighbour change, so
 * the whole structure re-forms as blocks come and go. Arm blocks store FACING counter-clockwise of
 * their reach, and armDirection turns it back; shapes, the survival walk and board mounting all
 * rely on that.
 */
package de.pelderix.neon.era;

import com.mojang.serialization.MapCodec;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A post with horizontal arms reaching out from it, on which boards can be mounted.
 *
 * <p>
 * For arm and joint pieces {@link #FACING} is turned counter-clockwise from the arm's direction;
 * plain post pieces always face north:
 * <ul>
 *   <li>{@link Piece#BASE} - post with a footing, the bottom of the stack;
 *   <li>{@link Piece#POST} - plain post with more post above;
 *   <li>{@link Piece#TOP} - the topmost post, with a finial;
 *   <li>{@link Piece#JOINT} - a post where an arm leaves it;
 *   <li>{@link Piece#ARM} / {@link Piece#ARM_END} / {@link Piece#ARM_HOOK} / {@link Piece#ARM_SINGLE} - the
 *       arm's pieces by whether more arm lies behind or ahead of them;
 * </ul>
 * An arm holds only while an unbroken run of at most {@value #MAX_ARM} arm blocks leads back to a post.
 */
public final class SignPostBlock extends Block implements SignMount {
    /**
     * Rebuilds the block from its Properties alone and is returned by codec().
     */
    public static final MapCodec<SignPostBlock> CODEC = simpleCodec(SignPostBlock::new);

    /** Maximum arm length in blocks. */
    public static final int MAX_ARM = 16;

    public enum Piece implements StringRepresentable {
        BASE, POST, TOP, JOINT, ARM, ARM_END, ARM_HOOK, ARM_SINGLE;

        /** Whether this piece is part of an arm. */
        public boolean arm() {
            // Splits the four arm pieces from the post pieces BASE, POST, TOP and JOINT; every
            // neighbour test in the block uses this split.
            return this == ARM || this == ARM_END || this == ARM_HOOK || this == ARM_SINGLE;
        }

        /** Picks the arm piece where {@code first} means no arm lies behind and {@code last} no arm lies ahead. */
        static Piece arm(boolean first, boolean last) {
            // For example arm(true, false) gives ARM_HOOK: nothing arm-like behind, more arm
            // ahead.
            return first ? (last ? ARM_SINGLE : ARM_HOOK) : (last ? ARM_END : ARM);
        }

        @Override
        public String getSerializedName() {
            // Lower-cases the constant to form the state value, so ARM_END is stored as "arm_end".
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<Piece> PIECE = EnumProperty.create("piece", Piece.class);

    /** The post itself, centred in the block. */
    private static final VoxelShape SHAFT = box(6, 0, 6, 10, 16, 10);

    /**
     * Adds an 8 by 8 footing, 3 pixels tall, around the bottom of the shaft.
     */
    private static final VoxelShape BASE = Shapes.or(SHAFT, box(4, 0, 4, 12, 3, 12));

    private static final VoxelShape TOP = Shapes.or(
            box(6, 0, 6, 10, 11, 10),                // short post stub
            box(5, 11, 5, 11, 13, 11),               // collar
            box(7, 13, 7, 9, 16, 9));                // narrow finial

    /** The post with the start of an arm, one per facing. */
    private static final Map<Direction, VoxelShape> JOINT = EraShapes.turned(
            new double[] { 6, 0, 6, 10, 13, 10 },    // the post
            new double[] { 10, 4, 6, 16, 7, 10 });   // the arm leaving it

    /**
     * Keyed by FACING and looked up in getShape; used for ARM and ARM_HOOK.
     */
    private static final Map<Direction, VoxelShape> ARM = EraShapes.turned(new double[][] {
            { 0, 4, 6, 16, 7, 10 } });               // full-length run

    /**
     * Used for ARM_END and ARM_SINGLE, the last block of an arm.
     */
    private static final Map<Direction, VoxelShape> ARM_END = EraShapes.turned(
            new double[] { 0, 4, 6, 14, 7, 10 },     // the run, stopping short
            new double[] { 14, 4, 5, 16, 8, 11 });   // and the end cap, slightly wider and taller

    public SignPostBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH/BASE is only a starting value: placement always passes the state through piece(),
        // which sets PIECE.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PIECE, Piece.BASE));
    }

    @Override
    protected MapCodec<SignPostBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PIECE);
    }

    /** The direction the arm reaches - clockwise of the facing, so EAST for NORTH facing. */
    public static Direction armDirection(BlockState state) {
        // FACING WEST gives an arm reaching NORTH; the setter in getStateForPlacement uses the
        // inverse, getCounterClockWise.
        return state.getValue(FACING).getClockWise();
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.getValue(FACING);
        return switch (state.getValue(PIECE)) {
            case BASE -> BASE;
            case POST -> SHAFT;
            case TOP -> TOP;
            case JOINT -> JOINT.get(facing);
            // ARM and ARM_HOOK both have more arm ahead, so they share the full-length run; the
            // two last-block pieces get the capped end.
            case ARM, ARM_HOOK -> ARM.get(facing);
            case ARM_END, ARM_SINGLE -> ARM_END.get(facing);
        };
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Direction face = ctx.getClickedFace();
        LevelReader level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        // The block clicked against lies on the opposite side of the clicked face.
        BlockState against = level.getBlockState(pos.relative(face.getOpposite()));
        if (face.getAxis().isHorizontal() && against.is(this)) {
            Piece againstPiece = against.getValue(PIECE);
            // Any horizontal face of an arm other than its tip counts as perpendicular and starts
            // a post instead. The side of a post, joint or base, or an arm's tip, extends an arm
            // outward.
            boolean perpendicular = againstPiece.arm() && armDirection(against) != face;
            if (!perpendicular) {
                // Clicking an east face gives FACING NORTH, and armDirection turns that back to
                // EAST, so the arm reaches away from the clicked block.
                BlockState arm = defaultBlockState().setValue(PIECE, Piece.ARM).setValue(FACING, face.getCounterClockWise());
                // Returning null cancels the placement when the new block would be too far from a
                // post, so arms cannot be placed longer than MAX_ARM.
                return canSurvive(arm, level, pos) ? piece(arm, level, pos) : null;
            }
        }
        // Top and bottom faces, and clicks against other blocks, always start a post piece;
        // piece() then decides between BASE, POST, TOP and JOINT.
        return piece(defaultBlockState().setValue(PIECE, Piece.POST), level, pos);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        if (!state.getValue(PIECE).arm()) {
            // Post pieces survive unconditionally, whatever lies beneath them.
            return true;
        }
        Direction armDir = armDirection(state);
        BlockPos current = pos;
        // Walks backwards along the arm. An arm block 16 blocks from the post finds the post on
        // the last step. One 17 blocks away finds only arm and fails.
        for (int i = 0; i < MAX_ARM; ++i) {
            current = current.relative(armDir.getOpposite());
            BlockState currentState = level.getBlockState(current);
            if (!currentState.is(this)) {
                return false;
            }
            if (!currentState.getValue(PIECE).arm()) {
                return true; // reached the post
            }
            // A run that connects to a post through an arm reaching a different way still fails.
            if (armDirection(currentState) != armDir) {
                return false; // the arm turns a corner
            }
        }
        return false; // arm too long unsupported
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Removing one arm block makes the next block outward fail here and become air, which in
        // turn updates its own neighbour, so the rest of the arm collapses block by block.
        if (!canSurvive(state, level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return piece(state, level, pos);
    }

    /**
     * The correct piece given what actually surrounds this block, so breaking or adding a piece
     * re-forms its neighbours. Called from placement and from neighbour updates.
     */
    BlockState piece(BlockState state, LevelReader level, BlockPos pos) {
        // An arm block's piece depends only on its neighbours along its own direction.
        if (state.getValue(PIECE).arm()) {
            Direction armDir = armDirection(state);
            BlockState next = level.getBlockState(pos.relative(armDir));
            // Only an arm continuing in the same direction counts as more arm; a crossing arm
            // leaves this block as a last piece.
            boolean more = next.is(this) && next.getValue(PIECE).arm() && armDirection(next) == armDir;
            BlockState behind = level.getBlockState(pos.relative(armDir.getOpposite()));
            boolean first = !behind.is(this) || !behind.getValue(PIECE).arm();
            return state.setValue(PIECE, Piece.arm(first, !more));
        }

        // A post with an arm reaching away from it is a joint.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockState neighbor = level.getBlockState(pos.relative(side));
            // The arm must reach away from this block; an arm pointing back toward it does not
            // make a joint.
            if (neighbor.is(this) && neighbor.getValue(PIECE).arm() && armDirection(neighbor) == side) {
                return state.setValue(PIECE, Piece.JOINT).setValue(FACING, side.getCounterClockWise());
            }
        }

        // Otherwise a post, chosen by the posts above and below it.
        BlockState below = level.getBlockState(pos.below());
        BlockState above = level.getBlockState(pos.above());
        // Joints are not arm pieces, so they count as post here and stack into the column.
        boolean postBelow = below.is(this) && !below.getValue(PIECE).arm();
        boolean postAbove = above.is(this) && !above.getValue(PIECE).arm();
        // With nothing below it becomes BASE, even with post above. With post above and below it
        // becomes POST, and with post only below it becomes TOP.
        Piece newPiece = !postBelow ? Piece.BASE : (postAbove ? Piece.POST : Piece.TOP);
        // Resetting to NORTH keeps one state per plain post piece, matching the class comment.
        return state.setValue(PIECE, newPiece).setValue(FACING, Direction.NORTH);
    }

    @Override
    public Optional<Direction> boardFacing(BlockState mount, Direction face, Direction toPlayer) {
        Piece part = mount.getValue(PIECE);
        // Boards hang beneath arms and joints and are oriented from the arm's reach, not from the
        // clicked face.
        if (face == Direction.DOWN && (part.arm() || part == Piece.JOINT)) {
            return Optional.of(SignMount.across(armDirection(mount), toPlayer));
        }
        if (face.getAxis().isHorizontal() && !part.arm()) {
            return Optional.of(face);   // the post's faces mount like any wall
        }
        // Arm sides, every top face and a post's underside offer no mount.
        return Optional.empty();
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Plain posts keep NORTH and look the same in every orientation, so rotation leaves them
        // alone. For arms and joints, turning FACING turns the derived arm direction by the same
        // amount.
        if (!state.getValue(PIECE).arm() && state.getValue(PIECE) != Piece.JOINT) {
            return state;
        }
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        if (!state.getValue(PIECE).arm() && state.getValue(PIECE) != Piece.JOINT) {
            return state;
        }
        // Converts the mirror into the rotation it implies for this arm's direction and applies it
        // through state.rotate, which runs rotate above.
        return state.rotate(mirror.getRotation(armDirection(state)));
    }
}
