/* Stand-in for Minecraft's HitResult: where a ray hit something, and what kind of thing it was. */
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }
}
