/*
 * Stand-in for Minecraft's Block: a block type with its state definition and default state, placement and drop
 * helpers, the update flags, and the shape-update cascade helpers the level uses.
 */
package net.minecraft.world.level.block;

import java.util.List;

import javax.annotation.Nullable;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);

    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_IMMEDIATE = 8;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_MOVE_BY_PISTON = 64;
    public static final int UPDATE_NONE = 4;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_ALL_IMMEDIATE = 11;
    public static final int UPDATE_LIMIT = 512;

    /** The order in which neighbours are told about a change: west, east, north, south, down, up. */
    public static final Direction[] UPDATE_SHAPE_ORDER = {
            Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP};

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    @Nullable
    private String descriptionId;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(Block::defaultBlockState, BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return net.minecraft.world.phys.shapes.Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** Whether the shape fills the whole unit cube (the union of its boxes, measured cell by cell). */
    public static boolean isShapeFullBlock(VoxelShape shape) {
        // Boxes reaching past the unit cube are not held against the shape here, so such a shape
        // can still count as full; Minecraft instead asks that the shape be exactly the full
        // block, so any part outside the cube makes it return false.
        List<AABB> boxes = shape.toAabbs();
        if (boxes.isEmpty()) return false;
        java.util.TreeSet<Double> xs = new java.util.TreeSet<>(List.of(0.0, 1.0));
        java.util.TreeSet<Double> ys = new java.util.TreeSet<>(List.of(0.0, 1.0));
        java.util.TreeSet<Double> zs = new java.util.TreeSet<>(List.of(0.0, 1.0));
        for (AABB b : boxes) {
            if (b.minX > 0 && b.minX < 1) xs.add(b.minX);
            if (b.maxX > 0 && b.maxX < 1) xs.add(b.maxX);
            if (b.minY > 0 && b.minY < 1) ys.add(b.minY);
            if (b.maxY > 0 && b.maxY < 1) ys.add(b.maxY);
            if (b.minZ > 0 && b.minZ < 1) zs.add(b.minZ);
            if (b.maxZ > 0 && b.maxZ < 1) zs.add(b.maxZ);
        }
        Double[] xa = xs.toArray(new Double[0]), ya = ys.toArray(new Double[0]), za = zs.toArray(new Double[0]);
        for (int i = 0; i + 1 < xa.length; i++) {
            for (int j = 0; j + 1 < ya.length; j++) {
                for (int k = 0; k + 1 < za.length; k++) {
                    double cx = (xa[i] + xa[i + 1]) / 2, cy = (ya[j] + ya[j + 1]) / 2, cz = (za[k] + za[k + 1]) / 2;
                    boolean inside = false;
                    for (AABB b : boxes) {
                        if (b.contains(cx, cy, cz)) {
                            inside = true;
                            break;
                        }
                    }
                    if (!inside) return false;
                }
            }
        }
        return true;
    }

    public static boolean isFaceFull(VoxelShape shape, Direction face) {
        return shape.coversFace(face, 0, 0, 1, 1);
    }

    /** Whether the face of the block at {@code pos} can hold something in its centre (a 2×2 pixel column). */
    public static boolean canSupportCenter(LevelReader level, BlockPos pos, Direction direction) {
        BlockState state = level.getBlockState(pos);
        // Only air is refused for a downward face in this stub. Minecraft instead refuses blocks
        // in its unstable_bottom_center tag, such as fence gates.
        if (direction == Direction.DOWN && state.is(Blocks.AIR)) return false;
        return state.getBlockSupportShape(level, pos).coversFace(direction, 7.0 / 16, 7.0 / 16, 9.0 / 16, 9.0 / 16);
    }

    /** Runs the state's shape update against each neighbour in turn and returns the result. */
    public static BlockState updateFromNeighbourShapes(BlockState state, LevelAccessor level, BlockPos pos) {
        BlockState out = state;
        for (Direction direction : UPDATE_SHAPE_ORDER) {
            BlockPos neighborPos = pos.relative(direction);
            out = out.updateShape(direction, level.getBlockState(neighborPos), level, pos, neighborPos);
        }
        return out;
    }

    /** Writes a shape-updated state; a state that became air is destroyed (with drops unless suppressed). */
    public static void updateOrDestroy(BlockState oldState, BlockState newState, LevelAccessor level, BlockPos pos, int flags,
                                       int recursionLeft) {
        if (newState == oldState) return;
        if (newState.isAir()) {
            if (!level.isClientSide()) {
                level.destroyBlock(pos, (flags & UPDATE_SUPPRESS_DROPS) == 0, null, recursionLeft);
            }
        } else {
            level.setBlock(pos, newState, flags & ~UPDATE_SUPPRESS_DROPS, recursionLeft);
        }
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                           @Nullable Entity entity, ItemStack tool) {
        LootParams.Builder params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.TOOL, tool)
                .withOptionalParameter(LootContextParams.THIS_ENTITY, entity)
                .withOptionalParameter(LootContextParams.BLOCK_ENTITY, blockEntity);
        return state.getDrops(params);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                     @Nullable Entity entity, ItemStack tool) {
        if (level instanceof ServerLevel serverLevel) {
            getDrops(state, serverLevel, pos, blockEntity, entity, tool).forEach(stack -> popResource(level, pos, stack));
            state.spawnAfterBreak(serverLevel, pos, tool, true);
        }
    }

    /** Spawns an item entity for {@code stack} near the centre of {@code pos}, with a small random offset. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // This stub does not check the doTileDrops game rule. Minecraft spawns nothing when that
        // rule is off.
        if (level.isClientSide || stack.isEmpty()) return;
        RandomSource random = level.getRandom();
        double half = 0.125;
        double x = pos.getX() + 0.5 + (random.nextDouble() - 0.5) * 0.5;
        double y = pos.getY() + 0.5 + (random.nextDouble() - 0.5) * 0.5 - half;
        double z = pos.getZ() + 0.5 + (random.nextDouble() - 0.5) * 0.5;
        ItemEntity entity = new ItemEntity(level, x, y, z, stack);
        entity.setDefaultPickUpDelay();
        level.addFreshEntity(entity);
    }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    /** NeoForge: the light a state of this block gives off; by default what its properties say. */
    public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) {
        return state.getLightEmission();
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    public String getDescriptionId() {
        if (descriptionId != null) return descriptionId;
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        String made = "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        // The made name is cached only once the block is registered, so an unregistered block
        // rebuilds it on each call. Minecraft caches the first name it makes, even before
        // registration.
        if (BuiltInRegistries.BLOCK.getResourceKey(this).isPresent()) descriptionId = made;
        return made;
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + id + "}";
    }
}
