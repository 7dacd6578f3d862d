/* Stand-in for NeoForge's CompositeModelBuilder: a model drawn as a set of named child models (loader neoforge:composite). */
package net.neoforged.neoforge.client.model.generators.loaders;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.model.generators.CustomLoaderBuilder;
import net.neoforged.neoforge.client.model.generators.ModelBuilder;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class CompositeModelBuilder<T extends ModelBuilder<T>> extends CustomLoaderBuilder<T> {
    private final Map<String, T> childModels = new LinkedHashMap<>();
    private final List<String> itemRenderOrder = new ArrayList<>();

    protected CompositeModelBuilder(T parent, ExistingFileHelper existingFileHelper) {
        super(ResourceLocation.fromNamespaceAndPath("neoforge", "composite"), parent, existingFileHelper, false);
    }

    public static <T extends ModelBuilder<T>> CompositeModelBuilder<T> begin(T parent, ExistingFileHelper existingFileHelper) {
        return new CompositeModelBuilder<>(parent, existingFileHelper);
    }

    public CompositeModelBuilder<T> child(String name, T modelBuilder) {
        if (childModels.containsKey(name)) {
            throw new IllegalArgumentException("Child model " + name + " is already set");
        }
        childModels.put(name, modelBuilder);
        itemRenderOrder.add(name);
        return this;
    }

    @Override
    public JsonObject toJson(JsonObject json) {
        super.toJson(json);
        JsonObject children = new JsonObject();
        childModels.forEach((name, model) -> children.add(name, model.toJson()));
        json.add("children", children);
        JsonArray order = new JsonArray();
        itemRenderOrder.forEach(order::add);
        json.add("item_render_order", order);
        return json;
    }
}
