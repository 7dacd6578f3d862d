/* Stand-in for Minecraft's LevelReader: read access to a level's chunks, blocks, light, signals, biomes and registries. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;

public interface LevelReader extends BlockAndTintGetter, SignalGetter {
    ChunkAccess getChunk(int x, int z);

    /** Whether the chunk column at chunk coordinates x, z is loaded. */
    boolean hasChunk(int x, int z);

    default boolean hasChunkAt(int x, int z) {
        return hasChunk(x >> 4, z >> 4);
    }

    default boolean hasChunkAt(BlockPos pos) {
        return hasChunkAt(pos.getX(), pos.getZ());
    }

    boolean isClientSide();

    Holder<Biome> getBiome(BlockPos pos);

    RegistryAccess registryAccess();
}
