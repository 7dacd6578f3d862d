/* Stand-in for Minecraft's DataProvider: one generator of data files, plus the stable JSON writer they share. */
package net.minecraft.data;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.HolderLookup;

public interface DataProvider {
    /** Keys are sorted, with NeoForge's conditions, "type" and "parent" first. */
    Comparator<String> KEY_COMPARATOR = Comparator.comparingInt((String key) -> switch (key) {
        case "neoforge:conditions" -> -1;
        case "type" -> 0;
        case "parent" -> 1;
        default -> 2;
    }).thenComparing(Comparator.naturalOrder());

    CompletableFuture<?> run(CachedOutput output);

    String getName();

    static <T> CompletableFuture<?> saveStable(CachedOutput output, HolderLookup.Provider registries, Codec<T> codec, T value, Path path) {
        JsonElement json = codec.encodeStart(registries.createSerializationContext(JsonOps.INSTANCE), value).getOrThrow();
        return saveStable(output, json, path);
    }

    /** Writes the JSON with sorted keys and two-space indents. */
    static CompletableFuture<?> saveStable(CachedOutput output, JsonElement json, Path path) {
        // This runs on the common fork-join pool, whereas Minecraft runs it on its background
        // executor and also hashes the bytes it passes to writeIfNeeded.
        return CompletableFuture.runAsync(() -> {
            String text = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(sorted(json));
            try {
                output.writeIfNeeded(path, (text + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException("Failed to save file to " + path, e);
            }
        });
    }

    private static JsonElement sorted(JsonElement json) {
        if (json.isJsonObject()) {
            List<Map.Entry<String, JsonElement>> entries = new ArrayList<>(json.getAsJsonObject().entrySet());
            entries.sort(Map.Entry.comparingByKey(KEY_COMPARATOR));
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : entries) {
                out.add(e.getKey(), sorted(e.getValue()));
            }
            return out;
        }
        if (json.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : json.getAsJsonArray()) {
                out.add(sorted(e));
            }
            return out;
        }
        return json;
    }
}
