/* Stand-in for Minecraft's ReloadableServerRegistries: the data-pack registries a server reloads, of which loot tables are kept here. */
package net.minecraft.server;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    /** The loaded loot tables; a key with no table gives the empty table. */
    public static class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables;

        public Holder(Map<ResourceKey<LootTable>, LootTable> lootTables) {
            this.lootTables = Map.copyOf(lootTables);
        }

        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOrDefault(key, LootTable.EMPTY);
        }
    }
}
