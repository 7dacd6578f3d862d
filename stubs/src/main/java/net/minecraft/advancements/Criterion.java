/* Stand-in for Minecraft's Criterion: a trigger with its conditions, written as {"trigger": id, "conditions": {...}}. */
package net.minecraft.advancements;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import java.util.stream.Stream;

public record Criterion<T extends CriterionTriggerInstance>(CriterionTrigger<T> trigger, T triggerInstance) {
    public static final Codec<Criterion<?>> CODEC = new Codec<>() {
        @Override
        public <O> DataResult<O> encode(Criterion<?> input, DynamicOps<O> ops, O prefix) {
            // The prefix is ignored and a new map is returned, whereas the game's map-based
            // criterion codec merges its fields into the prefix.
            return encodeTyped(input, ops);
        }

        @Override
        public <O> DataResult<Pair<Criterion<?>, O>> decode(DynamicOps<O> ops, O input) {
            return ops.getMapValues(input).flatMap(entries -> {
                O triggerId = null;
                O conditions = null;
                for (Pair<O, O> e : entries.toList()) {
                    String key = ops.getStringValue(e.getFirst()).result().orElse("");
                    if (key.equals("trigger")) triggerId = e.getSecond();
                    if (key.equals("conditions")) conditions = e.getSecond();
                }
                if (triggerId == null) return DataResult.error(() -> "Criterion without a trigger: " + input);
                O conditionsOrEmpty = conditions != null ? conditions : ops.createMap(Stream.empty());
                return ResourceLocation.CODEC.parse(ops, triggerId).flatMap(id -> {
                    CriterionTrigger<?> trigger = BuiltInRegistries.TRIGGER_TYPES.get(id);
                    if (trigger == null) return DataResult.error(() -> "No trigger with id " + id);
                    return decodeTyped(trigger, ops, conditionsOrEmpty);
                }).map(c -> Pair.of(c, input));
            });
        }
    };

    private static <T extends CriterionTriggerInstance, O> DataResult<O> encodeTyped(Criterion<T> criterion, DynamicOps<O> ops) {
        ResourceLocation id = BuiltInRegistries.TRIGGER_TYPES.getKey(criterion.trigger());
        if (id == null) return DataResult.error(() -> "Unregistered trigger " + criterion.trigger());
        return criterion.trigger().codec().encodeStart(ops, criterion.triggerInstance()).map(conditions -> ops.createMap(Stream.of(
                Pair.of(ops.createString("trigger"), ops.createString(id.toString())),
                Pair.of(ops.createString("conditions"), conditions))));
    }

    private static <T extends CriterionTriggerInstance, O> DataResult<Criterion<?>> decodeTyped(CriterionTrigger<T> trigger, DynamicOps<O> ops, O conditions) {
        return trigger.codec().parse(ops, conditions).map(instance -> new Criterion<>(trigger, instance));
    }
}
