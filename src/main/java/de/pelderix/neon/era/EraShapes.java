/*
 * Builds the outline shapes of the era blocks from boxes drawn once, for a block facing north.
 * turned rotates every box about the block centre to each of the four horizontal facings, the same
 * way EmblemBlock.shapes does, and joins the boxes of one facing into a single shape. The blocks
 * call it once, in their static fields, and afterwards only read the returned map by FACING.
 */
package de.pelderix.neon.era;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Outline shapes of the era mounts and boards, one per horizontal facing.
 */
final class EraShapes {

    /**
     * Static helpers only, so the class is never instantiated.
     */
    private EraShapes() {
    }

    /**
     * The boxes, each {@code {x0, y0, z0, x1, y1, z1}} in sixteenths of a block and drawn for a
     * block facing north, turned to every horizontal facing. Each facing's boxes are joined into
     * one shape.
     */
    static Map<Direction, VoxelShape> turned(double[]... boxes) {
        Map<Direction, VoxelShape> out = new EnumMap<>(Direction.class);
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            VoxelShape shape = null;
            for (double[] b : boxes) {
                VoxelShape box = turn(facing, b[0], b[1], b[2], b[3], b[4], b[5]);
                // The first box starts the shape; every further box is added to it.
                shape = shape == null ? box : Shapes.or(shape, box);
            }
            out.put(facing, shape);
        }
        // The maps live in static fields shared by every state, so they are handed out read-only.
        return Collections.unmodifiableMap(out);
    }

    /** One north-drawn box turned about the block centre to {@code facing}. */
    private static VoxelShape turn(Direction facing, double x0, double y0, double z0,
                                   double x1, double y1, double z1) {
        // A quarter turn to the west takes x to z and z to 16 - x, so a plate against the back at
        // z 15 to 16 ends up at x 15 to 16; south is the half turn, mirroring both x and z.
        return switch (facing) {
            case SOUTH -> Block.box(16 - x1, y0, 16 - z1, 16 - x0, y1, 16 - z0);
            case WEST -> Block.box(z0, y0, 16 - x1, z1, y1, 16 - x0);
            case EAST -> Block.box(16 - z1, y0, x0, 16 - z0, y1, x1);
            default -> Block.box(x0, y0, z0, x1, y1, z1);
        };
    }
}
