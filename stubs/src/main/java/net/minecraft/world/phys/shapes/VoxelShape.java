/* Stand-in for Minecraft's VoxelShape: a block-local shape kept as a union of boxes, with bounds and face tests. */
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /**
     * Gives the boxes exactly as they were built, overlaps included, where Minecraft rebuilds a
     * merged box list from the shape's voxel grid.
     */
    public List<AABB> toAabbs() {
        return boxes;
    }

    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB out = boxes.get(0);
        for (AABB b : boxes) out = out.minmax(b);
        return out;
    }

    /**
     * Whether the boxes lying against the block face on {@code side} cover the rectangle
     * [u0,u1]×[v0,v1] of that face (u, v being the two other axes in x, y, z order).
     */
    public boolean coversFace(Direction side, double u0, double v0, double u1, double v1) {
        Direction.Axis axis = side.getAxis();
        boolean positive = side.getStepX() + side.getStepY() + side.getStepZ() > 0;
        List<double[]> rects = new ArrayList<>();
        for (AABB b : boxes) {
            double lo = axis == Direction.Axis.X ? b.minX : axis == Direction.Axis.Y ? b.minY : b.minZ;
            double hi = axis == Direction.Axis.X ? b.maxX : axis == Direction.Axis.Y ? b.maxY : b.maxZ;
            boolean touches = positive ? hi >= 1.0 - 1.0E-7 : lo <= 1.0E-7;
            if (!touches) continue;
            rects.add(switch (axis) {
                case X -> new double[]{b.minY, b.minZ, b.maxY, b.maxZ};
                case Y -> new double[]{b.minX, b.minZ, b.maxX, b.maxZ};
                case Z -> new double[]{b.minX, b.minY, b.maxX, b.maxY};
            });
        }
        java.util.TreeSet<Double> us = new java.util.TreeSet<>(List.of(u0, u1));
        java.util.TreeSet<Double> vs = new java.util.TreeSet<>(List.of(v0, v1));
        for (double[] r : rects) {
            if (r[0] > u0 && r[0] < u1) us.add(r[0]);
            if (r[2] > u0 && r[2] < u1) us.add(r[2]);
            if (r[1] > v0 && r[1] < v1) vs.add(r[1]);
            if (r[3] > v0 && r[3] < v1) vs.add(r[3]);
        }
        Double[] ua = us.toArray(new Double[0]);
        Double[] va = vs.toArray(new Double[0]);
        for (int i = 0; i + 1 < ua.length; i++) {
            for (int j = 0; j + 1 < va.length; j++) {
                double cu = (ua[i] + ua[i + 1]) / 2, cv = (va[j] + va[j + 1]) / 2;
                boolean covered = false;
                for (double[] r : rects) {
                    if (cu > r[0] && cu < r[2] && cv > r[1] && cv < r[3]) {
                        covered = true;
                        break;
                    }
                }
                if (!covered) return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares the stored box lists in order, so the same region split or ordered
        // differently is unequal; Minecraft's VoxelShape does not override equals and compares by
        // identity.
        return o instanceof VoxelShape s && s.boxes.equals(boxes);
    }

    @Override
    public int hashCode() {
        return boxes.hashCode();
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
