/*
 * Stand-in for Minecraft's BlockModel: a block or item model as read from its JSON, linked to its
 * parent. Textures merge down the parent chain (the child's win), elements, gui_light and the
 * NeoForge "loader" entry come from the nearest model that has them; "builtin/generated" marks an
 * item model whose layers are made into flat quads.
 */
package net.minecraft.client.renderer.block.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class BlockModel implements UnbakedModel {
    public static final ResourceLocation GENERATED = ResourceLocation.withDefaultNamespace("builtin/generated");

    private final JsonObject json;
    @Nullable
    private final ResourceLocation parentLocation;
    @Nullable
    private BlockModel parent;
    private boolean generated;

    public BlockModel(JsonObject json) {
        this.json = json;
        this.parentLocation = json.has("parent") ? ResourceLocation.parse(json.get("parent").getAsString()) : null;
    }

    @Override
    public void resolveParents(Function<ResourceLocation, UnbakedModel> resolver) {
        BlockModel model = this;
        for (int depth = 0; model.parentLocation != null && model.parent == null && !model.generated && depth < 32; depth++) {
            if (model.parentLocation.equals(GENERATED)) {
                model.generated = true;
            } else if (resolver.apply(model.parentLocation) instanceof BlockModel p) {
                model.parent = p;
                model = p;
            }
        }
    }

    /** Whether this model's chain ends in builtin/generated. */
    public boolean isGenerated() {
        return generated || parent != null && parent.isGenerated();
    }

    /** The texture names of the chain, the nearest model's value winning. */
    public Map<String, String> textures() {
        Map<String, String> out = parent != null ? parent.textures() : new HashMap<>();
        if (json.has("textures")) json.getAsJsonObject("textures").entrySet().forEach(e -> out.put(e.getKey(), e.getValue().getAsString()));
        return out;
    }

    /** The nearest model's entry of the given name, or null. */
    @Nullable
    public com.google.gson.JsonElement get(String name) {
        return json.has(name) ? json.get(name) : parent != null ? parent.get(name) : null;
    }

    public JsonArray elements() {
        com.google.gson.JsonElement e = get("elements");
        return e != null ? e.getAsJsonArray() : new JsonArray();
    }

    /** The nearest model naming a NeoForge "loader", whole, or null. */
    @Nullable
    public JsonObject customGeometry() {
        return json.has("loader") ? json : parent != null ? parent.customGeometry() : null;
    }
}
