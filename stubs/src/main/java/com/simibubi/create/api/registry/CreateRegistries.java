/* Stand-in for Create's CreateRegistries: the keys of Create's own registries, here the display target registry. */
package com.simibubi.create.api.registry;

import com.simibubi.create.api.behaviour.display.DisplayTarget;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreateRegistries {
    public static final ResourceKey<Registry<DisplayTarget>> DISPLAY_TARGET =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("create", "display_target"));

    private CreateRegistries() {
    }
}
