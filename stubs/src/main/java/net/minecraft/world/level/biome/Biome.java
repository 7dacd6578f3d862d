/* Stand-in for Minecraft's Biome: a climate with a base temperature that cools with altitude, deciding rain or snow. */
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public final class Biome {
    private final float temperature;

    public Biome(float temperature) {
        this.temperature = temperature;
    }

    /** The temperature at a position: the base temperature, cooling by 0.05 for every 40 blocks above y = 80. */
    public float getTemperature(BlockPos pos) {
        float above = Math.max(0, pos.getY() - 80);
        return temperature - above * 0.05F / 40.0F;
    }

    public boolean warmEnoughToRain(BlockPos pos) {
        return getTemperature(pos) >= 0.15F;
    }
}
