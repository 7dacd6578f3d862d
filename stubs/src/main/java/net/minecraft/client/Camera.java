/* Stand-in for Minecraft's Camera: where the client views the world from, the origin on this host. */
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    public Vec3 getPosition() {
        return Vec3.ZERO;
    }
}
