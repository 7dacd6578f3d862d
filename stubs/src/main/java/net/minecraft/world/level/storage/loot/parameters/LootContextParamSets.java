/* Stand-in for Minecraft's LootContextParamSets: the parameter sets of the loot kinds (empty, block). */
package net.minecraft.world.level.storage.loot.parameters;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.ResourceLocation;

public class LootContextParamSets {
    /**
     * Only the empty and block sets are registered here, so decoding other Minecraft set ids, such
     * as chest or entity, fails with the no-parameter-set error.
     */
    private static final Map<ResourceLocation, LootContextParamSet> REGISTRY = new LinkedHashMap<>();

    public static final LootContextParamSet EMPTY = register("empty", LootContextParamSet.builder().build());
    public static final LootContextParamSet BLOCK = register("block", LootContextParamSet.builder()
            .required(LootContextParams.BLOCK_STATE).required(LootContextParams.ORIGIN).required(LootContextParams.TOOL)
            .optional(LootContextParams.THIS_ENTITY).optional(LootContextParams.BLOCK_ENTITY)
            .optional(LootContextParams.EXPLOSION_RADIUS).build());

    public static final Codec<LootContextParamSet> CODEC = ResourceLocation.CODEC.comapFlatMap(
            id -> {
                LootContextParamSet set = REGISTRY.get(id);
                return set != null ? DataResult.success(set) : DataResult.error(() -> "No parameter set exists with id: '" + id + "'");
            },
            set -> REGISTRY.entrySet().stream().filter(e -> e.getValue() == set).map(Map.Entry::getKey).findFirst()
                    .orElseThrow(() -> new IllegalStateException("Unregistered parameter set")));

    private static LootContextParamSet register(String name, LootContextParamSet set) {
        REGISTRY.put(ResourceLocation.withDefaultNamespace(name), set);
        return set;
    }
}
