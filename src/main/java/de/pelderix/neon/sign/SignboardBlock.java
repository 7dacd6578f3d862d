/*
 * The board every sign is made of. Each block carries its facing, four link flags (UP, DOWN, LEFT,
 * RIGHT) and the CONTROLLER flag; only controller states get a SignControllerBlockEntity. A fresh
 * board is a lone controller owned by the player who placed it, and its entity's first block tick
 * hands it to SignPlane.join, while later ticks of a joined controller go to SignPlane.validate.
 * Breaking a board calls SignPlane.split before the entity goes, and a neighbour change re-reads
 * the redstone power through SignPlane.updatePower. Using a board with an empty hand opens the
 * editor through SignEdits; the stencil and the sign key are handed their useOnSign, and every
 * other item keeps its own use. Subclasses change the look through doubleSided, faceDepth, frames
 * and fit, and follow content changes through signChanged.
 */
package de.pelderix.neon.sign;

import com.mojang.serialization.MapCodec;

import de.pelderix.neon.design.SignKeyItem;
import de.pelderix.neon.design.StencilItem;
import de.pelderix.neon.logic.SignDesign;
import de.pelderix.neon.logic.SignFrames;
import de.pelderix.neon.logic.Treatments;
import de.pelderix.neon.registry.NeonSystem;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A signboard of one {@link SignMaterial}. Boards of the same block placed side by side join into
 * one rectangular sign ({@link SignPlane}) whose content lives on a single
 * {@link SignControllerBlockEntity}.
 *
 * <p>The base board is single-faced, two pixels thick against its back, and holds no frame.
 */
public class SignboardBlock extends HorizontalDirectionalBlock implements EntityBlock {

    /** Whether the board above belongs to the same sign. */
    public static final BooleanProperty UP = BooleanProperty.create("up");
    /** Whether the board below belongs to the same sign. */
    public static final BooleanProperty DOWN = BooleanProperty.create("down");
    /** Whether the board on the left, seen from the front, belongs to the same sign. */
    public static final BooleanProperty LEFT = BooleanProperty.create("left");
    /** Whether the board on the right, seen from the front, belongs to the same sign. */
    public static final BooleanProperty RIGHT = BooleanProperty.create("right");
    /** Whether this board holds the sign's block entity; exactly one board of a sign does. */
    public static final BooleanProperty CONTROLLER = BooleanProperty.create("controller");

    /** Depth of the base board's front face, in sixteenths from the front of the block. */
    private static final float FACE_DEPTH = 14.0F;

    /**
     * A board two pixels thick against the back of its block. With the front at z 14 facing
     * north, the board spans z 14 to 16; facing south it spans z 0 to 2.
     */
    private static final Map<Direction, VoxelShape> SHAPES = new EnumMap<>(Map.of(
            Direction.NORTH, Block.box(0, 0, 14, 16, 16, 16),
            Direction.SOUTH, Block.box(0, 0, 0, 16, 16, 2),
            Direction.WEST, Block.box(14, 0, 0, 16, 16, 16),
            Direction.EAST, Block.box(0, 0, 0, 2, 16, 16)));

    private final SignMaterial material;
    private final MapCodec<SignboardBlock> codec;

