/* Stand-in for Minecraft's SoundInstance: one playing (or queued) sound. */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();

    boolean isLooping();

    double getX();

    double getZ();
}
