/* Stand-in for Minecraft's RegionStorageInfo: which level, dimension and kind of data a region store holds. */
package net.minecraft.world.level.chunk.storage;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record RegionStorageInfo(String level, ResourceKey<Level> dimension, String type) {
}
