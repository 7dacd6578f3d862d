/* Stand-in for Minecraft's LootPoolEntries: the pool-entry types by id, and the codec that writes an entry with its "type" id. */
package net.minecraft.world.level.storage.loot.entries;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditions;

public final class LootPoolEntries {
    private static final Map<ResourceLocation, MapCodec<? extends LootPoolEntryContainer>> TYPES = new LinkedHashMap<>();
    private static final Map<Class<?>, ResourceLocation> IDS = new LinkedHashMap<>();

    private static final MapCodec<Integer> WEIGHT = Codec.INT.optionalFieldOf("weight", LootPoolSingletonContainer.DEFAULT_WEIGHT);
    private static final MapCodec<Integer> QUALITY = Codec.INT.optionalFieldOf("quality", LootPoolSingletonContainer.DEFAULT_QUALITY);
    private static final MapCodec<List<LootItemCondition>> CONDITIONS =
            LootItemConditions.CODEC.listOf().optionalFieldOf("conditions", List.of());
    private static final MapCodec<List<LootItemFunction>> FUNCTIONS =
            LootItemFunctions.CODEC.listOf().optionalFieldOf("functions", List.of());

    static {
        register("item", LootItem.class, RecordCodecBuilder.<LootItem>mapCodec(i -> i.group(
                BuiltInRegistries.ITEM.byNameCodec().fieldOf("name").forGetter(LootItem::item),
                WEIGHT.forGetter((LootItem e) -> e.weight),
                QUALITY.forGetter((LootItem e) -> e.quality),
                CONDITIONS.forGetter((LootItem e) -> e.conditions),
                FUNCTIONS.forGetter((LootItem e) -> e.functions)
        ).apply(i, LootItem::new)));
        register("dynamic", DynamicLoot.class, RecordCodecBuilder.<DynamicLoot>mapCodec(i -> i.group(
                ResourceLocation.CODEC.fieldOf("name").forGetter(DynamicLoot::name),
                WEIGHT.forGetter((DynamicLoot e) -> e.weight),
                QUALITY.forGetter((DynamicLoot e) -> e.quality),
                CONDITIONS.forGetter((DynamicLoot e) -> e.conditions),
                FUNCTIONS.forGetter((DynamicLoot e) -> e.functions)
        ).apply(i, DynamicLoot::new)));
    }

    /**
     * Only the item and dynamic entry types are registered here. Minecraft also has other types,
     * such as tag, loot_table, alternatives and empty, and this stub fails to decode any of them
     * as an unknown loot entry type.
     */
    public static final Codec<LootPoolEntryContainer> CODEC = ResourceLocation.CODEC
            .validate(id -> TYPES.containsKey(id) ? DataResult.success(id) : DataResult.error(() -> "Unknown loot entry type: " + id))
            .dispatch("type", LootPoolEntries::typeOf, TYPES::get);

    private LootPoolEntries() {
    }

    private static void register(String name, Class<?> type, MapCodec<? extends LootPoolEntryContainer> codec) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        TYPES.put(id, codec);
        IDS.put(type, id);
    }

    private static ResourceLocation typeOf(LootPoolEntryContainer entry) {
        ResourceLocation id = IDS.get(entry.getClass());
        if (id == null) throw new IllegalArgumentException("No type for loot entry " + entry);
        return id;
    }
}
