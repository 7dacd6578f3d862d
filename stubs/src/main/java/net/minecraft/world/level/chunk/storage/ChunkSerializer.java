/*
 * Stand-in for Minecraft's ChunkSerializer: writes a chunk to its saved tag (position, status, sections as a
 * palette of block states with packed indices, and the block entities' full tags) and reads such a tag back into
 * a ProtoChunk whose block entities wait as tags.
 */
package net.minecraft.world.level.chunk.storage;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.ProtoChunk;

public class ChunkSerializer {
    private static final Logger LOGGER = LoggerFactory.getLogger(ChunkSerializer.class);
    /** The data version Minecraft 1.21.1 writes. */
    private static final int DATA_VERSION = 3955;

    public static CompoundTag write(ServerLevel level, ChunkAccess chunk) {
        ChunkPos pos = chunk.getPos();
        CompoundTag tag = new CompoundTag();
        tag.putInt("DataVersion", DATA_VERSION);
        tag.putInt("xPos", pos.x);
        tag.putInt("yPos", chunk.getMinSection());
        tag.putInt("zPos", pos.z);
        tag.putLong("LastUpdate", level.getGameTime());
        // Status and isLightOn are fixed values in this stub, and no heightmaps, light, biomes,
        // structures or ticks are written, where Minecraft writes the chunk's own status and light
        // state along with all of these.
        tag.putString("Status", "minecraft:full");
        tag.putBoolean("isLightOn", true);

        ListTag sections = new ListTag();
        LevelChunkSection[] all = chunk.getSections();
        for (int i = 0; i < all.length; i++) {
            CompoundTag section = new CompoundTag();
            section.putByte("Y", (byte) chunk.getSectionYFromSectionIndex(i));
            section.put("block_states", writeStates(all[i]));
            sections.add(section);
        }
        tag.put("sections", sections);

        ListTag blockEntities = new ListTag();
        for (BlockPos bePos : chunk.getBlockEntitiesPos()) {
            CompoundTag beTag = chunk.getBlockEntityNbtForSaving(bePos, level.registryAccess());
            if (beTag != null) blockEntities.add(beTag);
        }
        tag.put("block_entities", blockEntities);
        return tag;
    }

    /**
     * The poiManager and regionStorageInfo arguments are ignored here; Minecraft uses the POI
     * manager to check each section's points of interest against its blocks.
     */
    public static ProtoChunk read(ServerLevel level, PoiManager poiManager, RegionStorageInfo regionStorageInfo, ChunkPos pos,
                                  CompoundTag tag) {
        ChunkPos saved = new ChunkPos(tag.getInt("xPos"), tag.getInt("zPos"));
        if (!saved.equals(pos)) {
            LOGGER.error("Chunk file at {} is in the wrong location; relocating. (Expected {}, got {})", pos, pos, saved);
        }
        // Status, light and biomes are not read back: the result is always a plain ProtoChunk,
        // where Minecraft returns a full chunk wrapped in an ImposterProtoChunk.
        ProtoChunk chunk = new ProtoChunk(pos, level);
        ListTag sections = tag.getList("sections", Tag.TAG_COMPOUND);
        for (int i = 0; i < sections.size(); i++) {
            CompoundTag section = sections.getCompound(i);
            int index = chunk.getSectionIndexFromSectionY(section.getByte("Y"));
            if (index < 0 || index >= chunk.getSections().length || !section.contains("block_states", Tag.TAG_COMPOUND)) continue;
            readStates(section.getCompound("block_states"), chunk.getSection(index));
        }
        ListTag blockEntities = tag.getList("block_entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockEntities.size(); i++) {
            chunk.setBlockEntityNbt(blockEntities.getCompound(i));
        }
        chunk.setUnsaved(false);
        return chunk;
    }

    private static CompoundTag writeStates(LevelChunkSection section) {
        List<BlockState> palette = new ArrayList<>();
        int[] indices = new int[LevelChunkSection.SECTION_SIZE];
        for (int y = 0; y < 16; y++) {
            for (int z = 0; z < 16; z++) {
                for (int x = 0; x < 16; x++) {
                    BlockState state = section.getBlockState(x, y, z);
                    int id = palette.indexOf(state);
                    if (id < 0) {
                        id = palette.size();
                        palette.add(state);
                    }
                    indices[(y << 8) | (z << 4) | x] = id;
                }
            }
        }
        CompoundTag out = new CompoundTag();
        ListTag paletteTag = new ListTag();
        for (BlockState state : palette) paletteTag.add(NbtUtils.writeBlockState(state));
        out.put("palette", paletteTag);
        if (palette.size() > 1) {
            int bits = Math.max(4, 32 - Integer.numberOfLeadingZeros(palette.size() - 1));
            int perLong = 64 / bits;
            long[] data = new long[(indices.length + perLong - 1) / perLong];
            for (int i = 0; i < indices.length; i++) {
                data[i / perLong] |= (long) indices[i] << ((i % perLong) * bits);
            }
            out.putLongArray("data", data);
        }
        return out;
    }

    private static void readStates(CompoundTag tag, LevelChunkSection section) {
        ListTag paletteTag = tag.getList("palette", Tag.TAG_COMPOUND);
        if (paletteTag.isEmpty()) return;
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) palette.add(NbtUtils.readBlockState(paletteTag.getCompound(i)));
        long[] data = tag.getLongArray("data");
        int bits = Math.max(4, 32 - Integer.numberOfLeadingZeros(palette.size() - 1));
        int perLong = 64 / bits;
        long mask = (1L << bits) - 1;
        for (int i = 0; i < LevelChunkSection.SECTION_SIZE; i++) {
            int id = palette.size() == 1 || data.length == 0 ? 0 : (int) ((data[i / perLong] >>> ((i % perLong) * bits)) & mask);
            BlockState state = id < palette.size() ? palette.get(id) : Blocks.AIR.defaultBlockState();
            section.setBlockState(i & 15, (i >> 8) & 15, (i >> 4) & 15, state);
        }
    }
}
