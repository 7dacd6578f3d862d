/*
 * The stand-in host's data reload: the server's data packs are the loaded mods' files (then the
 * other mods' packs, OtherMods), read as one
 * resource manager, and every reload listener the game bus collected is run on it, prepare step
 * then apply step, on the calling thread (the client's listeners too, over the assets: ClientHost).
 */
package net.neoforged.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ReloadableServerRegistries;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.conditions.ICondition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ServerData {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerData.class);
    private static Path vanilla;

    private ServerData() {}

    /** The loaded mods' data as one resource manager. */
    public static ResourceManager resources(PackType type) {
        List<PackResources> packs = new ArrayList<>();
        packs.add(new PathPackResources(vanilla()));
        for (ModContainer mod : ModLoading.mods()) {
            Path root = mod.getModInfo().getOwningFile().getFile().getFilePath();
            packs.add(new PathPackResources(root));
        }
        packs.addAll(OtherMods.packs(type));
        return new MultiPackResourceManager(type, packs);
    }

    /** The stubs' own folder or jar, whose data/ and assets/ stand in for the game's built-in pack. */
    private static synchronized Path vanilla() {
        if (vanilla != null) return vanilla;
        try {
            URI where = ServerData.class.getProtectionDomain().getCodeSource().getLocation().toURI();
            Path path = Path.of(where);
            vanilla = Files.isDirectory(path) ? path : FileSystems.newFileSystem(path).getPath("/");
        } catch (Exception e) {
            throw new IllegalStateException("can't open the stand-in's own resources", e);
        }
        return vanilla;
    }

    /** Loads the tags, recipes and advancements into the server and returns its loot tables. */
    public static ReloadableServerRegistries.Holder load(MinecraftServer server, ResourceManager data) {
        BuiltInRegistries.REGISTRY.forEach(registry -> TagLoader.loadAndBind(registry, data));
        RegistryOps<JsonElement> ops = server.registryAccess().createSerializationContext(JsonOps.INSTANCE);
        ICondition.IContext context = new ICondition.IContext() {
            @Override
            public <T> boolean isTagLoaded(TagKey<T> key) {
                Registry<T> registry = server.registryAccess().<T>registry(key.registry()).orElse(null);
                return registry != null && registry.getTag(key).map(set -> set.size() > 0).orElse(false);
            }
        };
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        parse(data, "recipe", ops, context, Recipe.CODEC).forEach((id, recipe) -> recipes.add(new RecipeHolder<>(id, recipe)));
        server.getRecipeManager().replaceRecipes(recipes);
        server.getAdvancements().apply(files(data, "advancement", ops, context));
        Map<ResourceKey<LootTable>, LootTable> tables = new LinkedHashMap<>();
        parse(data, "loot_table", ops, context, LootTable.DIRECT_CODEC).forEach((id, table) -> tables.put(ResourceKey.create(Registries.LOOT_TABLE, id), table));
        LOGGER.info("Loaded {} recipes, {} advancements, {} loot tables", recipes.size(), server.getAdvancements().getAllAdvancements().size(), tables.size());
        return new ReloadableServerRegistries.Holder(tables);
    }

    /** The JSON files of one folder whose conditions hold, by id (the folder and .json taken off). */
    private static Map<ResourceLocation, JsonElement> files(ResourceManager data, String dir, RegistryOps<JsonElement> ops,
            ICondition.IContext context) {
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        data.listResources(dir, id -> id.getPath().endsWith(".json")).forEach((file, res) -> {
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path.substring(dir.length() + 1, path.length() - 5));
            try (Reader in = res.openAsReader()) {
                JsonElement json = JsonParser.parseReader(in);
                JsonElement conditions = json.isJsonObject() ? json.getAsJsonObject().remove("neoforge:conditions") : null;
                if (conditions == null || ICondition.LIST_CODEC.parse(ops, conditions).getOrThrow().stream().allMatch(c -> c.test(context))) {
                    out.put(id, json);
                }
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't load {} {}: {}", dir, id, e.getMessage());
            }
        });
        return out;
    }

    /** The files of one folder decoded through the codec; a file that does not decode is left out with an error. */
    private static <T> Map<ResourceLocation, T> parse(ResourceManager data, String dir, RegistryOps<JsonElement> ops,
            ICondition.IContext context, Codec<T> codec) {
        Map<ResourceLocation, T> out = new LinkedHashMap<>();
        files(data, dir, ops, context).forEach((id, json) -> {
            DataResult<T> result = codec.parse(ops, json);
            result.error().ifPresent(e -> LOGGER.error("Parsing error loading {} {}: {}", dir, id, e.message()));
            result.result().ifPresent(value -> out.put(id, value));
        });
        return out;
    }

    /** Runs the reload listeners over the resources, each apply step on the game's executor (the server's, or the client's). */
    public static void reload(Executor game, ResourceManager resources, List<PreparableReloadListener> listeners) {
        PreparableReloadListener.PreparationBarrier barrier = CompletableFuture::completedFuture;
        for (PreparableReloadListener listener : listeners) {
            listener.reload(barrier, resources, InactiveProfiler.INSTANCE, InactiveProfiler.INSTANCE, Runnable::run, game).join();
        }
    }
}
