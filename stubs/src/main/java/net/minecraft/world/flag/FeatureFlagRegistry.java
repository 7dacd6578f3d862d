/* Stand-in for Minecraft's FeatureFlagRegistry: the known feature flags by name. */
package net.minecraft.world.flag;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class FeatureFlagRegistry {
    private final Map<ResourceLocation, FeatureFlag> names = new LinkedHashMap<>();
    private FeatureFlagSet all = FeatureFlagSet.of();

    FeatureFlag create(ResourceLocation name) {
        // Unlike Minecraft's flag builder, this stub rejects neither a duplicate name nor a 65th
        // flag.
        FeatureFlag flag = new FeatureFlag(names.size());
        names.put(name, flag);
        all = all.join(FeatureFlagSet.of(flag));
        return flag;
    }

    public FeatureFlagSet allFlags() {
        return all;
    }
}
