/* Stand-in for Minecraft's BlockModelRotation: the 16 block-model rotations in steps of 90 degrees about x, then y. */
package net.minecraft.client.resources.model;

import org.jetbrains.annotations.Nullable;

public enum BlockModelRotation implements ModelState {
    X0_Y0(0, 0), X0_Y90(0, 90), X0_Y180(0, 180), X0_Y270(0, 270),
    X90_Y0(90, 0), X90_Y90(90, 90), X90_Y180(90, 180), X90_Y270(90, 270),
    X180_Y0(180, 0), X180_Y90(180, 90), X180_Y180(180, 180), X180_Y270(180, 270),
    X270_Y0(270, 0), X270_Y90(270, 90), X270_Y180(270, 180), X270_Y270(270, 270);

    private final int xRotation;
    private final int yRotation;

    BlockModelRotation(int xRotation, int yRotation) {
        this.xRotation = xRotation;
        this.yRotation = yRotation;
    }

    int xRot() {
        return xRotation;
    }

    int yRot() {
        return yRotation;
    }

    /** The rotation for the given angles (any multiple of 90), or null for other angles. */
    @Nullable
    public static BlockModelRotation by(int x, int y) {
        int nx = Math.floorMod(x, 360);
        int ny = Math.floorMod(y, 360);
        for (BlockModelRotation r : values()) {
            if (r.xRotation == nx && r.yRotation == ny) {
                return r;
            }
        }
        return null;
    }
}