    public SignboardBlock(SignMaterial material, BlockBehaviour.Properties props) {
        super(props);
        this.material = material;
        // The codec rebuilds the block with this instance's material, so only the properties come
        // from serialised data.
        this.codec = simpleCodec(p -> new SignboardBlock(material, p));
        // A new board is a sign of its own: no links, and the controller of itself.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(UP, false)
                .setValue(DOWN, false)
                .setValue(LEFT, false)
                .setValue(RIGHT, false)
                .setValue(CONTROLLER, true));
    }

    public SignMaterial material() {
        return material;
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, UP, DOWN, LEFT, RIGHT, CONTROLLER);
    }

    // ---- what the board holds ---------------------------------------------------------------

    /** Whether the board shows its text on the back as well. */
    public boolean doubleSided(BlockState state) {
        return false;
    }

    /** Depth of the front face, in sixteenths of a block from the front of the block. */
    public float faceDepth(BlockState state) {
        return FACE_DEPTH;
    }

    /** The frame ids the editor offers for this state, {@code neon:none} first. */
    public List<String> frames(BlockState state) {
        // The base board's molding is part of its model, so it takes no frame.
        return List.of(SignFrames.NONE);
    }

    /**
     * Fits a design to this board: the backing becomes the board's own, a frame the board does not
     * offer becomes {@code neon:none}, and an unknown treatment becomes plain.
     */
    public SignDesign fit(BlockState state, SignDesign design) {
        // The frame is judged against frames(state), so a subclass that offers frames keeps the
        // ones it offers: a double-sided era board keeps chrome but drops a painted border.
        String frame = frames(state).contains(design.frame()) ? design.frame() : SignFrames.NONE;
        String treatment = Treatments.known(design.treatment()) ? design.treatment() : Treatments.PLAIN;
        return design.withMaterials(material.backingId(), frame, treatment);
    }

    /**
     * Called on the server after the controller's content or shape was stored; the base board has
     * nothing to follow up.
     */
    public void signChanged(Level level, SignControllerBlockEntity be) {
    }

    // ---- shape and placement ----------------------------------------------------------------

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(FACING));
    }

    /**
     * Placed against a board of the same block the new one faces the same way, so it can join;
     * on a wall it faces out of the wall, anywhere else it faces the player.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Direction face = ctx.getClickedFace();
        // Stepping back against the clicked face lands on the block that was clicked.
        BlockState against = ctx.getLevel().getBlockState(ctx.getClickedPos().relative(face.getOpposite()));
        Direction facing = against.is(this) ? against.getValue(FACING)
                : face.getAxis().isHorizontal() ? face
                : ctx.getHorizontalDirection().getOpposite();
        return defaultBlockState().setValue(FACING, facing);
    }

    /**
     * The player who places a board owns its fresh controller, so joining can prefer that
     * player's signs and refuse strangers' signs.
     */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The join runs on the controller's first tick, after this, so it already sees the owner.
        if (!level.isClientSide && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof SignControllerBlockEntity be && be.owner() == null) {
            be.setOwner(player.getUUID(), player.getGameProfile().getName());
        }
    }

    // ---- the sign around the board ----------------------------------------------------------

    /**
     * A controller's block tick: a board that has not joined yet merges with its neighbours, a
     * joined one checks its stored rectangle against the world.
     */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Ticks are scheduled by the controller entity when it loads, so only controllers get
        // here; a board that lost its entity meanwhile is left alone.
        if (level.getBlockEntity(pos) instanceof SignControllerBlockEntity be) {
            if (be.joined()) {
                SignPlane.validate(level, pos, state, be);
            } else {
                SignPlane.join(level, pos, state, be);
            }
        }
    }

    /** Any neighbour may switch a redstone signal, so the sign's power is read again. */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        if (!level.isClientSide) {
            SignPlane.updatePower(level, pos, state);
        }
    }

    /**
     * A board that is replaced by another block splits its sign first, while the controller's
     * entity can still be read.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Flag changes keep the block and are no removal; a repaint swaps every board of a sign
        // itself and carries the content over, so it must not split the sign on the way.
        if (!level.isClientSide && !state.is(newState.getBlock()) && !SignPlane.repainting()) {
            SignPlane.split(level, pos, state);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    // ---- use ---------------------------------------------------------------------------------

    /**
     * The stencil and the sign key act on the sign through their useOnSign. An empty hand goes on
     * to {@link #useWithoutItem}; any other item skips the board, so its own use runs, which is how
     * the paint tin and the lettering quill reach the sign.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        if (stack.isEmpty()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (stack.is(SignContent.STENCIL.get())) {
            if (player instanceof ServerPlayer sp) StencilItem.useOnSign(sp, hand, stack, pos);
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        if (stack.is(SignContent.SIGN_KEY.get())) {
            if (player instanceof ServerPlayer sp) SignKeyItem.useOnSign(sp, hand, stack, pos);
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
    }

    /** Opens the sign editor, unless the sign system is switched off. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Only the server decides; both sides report success, so the client shows the swing.
        if (player instanceof ServerPlayer sp) {
            if (!NeonSystem.SIGNS.enabled()) {
                sp.displayClientMessage(Component.translatable("message.neon.sign.disabled"), true);
            } else {
                // openEditor finds the controller from any board and checks rights and reach.
                SignEdits.openEditor(sp, pos);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    // ---- block entity ------------------------------------------------------------------------

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the controller board carries the sign's entity.
        return state.getValue(CONTROLLER) ? new SignControllerBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The server ticker only sends throttled updates, so clients and other boards get none.
        // Checking the type lets the lambda cast the entity.
        if (level.isClientSide || !state.getValue(CONTROLLER) || type != SignContent.CONTROLLER.get()) {
            return null;
        }
        return (lvl, pos, st, be) -> ((SignControllerBlockEntity) be).serverTick();
    }
}
