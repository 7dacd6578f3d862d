/*
 * Defines a wall-mounted bracket block whose state records its facing, a decorative pattern, its
 * place within a straight run of same-facing brackets, and whether something hangs below its outer
 * end. Placement and every neighbour update recompute the segment and hung flag from the blocks
 * behind, ahead and below. The same updates turn the block into air when canSurvive finds the run
 * too long or the wall not sturdy. Using a bracket with an empty main hand moves the whole run
 * found by arm to the next pattern, and client animation plays an occasional creak at a free end.
 */
package de.pelderix.neon.emblem;

import com.mojang.serialization.MapCodec;

import de.pelderix.neon.config.ClientConfig;
import de.pelderix.neon.era.EraBoardBlock;
import de.pelderix.neon.registry.NeonSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A wall-mounted arm that something can hang from. Brackets placed in a row out from a wall form
 * one arm of up to {@link #MAX_LENGTH} segments.
 *
 * <p>
 * An end segment ({@link Segment#end}) is marked {@link #HUNG} when an emblem that hangs or an era
 * board is directly below it.
 */
public final class HangingBracketBlock extends Block {
    /**
     * Built from the properties constructor alone and returned by codec().
     */
    public static final MapCodec<HangingBracketBlock> CODEC = simpleCodec(HangingBracketBlock::new);

    /** How many segments an arm can have, counted out from the wall. */
    public static final int MAX_LENGTH = 3;

    /** The pattern the arm carries; cycled by using the bracket with an empty hand. */
    public enum Pattern implements StringRepresentable {
        /**
         * Declaration order is the cycle order used by next(), wrapping from TWIST back to PLAIN.
         */
        PLAIN,
        SCROLL,
        LEAF,
        TWIST;

        @Override
        public String getSerializedName() {
            // The lowercase constant name is the value stored in block states, so renaming a
            // constant changes how saved states and models refer to it.
            return name().toLowerCase(Locale.ROOT);
        }

        public Pattern next() {
            // Wraps with modulo: TWIST has ordinal 3, and (3 + 1) % 4 = 0 gives PLAIN.
            return values()[(ordinal() + 1) % values().length];
        }
    }

    /**
     * A bracket's place in its arm, derived only from whether a same-facing bracket sits directly
     * behind it (towards the wall) and directly ahead of it.
     */
    public enum Segment implements StringRepresentable {
        /** Nothing on either side. */
        SINGLE,
        /** The wall end: arm ahead. */
        ROOT,
        /**
         * Bracket both behind and ahead.
         */
        MIDDLE,
        /** The free end. */
        TIP;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }

        /** Whether this segment is the outermost of its arm. */
        public boolean end() {
            return this == SINGLE || this == TIP;
        }

        /**
         * Example: a bracket behind but none ahead gives TIP; none behind but one ahead gives
         * ROOT; neither gives SINGLE.
         */
        static Segment of(boolean bracketBehind, boolean armAhead) {
            return bracketBehind ? (armAhead ? MIDDLE : TIP) : (armAhead ? ROOT : SINGLE);
        }
    }

    /**
     * Points away from the wall: the wall lies one step opposite, and the arm grows in this
     * direction.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<Pattern> PATTERN = EnumProperty.create("pattern", Pattern.class);
    public static final EnumProperty<Segment> SEGMENT = EnumProperty.create("segment", Segment.class);
    /** Whether something actually hangs on this segment. Only an end segment ever does. */
    public static final BooleanProperty HUNG = BooleanProperty.create("hung");

    /**
     * One outline per horizontal facing, looked up in getShape by the facing's 2D data value.
     */
    private static final VoxelShape[] SHAPES = EmblemBlock.shapes(6, 6, 0, 10, 16, 16);

    public HangingBracketBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Placement overwrites facing and segment, and also the pattern when the new bracket
        // continues an arm.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PATTERN, Pattern.SCROLL)
                .setValue(SEGMENT, Segment.SINGLE)
                .setValue(HUNG, false));
    }

    @Override
    protected MapCodec<HangingBracketBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // All four properties must be registered here before the constructor's default state can
        // set them.
        builder.add(FACING, PATTERN, SEGMENT, HUNG);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES[state.getValue(FACING).get2DDataValue()];
    }

    /** The facing of the bracket above {@code pos}, if that block is a bracket's end segment. */
    public static Optional<Direction> armAbove(LevelReader level, BlockPos pos) {
        // Only SINGLE and TIP count as ends, so a ROOT or MIDDLE segment above yields empty.
        BlockState above = level.getBlockState(pos.above());
        if (above.getBlock() instanceof HangingBracketBlock && above.getValue(SEGMENT).end()) {
            return Optional.of(above.getValue(FACING));
        }
        return Optional.empty();
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Direction face = ctx.getClickedFace();
        if (!face.getAxis().isHorizontal()) return null; // a wall, not a ceiling
        LevelReader level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        // If the block on the wall side is a bracket with the same facing, the new one extends
        // that arm and copies its pattern so the arm stays uniform.
        BlockState behind = level.getBlockState(pos.relative(face.getOpposite()));
        BlockState state = this.defaultBlockState().setValue(FACING, face);
        if (behind.is(this) && behind.getValue(FACING) == face) state = state.setValue(PATTERN, behind.getValue(PATTERN));
        // Refuses placement that would make the arm longer than MAX_LENGTH or fix it to a face
        // that is not sturdy.
        if (!this.canSurvive(state, level, pos)) return null;
        // Segment and HUNG are computed against the current neighbours; the brackets already in
        // the arm recompute their own segments through updateShape once this one is set.
        return this.withSegment(state, level, pos);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        // Walk back towards the wall: the arm may be no longer than MAX_LENGTH, and the wall has
        // to be solid where the arm is fixed.
        int length = 1;
        BlockPos p = pos;
        // Example: with three same-facing brackets behind, length reaches 4 on the third step and
        // the bracket fails; with two behind, the walk reaches the wall block and returns its
        // sturdiness.
        while (true) {
            BlockPos back = p.relative(facing.getOpposite());
            BlockState backState = level.getBlockState(back);
            // The first block that is not a same-facing bracket counts as the wall, including a
            // bracket facing another way, and must offer a sturdy face.
            if (!backState.is(this) || backState.getValue(FACING) != facing)
                return backState.isFaceSturdy(level, back, facing);
            if (++length > MAX_LENGTH) return false;
            p = back;
        }
    }

    /**
     * Looks only at the two direct neighbours along the facing axis, so the result does not depend
     * on the arm's length.
     */
    private Segment segment(BlockState state, LevelReader level, BlockPos pos) {
        Direction f = state.getValue(FACING);
        BlockState back = level.getBlockState(pos.relative(f.getOpposite()));
        BlockState front = level.getBlockState(pos.relative(f));
        return Segment.of(back.is(this) && back.getValue(FACING) == f, front.is(this) && front.getValue(FACING) == f);
    }

    /**
     * HUNG is forced false for ROOT and MIDDLE even when something is below them, which keeps the
     * rule that only an end segment is hung.
     */
    private BlockState withSegment(BlockState state, LevelReader level, BlockPos pos) {
        Segment segment = this.segment(state, level, pos);
        return state.setValue(SEGMENT, segment)
                .setValue(HUNG, segment.end() && hangsBelow(level.getBlockState(pos.below())));
    }

    /** Whether the block below hangs from a bracket: a hanging emblem or an era board. */
    static boolean hangsBelow(BlockState below) {
        // An EmblemBlock counts only while its HANGING property is true; any EraBoardBlock counts
        // whatever its state.
        return (below.getBlock() instanceof EmblemBlock && below.getValue(EmblemBlock.HANGING))
                || below.getBlock() instanceof EraBoardBlock;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Runs for every neighbour change, so losing the wall or a bracket nearer the wall turns
        // this one into air, and that change reaches the next bracket out, so a whole arm can fall
        // this way.
        if (!this.canSurvive(state, level, pos)) return Blocks.AIR.defaultBlockState();
        return this.withSegment(state, level, pos);
    }

    /** The segments of this bracket's arm, in order from the wall to the tip. */
    List<BlockPos> arm(BlockState state, Level level, BlockPos pos) {
        // First walks back towards the wall at most MAX_LENGTH steps to find the root, then
        // collects same-facing brackets outward from it, stopping at the first other block.
        Direction f = state.getValue(FACING);
        BlockPos root = pos;
        for (int i = 0; i < MAX_LENGTH; i++) {
            BlockState candidate = level.getBlockState(root.relative(f.getOpposite()));
            if (!candidate.is(this) || candidate.getValue(FACING) != f) break;
            root = root.relative(f.getOpposite());
        }
        List<BlockPos> result = new ArrayList<>(MAX_LENGTH);
        BlockPos p = root;
        // The cap keeps the list at MAX_LENGTH entries even if more brackets stand in a row.
        while (result.size() < MAX_LENGTH) {
            BlockState candidate = level.getBlockState(p);
            if (!candidate.is(this) || candidate.getValue(FACING) != f) break;
            result.add(p);
            p = p.relative(f);
        }
        return result;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // With an item in the main hand this returns PASS, so the item's own use can go ahead.
        if (!player.getMainHandItem().isEmpty()) return InteractionResult.PASS;
        // Only the server changes blocks and plays the sound, with no excluded player so everyone
        // nearby hears it; the client just reports success.
        if (!level.isClientSide) {
            // The next pattern comes from the clicked segment, so an arm with mixed patterns
            // becomes uniform after one use.
            Pattern next = state.getValue(PATTERN).next();
            // The whole arm changes pattern together.
            for (BlockPos p : this.arm(state, level, pos))
                level.setBlock(p, level.getBlockState(p).setValue(PATTERN, next), Block.UPDATE_ALL);
            level.playSound(null, pos, NeonSounds.BRACKET_CREAK.get(), SoundSource.BLOCKS, 0.6f, 1.0f);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Only an end segment creaks, and only when enabled in the client config.
        if (!state.getValue(SEGMENT).end() || !ClientConfig.BRACKET_SWING.get()) return;
        // Only when an emblem hangs below.
        BlockState below = level.getBlockState(pos.below());
        if (!(below.getBlock() instanceof EmblemBlock) || !below.getValue(EmblemBlock.HANGING)) return;
        // Creaks more often in rain and thunder.
        int odds = level.isThundering() ? 8 : level.isRaining() ? 12 : 24;
        // Example: in rain the odds are 12, so on average one animate tick in twelve plays a
        // creak.
        if (random.nextInt(odds) != 0) return;
        // Local sound on this client only, quieter than the use creak, with pitch varying between
        // 0.9 and 1.1.
        level.playLocalSound(pos, NeonSounds.BRACKET_CREAK.get(), SoundSource.BLOCKS, 0.25f, 0.9f + random.nextFloat() * 0.2f, false);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring reuses rotate with the rotation that carries this facing to its mirrored one.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
