/* Stand-in for Minecraft's ServerAdvancementManager: the server's loaded advancements by id. */
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final HolderLookup.Provider registries;
    private Map<ResourceLocation, AdvancementHolder> advancements = Map.of();

    public ServerAdvancementManager(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    /** Replaces the advancements with those parsed from the given files (id to JSON); broken files are skipped. */
    public void apply(Map<ResourceLocation, JsonElement> files) {
        Map<ResourceLocation, AdvancementHolder> map = new LinkedHashMap<>();
        // Files that fail to parse are dropped without a message; Minecraft's manager logs an
        // error for each and also builds the advancement tree.
        files.forEach((id, json) -> Advancement.CODEC.parse(registries.createSerializationContext(JsonOps.INSTANCE), json)
                .result().ifPresent(a -> map.put(id, new AdvancementHolder(id, a))));
        this.advancements = map;
    }

    @Nullable
    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }
}
