/*
 * Stand-in for Minecraft's BlockEntity (with NeoForge's hooks): the data object at a block position. It saves and
 * loads through NBT (with or without id and position), takes data components from the item it was placed from, and
 * tells its level when it changed.
 */
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockEntity.class);

    private final BlockEntityType<?> type;
    @Nullable
    protected Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;
    private DataComponentMap components = DataComponentMap.EMPTY;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = blockState;
    }

    public static BlockPos getPosFromTag(CompoundTag tag) {
        return new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
    }

    @Nullable
    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public boolean hasLevel() {
        return level != null;
    }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithoutMetadata(registries);
        saveMetadata(tag);
        return tag;
    }

    public final CompoundTag saveWithId(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithoutMetadata(registries);
        saveId(tag);
        return tag;
    }

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    public final CompoundTag saveCustomOnly(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    private void saveId(CompoundTag tag) {
        ResourceLocation id = BlockEntityType.getKey(getType());
        if (id == null) throw new RuntimeException(getClass() + " is missing a mapping! This is a bug!");
        tag.putString("id", id.toString());
    }

    private void saveMetadata(CompoundTag tag) {
        saveId(tag);
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
    }

    /** Makes the block entity a full tag names (by its "id"), loaded with the tag's data; null when that fails. */
    @Nullable
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
        String id = tag.getString("id");
        ResourceLocation key = ResourceLocation.tryParse(id);
        if (key == null) {
            LOGGER.error("Block entity has invalid type: {}", id);
            return null;
        }
        BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.getOptional(key).orElse(null);
        if (type == null) {
            LOGGER.error("Skipping BlockEntity with id {}", id);
            return null;
        }
        BlockEntity created;
        try {
            created = type.create(pos, state);
        } catch (Throwable t) {
            LOGGER.error("Failed to create block entity {}", id, t);
            return null;
        }
        if (created == null) return null;
        try {
            created.loadWithComponents(tag, registries);
            return created;
        } catch (Throwable t) {
            LOGGER.error("Failed to load data for block entity {}", id, t);
            return null;
        }
    }

    public void setChanged() {
        if (level != null) setChanged(level, worldPosition, blockState);
    }

    protected static void setChanged(Level level, BlockPos pos, BlockState state) {
        level.blockEntityChanged(pos);
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    @Deprecated
    public void setBlockState(BlockState blockState) {
        this.blockState = blockState;
    }

    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        this.remove = true;
        invalidateCapabilities();
    }

    public void clearRemoved() {
        this.remove = false;
    }

    public boolean onlyOpCanSetNbt() {
        return false;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public boolean isValidBlockState(BlockState state) {
        return type.isValid(state);
    }

    /** NeoForge: called once the block entity is in a loaded level (after it was placed or its chunk loaded). */
    public void onLoad() {
    }

    /** NeoForge: called when the chunk holding this block entity unloads. */
    public void onChunkUnloaded() {
    }

    /** NeoForge: a client reads the update tag the server sent with the chunk. */
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadWithComponents(tag, registries);
    }

    /** NeoForge: a client reads a block-entity data packet. */
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider registries) {
        CompoundTag tag = packet.getTag();
        if (!tag.isEmpty()) loadWithComponents(tag, registries);
    }

    /** NeoForge: drops the capabilities cached for this position. */
    public void invalidateCapabilities() {
        if (level != null) level.invalidateCapabilities(worldPosition);
    }

    protected void applyImplicitComponents(DataComponentInput components) {
    }

    /** Lets this block entity read what it needs from the components of the item it was placed from. */
    public final void applyComponentsFromItemStack(ItemStack stack) {
        applyComponents(stack.getComponents());
    }

    private void applyComponents(DataComponentMap from) {
        applyImplicitComponents(new DataComponentInput() {
            @Nullable
            @Override
            public <T> T get(DataComponentType<T> type) {
                return from.get(type);
            }

            @Override
            public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
                T value = from.get(type);
                return value != null ? value : defaultValue;
            }
        });
        setChanged();
    }

    protected void collectImplicitComponents(DataComponentMap.Builder components) {
    }

    @Deprecated
    public void removeComponentsFromTag(CompoundTag tag) {
    }

    /** The components this block entity would give an item made from it. */
    public final DataComponentMap collectComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        builder.addAll(components);
        collectImplicitComponents(builder);
        return builder.build();
    }

    /** What {@link #applyImplicitComponents} may read from the item's components. */
    protected interface DataComponentInput {
        @Nullable
        <T> T get(DataComponentType<T> type);

        <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue);
    }
}
