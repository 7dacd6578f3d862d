/*
 * Stand-in for NeoForge's ConfiguredModel: one model choice of a block state, with its x/y rotation
 * (0, 90, 180 or 270), uvlock and weight. Its Builder collects one or more weighted choices and
 * hands them to the builder it came from.
 */
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public final class ConfiguredModel {
    public static final int DEFAULT_WEIGHT = 1;

    public final ModelFile model;
    public final int rotationX;
    public final int rotationY;
    public final boolean uvLock;
    public final int weight;

    public ConfiguredModel(ModelFile model, int rotationX, int rotationY, boolean uvLock, int weight) {
        checkRotation(rotationX);
        checkRotation(rotationY);
        if (weight <= 0) {
            throw new IllegalArgumentException("Model weight must be greater than 0");
        }
        this.model = model;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.uvLock = uvLock;
        this.weight = weight;
    }

    public ConfiguredModel(ModelFile model) {
        this(model, 0, 0, false, DEFAULT_WEIGHT);
    }

    private static void checkRotation(int rotation) {
        if (rotation < 0 || rotation >= 360 || rotation % 90 != 0) {
            throw new IllegalArgumentException("Invalid rotation " + rotation + " found, only 0/90/180/270 allowed");
        }
    }

    public static Builder<?> builder() {
        return new Builder<Void>(models -> {
            throw new IllegalStateException("These models have no parent builder to be added to");
        }, List.of());
    }

    JsonObject toJson(boolean includeWeight) {
        JsonObject out = new JsonObject();
        out.addProperty("model", model.getLocation().toString());
        if (rotationX != 0) {
            out.addProperty("x", rotationX);
        }
        if (rotationY != 0) {
            out.addProperty("y", rotationY);
        }
        if (uvLock) {
            out.addProperty("uvlock", true);
        }
        if (includeWeight && weight != DEFAULT_WEIGHT) {
            out.addProperty("weight", weight);
        }
        return out;
    }

    /** One choice as an object, several as an array of weighted objects. */
    static JsonElement toJson(ConfiguredModel[] models) {
        if (models.length == 1) {
            return models[0].toJson(false);
        }
        JsonArray out = new JsonArray();
        for (ConfiguredModel m : models) {
            out.add(m.toJson(true));
        }
        return out;
    }

    /** Collects model choices; addModel hands them to the builder this came from. */
    public static final class Builder<T> {
        private final Function<ConfiguredModel[], T> callback;
        private final List<ConfiguredModel> previous;
        @Nullable
        private ModelFile model;
        private int rotationY;
        private int weight = DEFAULT_WEIGHT;

        Builder(Function<ConfiguredModel[], T> callback, List<ConfiguredModel> previous) {
            this.callback = callback;
            this.previous = previous;
        }

        public Builder<T> modelFile(ModelFile model) {
            model.assertExistence();
            this.model = model;
            return this;
        }

        public Builder<T> rotationY(int value) {
            checkRotation(value);
            rotationY = value;
            return this;
        }

        public Builder<T> weight(int value) {
            if (value <= 0) {
                throw new IllegalArgumentException("Weight must be greater than 0");
            }
            weight = value;
            return this;
        }

        public ConfiguredModel buildLast() {
            if (model == null) {
                throw new IllegalStateException("No model set for this configured model");
            }
            // Rotation x is always 0 and uvlock always false in this stub, whose Builder lacks the
            // rotationX and uvLock setters NeoForge's has.
            return new ConfiguredModel(model, 0, rotationY, false, weight);
        }

        public ConfiguredModel[] build() {
            List<ConfiguredModel> all = new ArrayList<>(previous);
            all.add(buildLast());
            return all.toArray(new ConfiguredModel[0]);
        }

        public T addModel() {
            return callback.apply(build());
        }

        public Builder<T> nextModel() {
            List<ConfiguredModel> all = new ArrayList<>(previous);
            all.add(buildLast());
            return new Builder<>(callback, all);
        }
    }
}
