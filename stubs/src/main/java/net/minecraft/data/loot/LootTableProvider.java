/* Stand-in for Minecraft's LootTableProvider: runs loot sub-providers and writes each table to data/<ns>/loot_table. */
package net.minecraft.data.loot;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootTableProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    private final Set<ResourceKey<LootTable>> requiredTables;
    private final List<LootTableProvider.SubProviderEntry> subProviders;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public LootTableProvider(PackOutput output, Set<ResourceKey<LootTable>> requiredTables,
                             List<LootTableProvider.SubProviderEntry> subProviders,
                             CompletableFuture<HolderLookup.Provider> registries) {
        this.pathProvider = output.createRegistryElementsPathProvider(Registries.LOOT_TABLE);
        this.requiredTables = requiredTables;
        this.subProviders = subProviders;
        this.registries = registries;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        return registries.thenCompose(lookup -> {
            Map<ResourceLocation, LootTable> tables = new LinkedHashMap<>();
            for (LootTableProvider.SubProviderEntry entry : subProviders) {
                entry.provider().apply(lookup).generate((key, builder) -> {
                    LootTable table = builder.setParamSet(entry.paramSet()).build();
                    if (tables.put(key.location(), table) != null) {
                        throw new IllegalStateException("Duplicate loot table " + key.location());
                    }
                });
            }
            // Before this check the real provider also validates every table against its parameter
            // set and fails the run on any problem it finds; this stub skips that validation, so
            // it fails only on a duplicate id or a missing required table.
            List<ResourceLocation> missing = new ArrayList<>();
            for (ResourceKey<LootTable> key : requiredTables) {
                if (!tables.containsKey(key.location())) missing.add(key.location());
            }
            if (!missing.isEmpty()) throw new IllegalStateException("Missing built-in loot tables: " + missing);
            List<CompletableFuture<?>> writes = new ArrayList<>();
            tables.forEach((id, table) -> {
                Path path = pathProvider.json(id);
                writes.add(DataProvider.saveStable(output, lookup, LootTable.DIRECT_CODEC, table, path));
            });
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }

    @Override
    public String getName() {
        return "Loot Tables";
    }

    public record SubProviderEntry(Function<HolderLookup.Provider, LootTableSubProvider> provider, LootContextParamSet paramSet) {
    }
}
