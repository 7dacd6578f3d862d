/*
 * Stand-in for Minecraft's TagsProvider (with NeoForge's mod id and optional entries): collects tag contents through
 * appenders, checks that every entry names a known element or tag, and writes data/<ns>/tags/<registry>/<path>.json.
 */
package net.minecraft.data.tags;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import javax.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class TagsProvider<T> implements DataProvider {
    protected final PackOutput.PathProvider pathProvider;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    private final CompletableFuture<Void> contentsDone = new CompletableFuture<>();
    private final CompletableFuture<TagsProvider.TagLookup<T>> parentProvider;
    protected final ResourceKey<? extends Registry<T>> registryKey;
    protected final Map<ResourceLocation, TagsProvider.TagContents> builders = new LinkedHashMap<>();
    protected final String modId;
    @Nullable
    protected final ExistingFileHelper existingFileHelper;

    protected TagsProvider(PackOutput output, ResourceKey<? extends Registry<T>> registryKey,
                           CompletableFuture<HolderLookup.Provider> lookupProvider, String modId,
                           @Nullable ExistingFileHelper existingFileHelper) {
        this(output, registryKey, lookupProvider, CompletableFuture.completedFuture(TagsProvider.TagLookup.empty()), modId,
                existingFileHelper);
    }

    protected TagsProvider(PackOutput output, ResourceKey<? extends Registry<T>> registryKey,
                           CompletableFuture<HolderLookup.Provider> lookupProvider,
                           CompletableFuture<TagsProvider.TagLookup<T>> parentProvider, String modId,
                           @Nullable ExistingFileHelper existingFileHelper) {
        this.pathProvider = output.createRegistryTagsPathProvider(registryKey);
        this.registryKey = registryKey;
        this.lookupProvider = lookupProvider;
        this.parentProvider = parentProvider;
        this.modId = modId;
        this.existingFileHelper = existingFileHelper;
    }

    @Override
    public String getName() {
        return "Tags for " + registryKey.location() + " mod id " + modId;
    }

    protected abstract void addTags(HolderLookup.Provider provider);

    /** Fills the builders from {@link #addTags}; subclasses may add more once that is done. */
    protected CompletableFuture<HolderLookup.Provider> createContentsProvider() {
        return lookupProvider.thenApply(provider -> {
            builders.clear();
            addTags(provider);
            return provider;
        });
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        // This stub checks and writes on whichever thread completes the futures, while Minecraft
        // combines with the parent lookup through thenCombineAsync on its background executor.
        return createContentsProvider().thenApply(provider -> {
            contentsDone.complete(null);
            return provider;
        }).thenCombine(parentProvider, (provider, parent) -> {
            Optional<HolderLookup.RegistryLookup<T>> elements = provider.lookup(registryKey);
            List<CompletableFuture<?>> writes = new ArrayList<>();
            builders.forEach((id, contents) -> {
                List<String> missing = new ArrayList<>();
                for (TagsProvider.Entry e : contents.entries) {
                    if (!e.required()) continue;
                    boolean known = e.tag()
                            ? builders.containsKey(e.id()) || parent.contains(TagKey.create(registryKey, e.id()))
                                    || existingTag(e.id())
                            : elements.map(l -> l.get(ResourceKey.create(registryKey, e.id())).isPresent()).orElse(true);
                    if (!known) missing.add(e.toString());
                }
                if (!missing.isEmpty()) {
                    throw new IllegalArgumentException(String.format("Couldn't define tag %s as it is missing following references: %s",
                            id, String.join(",", missing)));
                }
                Path path = pathProvider.json(id);
                writes.add(DataProvider.saveStable(output, contents.toJson(), path));
            });
            return writes;
        }).thenCompose(writes -> CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new)));
    }

    /** A tag from outside this run counts as known only when the file helper has its file. */
    private boolean existingTag(ResourceLocation id) {
        return existingFileHelper != null
                && existingFileHelper.exists(id, PackType.SERVER_DATA, ".json", "tags/" + tagDirectory());
    }

    private String tagDirectory() {
        ResourceLocation registry = registryKey.location();
        return registry.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)
                ? registry.getPath() : registry.getNamespace() + "/" + registry.getPath();
    }

    protected TagsProvider.TagAppender<T> tag(TagKey<T> tag) {
        return new TagsProvider.TagAppender<>(getOrCreateRawBuilder(tag), modId);
    }

    protected TagsProvider.TagContents getOrCreateRawBuilder(TagKey<T> tag) {
        return builders.computeIfAbsent(tag.location(), id -> new TagsProvider.TagContents());
    }

    /** The built tags, once this provider has run. */
    public CompletableFuture<TagsProvider.TagLookup<T>> contentsGetter() {
        return contentsDone.thenApply(v -> tag -> Optional.ofNullable(builders.get(tag.location())));
    }

    /** One reference in a tag file: an element or (with {@code tag}) another tag; optional ones may be missing. */
    public record Entry(ResourceLocation id, boolean tag, boolean required) {
        @Override
        public String toString() {
            return (tag ? "#" : "") + id + (required ? "" : "?");
        }
    }

    /** What one tag file will hold. (The real game keeps this in a TagBuilder.) */
    public static class TagContents {
        private final List<TagsProvider.Entry> entries = new ArrayList<>();

        public TagsProvider.TagContents add(TagsProvider.Entry entry) {
            entries.add(entry);
            return this;
        }

        public List<TagsProvider.Entry> build() {
            return List.copyOf(entries);
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            JsonArray values = new JsonArray();
            for (TagsProvider.Entry e : entries) {
                String ref = (e.tag() ? "#" : "") + e.id();
                if (e.required()) {
                    values.add(ref);
                } else {
                    JsonObject optional = new JsonObject();
                    optional.addProperty("id", ref);
                    optional.addProperty("required", false);
                    values.add(optional);
                }
            }
            json.add("values", values);
            return json;
        }
    }

    /** Adds entries to one tag. */
    public static class TagAppender<T> {
        private final TagsProvider.TagContents builder;
        private final String modId;

        protected TagAppender(TagsProvider.TagContents builder, String modId) {
            this.builder = builder;
            this.modId = modId;
        }

        public final TagsProvider.TagAppender<T> add(ResourceKey<T> key) {
            builder.add(new TagsProvider.Entry(key.location(), false, true));
            return this;
        }

        @SafeVarargs
        public final TagsProvider.TagAppender<T> add(ResourceKey<T>... keys) {
            for (ResourceKey<T> key : keys) {
                add(key);
            }
            return this;
        }

        public TagsProvider.TagAppender<T> addTag(TagKey<T> tag) {
            builder.add(new TagsProvider.Entry(tag.location(), true, true));
            return this;
        }

        public TagsProvider.TagAppender<T> addOptionalTag(ResourceLocation id) {
            builder.add(new TagsProvider.Entry(id, true, false));
            return this;
        }

        /** NeoForge: an optional reference to the tag. */
        public TagsProvider.TagAppender<T> addOptionalTag(TagKey<T> tag) {
            return addOptionalTag(tag.location());
        }
    }

    /** A finished provider's tags by key. */
    @FunctionalInterface
    public interface TagLookup<T> extends Function<TagKey<T>, Optional<TagsProvider.TagContents>> {
        static <T> TagsProvider.TagLookup<T> empty() {
            return tag -> Optional.empty();
        }

        default boolean contains(TagKey<T> tag) {
            return apply(tag).isPresent();
        }
    }
}
