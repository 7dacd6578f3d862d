/* Stand-in for NeoForge's ItemModelBuilder: a generated item model, with item-property overrides picking other models. */
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

public class ItemModelBuilder extends ModelBuilder<ItemModelBuilder> {
    protected final List<OverrideBuilder> overrides = new ArrayList<>();

    public ItemModelBuilder(ResourceLocation outputLocation, ExistingFileHelper existingFileHelper) {
        super(outputLocation, existingFileHelper);
    }

    public OverrideBuilder override() {
        OverrideBuilder override = new OverrideBuilder();
        overrides.add(override);
        return override;
    }

    @Override
    public JsonObject toJson() {
        JsonObject root = super.toJson();
        if (!overrides.isEmpty()) {
            JsonArray list = new JsonArray();
            overrides.forEach(o -> list.add(o.toJson()));
            root.add("overrides", list);
        }
        return root;
    }

    /** One override: the model used once every listed property reaches its value. */
    public class OverrideBuilder {
        @Nullable
        private ModelFile model;
        private final Map<ResourceLocation, Float> predicates = new LinkedHashMap<>();

        public OverrideBuilder model(ModelFile model) {
            model.assertExistence();
            this.model = model;
            return this;
        }

        public OverrideBuilder predicate(ResourceLocation key, float value) {
            predicates.put(key, value);
            return this;
        }

        public ItemModelBuilder end() {
            return ItemModelBuilder.this;
        }

        JsonObject toJson() {
            if (model == null) {
                throw new IllegalStateException("Item override without a model in " + location);
            }
            JsonObject out = new JsonObject();
            JsonObject when = new JsonObject();
            predicates.forEach((key, value) -> when.addProperty(key.toString(), value));
            out.add("predicate", when);
            out.addProperty("model", model.getLocation().toString());
            return out;
        }
    }
}
