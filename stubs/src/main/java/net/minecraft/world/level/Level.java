/*
 * Stand-in for Minecraft's Level (with NeoForge's capability lookup): a dimension holding chunks of block states and
 * block entities. setBlock runs vanilla's sequence (onRemove/onPlace through the chunk, block-entity creation, client
 * update, neighbour updates and the updateShape cascade); it keeps scheduled block ticks, block-entity tickers and
 * random ticks for its server to run, reads redstone signals and light, and holds the entities added to it. Every
 * chunk column exists; an untouched one is empty (air).
 */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.ticks.LevelTickAccess;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));
    public static final int MAX_LEVEL_SIZE = 30000000;
    public static final int TICKS_PER_DAY = 24000;

    public final boolean isClientSide;
    protected final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    /** Game ticks since the level was made, and the time of day (0..24000 is one day, from sunrise). */
    protected long gameTime;
    protected long dayTime;
    protected float oRainLevel;
    protected float rainLevel;
    protected float oThunderLevel;
    protected float thunderLevel;
    private int skyDarken;

    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final LevelLightEngine lightEngine;
    private final ChunkSource chunkSource;
    private final List<Entity> entities = new ArrayList<>();
    private final List<BlockEntity> freshBlockEntities = new ArrayList<>();
    private final Map<ScheduledKey, Long> scheduledTicks = new LinkedHashMap<>();
    private long tickOrder;
    private final Map<ScheduledKey, Long> scheduledOrder = new HashMap<>();
    private final Holder<Biome> biome = Holder.direct(new Biome(0.8F));
    private int neighborUpdateDepth;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
        this.lightEngine = new LevelLightEngine(this, true);
        this.chunkSource = new ChunkSource() {
            @Override
            public LevelLightEngine getLightEngine() {
                return lightEngine;
            }
        };
    }

    // ---- identity and time -------------------------------------------------------------------

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Nullable
    @Override
    public MinecraftServer getServer() {
        return null;
    }

    public abstract RecipeManager getRecipeManager();

    @Override
    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    /**
     * Every dimension spans y -64 to 319 here; Minecraft takes both values from the dimension
     * type, so its Nether and End span y 0 to 255.
     */
    @Override
    public int getHeight() {
        return 384;
    }

    @Override
    public int getMinBuildHeight() {
        return -64;
    }

    public boolean isRaining() {
        return getRainLevel(1.0F) > 0.2F;
    }

    /**
     * Minecraft also returns false in a dimension without sky light or with a ceiling.
     */
    public boolean isThundering() {
        return getThunderLevel(1.0F) > 0.9F && isRaining();
    }

    public float getRainLevel(float partialTick) {
        return oRainLevel + (rainLevel - oRainLevel) * partialTick;
    }

    public float getThunderLevel(float partialTick) {
        return (oThunderLevel + (thunderLevel - oThunderLevel) * partialTick) * getRainLevel(partialTick);
    }

    /** Recomputes how much the sky light is dimmed (0 at noon in clear weather, up to 11 at night). */
    public void updateSkyBrightness() {
        // The sun angle moves evenly with the time of day, where Minecraft bends it through the
        // dimension type's time curve; both give 0 at tick 6000 and 11 at tick 18000 in clear
        // weather, but differ in between.
        double angle = ((dayTime % TICKS_PER_DAY) / (double) TICKS_PER_DAY - 0.25) * 2.0 * Math.PI;
        double sunHeight = Math.max(-0.25, Math.min(0.25, Math.cos(angle)));
        double daylight = 0.5 + 2.0 * sunHeight;
        double weather = (1.0 - getRainLevel(1.0F) * 5.0 / 16.0) * (1.0 - getThunderLevel(1.0F) * 5.0 / 16.0);
        this.skyDarken = (int) ((1.0 - daylight * weather) * 11.0);
    }

    public boolean mayInteract(Player player, BlockPos pos) {
        return true;
    }

    /**
     * Every position reports this one biome; Minecraft looks the biome up by position.
     */
    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    // ---- chunks -------------------------------------------------------------------------------

    @Override
    public LevelChunk getChunk(int x, int z) {
        return chunks.computeIfAbsent(ChunkPos.asLong(x, z), key -> new LevelChunk(this, new ChunkPos(x, z)));
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** Every chunk column of this level is there to be read; an untouched one is empty. */
    @Override
    public boolean hasChunk(int x, int z) {
        return true;
    }

    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && hasChunkAt(pos);
    }

    /** The chunks that hold anything so far. */
    public Iterable<LevelChunk> loadedChunks() {
        return new ArrayList<>(chunks.values());
    }

    @Override
    public ChunkSource getChunkSource() {
        return chunkSource;
    }

    @Override
    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    // ---- blocks -------------------------------------------------------------------------------

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Gives plain air above or below the build height, where Minecraft gives void air.
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        LevelChunk chunk = chunks.get(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return null;
        LevelChunk chunk = chunks.get(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        if (!isOutsideBuildHeight(pos)) getChunkAt(pos).removeBlockEntity(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.setBlockState(pos, state, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        if (old == null) return false;
        BlockState now = getBlockState(pos);
        if (now == state) {
            if ((flags & Block.UPDATE_CLIENTS) != 0 && (!isClientSide || (flags & Block.UPDATE_INVISIBLE) == 0)) {
                sendBlockUpdated(pos, old, state, flags);
            }
            // Minecraft also updates nearby comparators here when the new state has an analog
            // output signal.
            if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
                blockUpdated(pos, old.getBlock());
            }
            // Only the new state's neighbour shapes update; Minecraft also runs the indirect shape
            // updates of the old and the new state, which redstone wire relies on.
            if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
                int shapeFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
                state.updateNeighbourShapes(this, pos, shapeFlags, recursionLeft - 1);
            }
            onBlockStateChange(pos, old, now);
        }
        return true;
    }

    /** Hook for a level to react to a block that changed (its light is computed on demand, so nothing here). */
    public void onBlockStateChange(BlockPos pos, BlockState oldState, BlockState newState) {
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock) {
            BlockEntity blockEntity = state.hasBlockEntity() ? getBlockEntity(pos) : null;
            Block.dropResources(state, this, pos, blockEntity, entity, ItemStack.EMPTY);
        }
        // Always leaves air, where Minecraft places the fluid that was in the block (water from a
        // waterlogged block) and also sends the break level event and a block-destroy game event.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL, recursionLeft);
    }

    /** Tells clients that the block at {@code pos} changed; a level with clients overrides this. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Marks the chunk holding a changed block entity as needing a save. */
    public void blockEntityChanged(BlockPos pos) {
        if (!isOutsideBuildHeight(pos)) getChunkAt(pos).setUnsaved(true);
    }

    @Override
    public void blockUpdated(BlockPos pos, Block block) {
        updateNeighborsAt(pos, block);
    }

    // ---- neighbour updates ---------------------------------------------------------------------

    /** Tells the six neighbours of {@code pos} (west, east, down, up, north, south) that {@code block} changed there. */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : NEIGHBOUR_ORDER) {
            neighborChanged(pos.relative(direction), block, pos);
        }
    }

    public void neighborChanged(BlockPos pos, Block neighborBlock, BlockPos neighborPos) {
        neighborChanged(getBlockState(pos), pos, neighborBlock, neighborPos, false);
    }

    public void neighborChanged(BlockState state, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        // Updates run at once, depth first, and one nested past Block.UPDATE_LIMIT is dropped; a
        // Minecraft server level queues them and runs them in order under its own chain limit.
        if (neighborUpdateDepth >= Block.UPDATE_LIMIT) return;
        neighborUpdateDepth++;
        try {
            state.handleNeighborChanged(this, pos, neighborBlock, neighborPos, movedByPiston);
        } finally {
            neighborUpdateDepth--;
        }
    }

    private static final Direction[] NEIGHBOUR_ORDER = {
            Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

    // ---- ticks -----------------------------------------------------------------------------------

    @Override
    public LevelTickAccess<Block> getBlockTicks() {
        return new LevelTickAccess<>() {
            @Override
            public boolean hasScheduledTick(BlockPos pos, Block block) {
                return scheduledTicks.containsKey(new ScheduledKey(pos.immutable(), block));
            }

            @Override
            public boolean willTickThisTick(BlockPos pos, Block block) {
                Long due = scheduledTicks.get(new ScheduledKey(pos.immutable(), block));
                return due != null && due <= gameTime;
            }

            @Override
            public int count() {
                return scheduledTicks.size();
            }
        };
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        ScheduledKey key = new ScheduledKey(pos.immutable(), block);
        if (scheduledTicks.containsKey(key)) return;
        scheduledTicks.put(key, gameTime + delay);
        scheduledOrder.put(key, tickOrder++);
    }

    /**
     * Runs the block ticks that are due by now, earliest first (then in the order they were asked for); a tick
     * whose block is no longer at its position is dropped. Only a server level runs block ticks.
     */
    protected void runBlockTicks() {
        if (!(this instanceof ServerLevel server)) return;
        List<ScheduledKey> due = new ArrayList<>();
        for (Map.Entry<ScheduledKey, Long> e : scheduledTicks.entrySet()) {
            if (e.getValue() <= gameTime) due.add(e.getKey());
        }
        // Ties fall back to request order only; Minecraft sorts by tick priority first, which
        // scheduleTick here takes no argument for.
        due.sort(Comparator.<ScheduledKey>comparingLong(scheduledTicks::get).thenComparingLong(scheduledOrder::get));
        for (ScheduledKey key : due) {
            scheduledTicks.remove(key);
            scheduledOrder.remove(key);
        }
        for (ScheduledKey key : due) {
            BlockState state = getBlockState(key.pos());
            if (state.is(key.block())) state.tick(server, key.pos(), random);
        }
    }

    /**
     * Gives {@code perSection} random positions of every non-empty chunk section a random tick, when the state there
     * ticks randomly. Only a server level runs random ticks.
     */
    protected void tickRandomBlocks(int perSection) {
        if (!(this instanceof ServerLevel server) || perSection <= 0) return;
        for (LevelChunk chunk : loadedChunks()) {
            LevelChunkSection[] sections = chunk.getSections();
            for (int i = 0; i < sections.length; i++) {
                LevelChunkSection section = sections[i];
                if (section.hasOnlyAir()) continue;
                int baseY = chunk.getSectionYFromSectionIndex(i) << 4;
                for (int n = 0; n < perSection; n++) {
                    int x = random.nextInt(16), y = random.nextInt(16), z = random.nextInt(16);
                    BlockState state = section.getBlockState(x, y, z);
                    // Fluids get no random tick here; Minecraft also random-ticks the fluid state
                    // of each picked block.
                    if (state.isRandomlyTicking()) {
                        BlockPos pos = new BlockPos(chunk.getPos().getMinBlockX() + x, baseY + y, chunk.getPos().getMinBlockZ() + z);
                        state.randomTick(server, pos, random);
                    }
                }
            }
        }
    }

    /** Runs onLoad for block entities added since the last call, then every block entity's ticker. */
    protected void tickBlockEntities() {
        if (!freshBlockEntities.isEmpty()) {
            List<BlockEntity> fresh = new ArrayList<>(freshBlockEntities);
            freshBlockEntities.clear();
            for (BlockEntity blockEntity : fresh) {
                if (!blockEntity.isRemoved()) blockEntity.onLoad();
            }
        }
        for (LevelChunk chunk : loadedChunks()) chunk.runTickers();
    }

    private record ScheduledKey(BlockPos pos, Block block) {
    }

    // ---- entities ---------------------------------------------------------------------------------

    @Override
    public boolean addFreshEntity(Entity entity) {
        // Takes any entity and returns true, even one already held, which is then listed twice;
        // Minecraft's server level refuses a removed entity or a repeated UUID.
        entities.add(entity);
        return true;
    }

    /** The entities this level holds that have not been removed. */
    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return new ArrayList<>(entities);
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity)) {
                T typed = type.cast(entity);
                if (typed.getBoundingBox().intersects(area) && filter.test(typed)) out.add(typed);
            }
        }
        return out;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof Player player) out.add(player);
        }
        return out;
    }

    // ---- sounds and events (heard by clients; a level with clients overrides these) -------------------

    @Override
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
    }

    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch, distanceDelay);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                               boolean distanceDelay) {
    }

    @Override
    public void levelEvent(@Nullable Player player, int type, BlockPos pos, int data) {
    }

    // ---- NeoForge capabilities ------------------------------------------------------------------------

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    /** No capability is cached per position here, so there is nothing to drop. */
    public void invalidateCapabilities(BlockPos pos) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.location() + "]";
    }
}
