/* Stand-in for Minecraft's LootItemConditions: the condition types by id, and the codec that writes a condition with its "condition" id. */
package net.minecraft.world.level.storage.loot.predicates;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.advancements.critereon.StatePropertiesPredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class LootItemConditions {
    private static final Map<ResourceLocation, MapCodec<? extends LootItemCondition>> TYPES = new LinkedHashMap<>();
    private static final Map<Class<?>, ResourceLocation> IDS = new LinkedHashMap<>();

    static {
        // Only these two condition types are registered here, so condition ids that Minecraft also
        // knows, such as random_chance or match_tool, fail decoding as unknown loot condition
        // types.
        register("survives_explosion", ExplosionCondition.class, MapCodec.unit(ExplosionCondition.INSTANCE));
        register("block_state_property", LootItemBlockStatePropertyCondition.class, RecordCodecBuilder.<LootItemBlockStatePropertyCondition>mapCodec(i -> i.group(
                BuiltInRegistries.BLOCK.byNameCodec().fieldOf("block").forGetter(LootItemBlockStatePropertyCondition::block),
                StatePropertiesPredicate.CODEC.optionalFieldOf("properties").forGetter(LootItemBlockStatePropertyCondition::properties)
        ).apply(i, LootItemBlockStatePropertyCondition::new)));
    }

    public static final Codec<LootItemCondition> CODEC = ResourceLocation.CODEC
            .validate(id -> TYPES.containsKey(id) ? DataResult.success(id) : DataResult.error(() -> "Unknown loot condition type: " + id))
            .dispatch("condition", LootItemConditions::typeOf, TYPES::get);

    private LootItemConditions() {
    }

    private static void register(String name, Class<?> type, MapCodec<? extends LootItemCondition> codec) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        TYPES.put(id, codec);
        IDS.put(type, id);
    }

    private static ResourceLocation typeOf(LootItemCondition condition) {
        ResourceLocation id = IDS.get(condition.getClass());
        if (id == null) throw new IllegalArgumentException("No type for loot condition " + condition);
        return id;
    }
}
