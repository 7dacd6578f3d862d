/* Stand-in for Minecraft's LootItemFunctions: the item-function types by id, and the codec that writes a function with its "function" id. */
package net.minecraft.world.level.storage.loot.functions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditions;

public final class LootItemFunctions {
    private static final Map<ResourceLocation, MapCodec<? extends LootItemFunction>> TYPES = new LinkedHashMap<>();
    private static final Map<Class<?>, ResourceLocation> IDS = new LinkedHashMap<>();

    private static final MapCodec<List<LootItemCondition>> CONDITIONS =
            LootItemConditions.CODEC.listOf().optionalFieldOf("conditions", List.of());
    private static final Codec<CopyComponentsFunction.Source> SOURCE = StringRepresentable.fromEnum(CopyComponentsFunction.Source::values);
    private static final Codec<List<DataComponentType<?>>> COMPONENT_TYPES = BuiltInRegistries.DATA_COMPONENT_TYPE.byNameCodec().listOf();

    static {
        register("copy_state", CopyBlockState.class, RecordCodecBuilder.<CopyBlockState>mapCodec(i -> i.group(
                CONDITIONS.forGetter((CopyBlockState f) -> f.predicates),
                BuiltInRegistries.BLOCK.byNameCodec().fieldOf("block").forGetter(CopyBlockState::block),
                Codec.STRING.listOf().fieldOf("properties").forGetter((CopyBlockState f) -> names(f))
        ).apply(i, LootItemFunctions::copyState)));
        register("copy_components", CopyComponentsFunction.class, RecordCodecBuilder.<CopyComponentsFunction>mapCodec(i -> i.group(
                CONDITIONS.forGetter((CopyComponentsFunction f) -> f.predicates),
                SOURCE.fieldOf("source").forGetter(CopyComponentsFunction::source),
                COMPONENT_TYPES.optionalFieldOf("include").forGetter(CopyComponentsFunction::include),
                COMPONENT_TYPES.optionalFieldOf("exclude").forGetter(CopyComponentsFunction::exclude)
        ).apply(i, CopyComponentsFunction::new)));
    }

    /**
     * Only copy_state and copy_components are registered here. Minecraft has many more function
     * types, such as set_count, and this stub fails to decode any of them as an unknown loot
     * function type.
     */
    public static final Codec<LootItemFunction> CODEC = ResourceLocation.CODEC
            .validate(id -> TYPES.containsKey(id) ? DataResult.success(id) : DataResult.error(() -> "Unknown loot function type: " + id))
            .dispatch("function", LootItemFunctions::typeOf, TYPES::get);

    private LootItemFunctions() {
    }

    private static List<String> names(CopyBlockState function) {
        List<String> out = new ArrayList<>();
        for (Property<?> property : function.properties()) out.add(property.getName());
        return out;
    }

    private static CopyBlockState copyState(List<LootItemCondition> conditions, Block block, List<String> names) {
        java.util.Set<Property<?>> properties = new java.util.LinkedHashSet<>();
        for (String name : names) {
            Property<?> property = block.getStateDefinition().getProperty(name);
            if (property != null) properties.add(property);
        }
        return new CopyBlockState(conditions, block, properties);
    }

    private static void register(String name, Class<?> type, MapCodec<? extends LootItemFunction> codec) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        TYPES.put(id, codec);
        IDS.put(type, id);
    }

    private static ResourceLocation typeOf(LootItemFunction function) {
        ResourceLocation id = IDS.get(function.getClass());
        if (id == null) throw new IllegalArgumentException("No type for loot function " + function);
        return id;
    }
}
