/* Stand-in for Minecraft's Mirror: reflections across the x or z axis, applied to directions. */
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

public enum Mirror implements StringRepresentable {
    NONE("none"),
    LEFT_RIGHT("left_right"),
    FRONT_BACK("front_back");

    private final String id;

    Mirror(String id) {
        this.id = id;
    }

    /** The rotation that takes {@code direction} to its mirror image. */
    public Rotation getRotation(Direction direction) {
        Direction.Axis axis = direction.getAxis();
        boolean flips = this == LEFT_RIGHT && axis == Direction.Axis.Z || this == FRONT_BACK && axis == Direction.Axis.X;
        return flips ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }

    @Override
    public String getSerializedName() {
        return id;
    }
}
