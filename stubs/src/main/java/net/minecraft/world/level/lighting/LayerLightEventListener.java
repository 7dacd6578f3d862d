/* Stand-in for Minecraft's LayerLightEventListener: the light values of one layer (sky or block) of a level. */
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;

public interface LayerLightEventListener {
    int getLightValue(BlockPos pos);
}
