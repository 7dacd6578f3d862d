/* Stand-in for Minecraft's ChunkSource: what provides a level's chunks, here reduced to giving its light engine. */
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.lighting.LevelLightEngine;

public abstract class ChunkSource {
    public abstract LevelLightEngine getLightEngine();
}
