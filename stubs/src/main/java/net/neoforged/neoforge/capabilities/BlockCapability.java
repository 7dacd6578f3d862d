/*
 * Stand-in for NeoForge's BlockCapability: a named capability that blocks and block entities can
 * provide, looked up by position with a context (usually the side). Providers come from
 * RegisterCapabilitiesEvent and are asked in registration order; the first non-null answer wins.
 * Level.getCapability(cap, pos, context) is cap.getCapability(level, pos, null, null, context).
 */
package net.neoforged.neoforge.capabilities;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    private static final Map<ResourceLocation, BlockCapability<?, ?>> REGISTRY = new ConcurrentHashMap<>();

    private final ResourceLocation name;
    private final Class<T> typeClass;
    private final Class<C> contextClass;
    private final List<Source<T, C>> sources = new CopyOnWriteArrayList<>();

    private BlockCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
        this.contextClass = contextClass;
    }

    /** The capability with this name, made on first request; the same name must keep the same classes. */
    @SuppressWarnings("unchecked")
    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        BlockCapability<?, ?> cap = REGISTRY.computeIfAbsent(name, n -> new BlockCapability<>(n, typeClass, contextClass));
        if (cap.typeClass != typeClass || cap.contextClass != contextClass) {
            throw new IllegalStateException("Capability " + name + " already exists with other classes");
        }
        return (BlockCapability<T, C>) cap;
    }

    /** A capability whose context is the (nullable) side it is asked from. */
    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Direction.class);
    }

    public ResourceLocation name() {
        return name;
    }

    /**
     * Asks the providers for the block at {@code pos}. The state and block entity are read from
     * the level when not given.
     */
    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        if (state == null) state = level.getBlockState(pos);
        if (blockEntity == null && state.hasBlockEntity()) blockEntity = level.getBlockEntity(pos);
        for (Source<T, C> source : sources) {
            T found = source.get(level, pos, state, blockEntity, context);
            if (found != null) return found;
        }
        return null;
    }

    void addBlocks(Set<Block> blocks, IBlockCapabilityProvider<T, C> provider) {
        sources.add((level, pos, state, be, context) ->
                blocks.contains(state.getBlock()) ? provider.getCapability(level, pos, state, be, context) : null);
    }

    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void addBlockEntity(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        sources.add((level, pos, state, be, context) ->
                be != null && be.getType() == type && !be.isRemoved() ? provider.getCapability((BE) be, context) : null);
    }

    @FunctionalInterface
    private interface Source<T, C> {
        @Nullable
        T get(Level level, BlockPos pos, BlockState state, @Nullable BlockEntity be, C context);
    }

    @Override
    public String toString() {
        return "BlockCapability[" + name + "]";
    }
}
