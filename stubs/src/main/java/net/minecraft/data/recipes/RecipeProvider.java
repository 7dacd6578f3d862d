/*
 * Stand-in for Minecraft's RecipeProvider (with NeoForge's conditions): collects the recipes a mod builds and writes
 * each to data/<ns>/recipe (load conditions under "neoforge:conditions") and its advancement to data/<ns>/advancement.
 */
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.neoforged.neoforge.common.conditions.ICondition;

public abstract class RecipeProvider implements DataProvider {
    protected final PackOutput.PathProvider recipePathProvider;
    protected final PackOutput.PathProvider advancementPathProvider;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public RecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        this.recipePathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe");
        this.advancementPathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "advancement");
        this.registries = registries;
    }

    @Override
    public final CompletableFuture<?> run(CachedOutput output) {
        return registries.thenCompose(lookup -> run(output, lookup));
    }

    protected CompletableFuture<?> run(CachedOutput output, HolderLookup.Provider registries) {
        Set<ResourceLocation> seen = new HashSet<>();
        List<CompletableFuture<?>> writes = new ArrayList<>();
        buildRecipes(new RecipeOutput() {
            @Override
            public void accept(ResourceLocation id, Recipe<?> recipe, @Nullable AdvancementHolder advancement, ICondition... conditions) {
                if (!seen.add(id)) throw new IllegalStateException("Duplicate recipe " + id);
                JsonElement json = Recipe.CODEC.encodeStart(registries.createSerializationContext(JsonOps.INSTANCE), recipe).getOrThrow();
                writes.add(DataProvider.saveStable(output, conditioned(json, conditions, registries), recipePathProvider.json(id)));
                if (advancement != null) {
                    JsonElement adv = Advancement.CODEC.encodeStart(registries.createSerializationContext(JsonOps.INSTANCE),
                            advancement.value()).getOrThrow();
                    writes.add(DataProvider.saveStable(output, conditioned(adv, conditions, registries),
                            advancementPathProvider.json(advancement.id())));
                }
            }

            @Override
            public Advancement.Builder advancement() {
                return Advancement.Builder.advancement().parent(RecipeBuilder.ROOT_RECIPE_ADVANCEMENT);
            }
        }, registries);
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    /** The object with the conditions written first under {@code neoforge:conditions}, when there are any. */
    private static JsonElement conditioned(JsonElement json, ICondition[] conditions, HolderLookup.Provider registries) {
        if (conditions.length == 0 || !json.isJsonObject()) return json;
        JsonObject out = new JsonObject();
        out.add("neoforge:conditions", ICondition.LIST_CODEC.encodeStart(registries.createSerializationContext(JsonOps.INSTANCE),
                List.of(conditions)).getOrThrow());
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
            out.add(e.getKey(), e.getValue());
        }
        return out;
    }

    /** NeoForge: builds the recipes with the registries at hand; by default calls {@link #buildRecipes(RecipeOutput)}. */
    protected void buildRecipes(RecipeOutput output, HolderLookup.Provider registries) {
        buildRecipes(output);
    }

    protected void buildRecipes(RecipeOutput output) {
    }

    @Override
    public String getName() {
        return "Recipes";
    }
}
