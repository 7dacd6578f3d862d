/*
 * Stand-in for Minecraft's TagLoader: reads one registry's tag files (data/<ns>/tags/<registry>/...)
 * from every pack in order ("replace" drops what lower packs gave), resolves "#tag" references and
 * optional entries, and binds the result onto the registry's holders. A tag naming a required
 * element or tag that does not exist is left out with an error, as the game does.
 */
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TagLoader<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(TagLoader.class);

    private final Registry<T> registry;
    private final String directory;

    public TagLoader(Registry<T> registry, String directory) {
        this.registry = registry;
        this.directory = directory;
    }

    /** The folder of a registry's tags, e.g. tags/block. */
    public static String getTagDir(Registry<?> registry) {
        ResourceLocation id = registry.key().location();
        return "tags/" + (id.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE) ? id.getPath() : id.getNamespace() + "/" + id.getPath());
    }

    /** One value of a tag file. */
    public record Entry(ResourceLocation id, boolean tag, boolean required) {
        static Entry of(JsonElement json) {
            String ref = json.isJsonObject() ? json.getAsJsonObject().get("id").getAsString() : json.getAsString();
            boolean required = !json.isJsonObject() || !json.getAsJsonObject().has("required")
                    || json.getAsJsonObject().get("required").getAsBoolean();
            boolean tag = ref.startsWith("#");
            return new Entry(ResourceLocation.parse(tag ? ref.substring(1) : ref), tag, required);
        }
    }

    /** Every tag file's entries, lower packs first. */
    public Map<ResourceLocation, List<Entry>> load(ResourceManager resources) {
        Map<ResourceLocation, List<Entry>> out = new LinkedHashMap<>();
        String prefix = directory + "/";
        resources.listResourceStacks(directory, id -> id.getPath().endsWith(".json")).forEach((file, stack) -> {
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path.substring(prefix.length(), path.length() - 5));
            List<Entry> entries = out.computeIfAbsent(id, k -> new ArrayList<>());
            for (Resource res : stack) {
                try (Reader in = res.openAsReader()) {
                    JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
                    json.getAsJsonArray("values").forEach(v -> entries.add(Entry.of(v)));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        });
        return out;
    }

    /** The tags whose references all resolve, each with its elements in file order. */
    public Map<ResourceLocation, List<Holder<T>>> build(Map<ResourceLocation, List<Entry>> files) {
        Map<ResourceLocation, List<Holder<T>>> built = new LinkedHashMap<>();
        Map<ResourceLocation, Boolean> visiting = new HashMap<>();
        for (ResourceLocation id : files.keySet()) resolve(id, files, built, visiting);
        return built;
    }

    private Optional<List<Holder<T>>> resolve(ResourceLocation id, Map<ResourceLocation, List<Entry>> files,
            Map<ResourceLocation, List<Holder<T>>> built, Map<ResourceLocation, Boolean> visiting) {
        if (built.containsKey(id)) return Optional.of(built.get(id));
        if (!files.containsKey(id) || visiting.containsKey(id)) return Optional.empty();
        visiting.put(id, true);
        Set<Holder<T>> members = new LinkedHashSet<>();
        List<String> missing = new ArrayList<>();
        for (Entry e : files.get(id)) {
            Optional<? extends List<Holder<T>>> found = e.tag() ? resolve(e.id(), files, built, visiting)
                    : registry.getHolder(e.id()).map(List::<Holder<T>>of);
            if (found.isPresent()) members.addAll(found.get());
            else if (e.required()) missing.add((e.tag() ? "#" : "") + e.id());
        }
        if (!missing.isEmpty()) {
            LOGGER.error("Couldn't load tag {} as it is missing following references: {}", id, String.join(", ", missing));
            return Optional.empty();
        }
        built.put(id, List.copyOf(members));
        return Optional.of(built.get(id));
    }

    /** Loads the registry's tags and binds them onto its holders. */
    public static <T> void loadAndBind(Registry<T> registry, ResourceManager resources) {
        TagLoader<T> loader = new TagLoader<>(registry, getTagDir(registry));
        Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
        loader.build(loader.load(resources)).forEach((id, members) -> tags.put(TagKey.create(registry.key(), id), members));
        registry.bindTags(tags);
    }
}
