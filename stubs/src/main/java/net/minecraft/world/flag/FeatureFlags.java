/* Stand-in for Minecraft's FeatureFlags: the vanilla feature flags and their registry. */
package net.minecraft.world.flag;

import net.minecraft.resources.ResourceLocation;

public class FeatureFlags {
    public static final FeatureFlagRegistry REGISTRY = new FeatureFlagRegistry();
    public static final FeatureFlag VANILLA = REGISTRY.create(ResourceLocation.withDefaultNamespace("vanilla"));
}
