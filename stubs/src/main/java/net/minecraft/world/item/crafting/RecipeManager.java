/* Stand-in for Minecraft's RecipeManager: the loaded recipes by id and type, and the lookups that match inputs against them. */
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's, this stub loads no recipes from data packs on reload, so its only recipes
 * are those passed to replaceRecipes.
 */
public class RecipeManager {
    private final HolderLookup.Provider registries;
    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    public RecipeManager(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    /** Replaces every recipe with the given ones, keeping their order. */
    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> map = new LinkedHashMap<>();
        for (RecipeHolder<?> r : recipes) {
            if (map.put(r.id(), r) != null) throw new IllegalStateException("Duplicate recipe ignored with ID " + r.id());
        }
        this.byName = map;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return getRecipeFor(type, input, level, (RecipeHolder<T>) null);
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level,
                                                                                              @Nullable RecipeHolder<T> last) {
        if (input.isEmpty()) return Optional.empty();
        if (last != null && last.value().matches(input, level)) return Optional.of(last);
        for (RecipeHolder<T> r : byType(type)) {
            if (r.value().matches(input, level)) return Optional.of(r);
        }
        return Optional.empty();
    }

    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        return List.copyOf(byType(type));
    }

    /** Every recipe of the type that matches, sorted by the result's translation key. */
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<T> r : byType(type)) {
            if (r.value().matches(input, level)) out.add(r);
        }
        out.sort(Comparator.comparing(r -> r.value().getResultItem(level.registryAccess()).getDescriptionId()));
        return out;
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Collection<RecipeHolder<T>> byType(RecipeType<T> type) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> r : byName.values()) {
            if (r.value().getType() == type) out.add((RecipeHolder<T>) r);
        }
        return out;
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return byName.values();
    }
}
