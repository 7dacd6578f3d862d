/*
 * Tells whether a square around a position is fully entity-ticking by probing sample points in it;
 * any probe that is not ticking makes the answer false.
 */
package de.pelderix.neon.util;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** Area predicates. */
public final class Areas {
    private Areas() {
    }

    /**
     * Whether every chunk within {@code radius} blocks of {@code center} is entity-ticking.
     * <p>
     * Samples a grid one chunk apart across the square, its last row and column on the far
     * edges, so the four corners are among the probes.
     */
    public static boolean entitiesLoaded(ServerLevel level, BlockPos center, int radius) {
        // A 16-block stride puts a probe in each chunk column the square crosses; with radius 20
        // the probes fall at -20, -4, 12 and then 20, the last step clamped to the far edge.
        for (int dx = -radius; dx < radius + 16; dx += 16) {
            for (int dz = -radius; dz < radius + 16; dz += 16) {
                if (!level.isPositionEntityTicking(center.offset(Math.min(dx, radius), 0, Math.min(dz, radius)))) {
                    return false;
                }
            }
        }
        return true;
    }
}
