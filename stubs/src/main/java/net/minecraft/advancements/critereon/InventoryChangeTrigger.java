/* Stand-in for Minecraft's InventoryChangeTrigger: "the inventory holds these items", with its conditions codec. */
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;

import java.util.Arrays;
import java.util.List;

/**
 * Only the items list is kept, while the game's TriggerInstance also carries a player predicate
 * and slot counts, which this codec neither reads nor writes.
 */
public class InventoryChangeTrigger implements CriterionTrigger<InventoryChangeTrigger.TriggerInstance> {
    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    /** Stand-in for InventoryChangeTrigger.TriggerInstance: the item predicates that must all be met. */
    public record TriggerInstance(List<ItemPredicate> items) implements CriterionTriggerInstance {
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(i -> i.group(
                ItemPredicate.CODEC.listOf().optionalFieldOf("items", List.of()).forGetter(TriggerInstance::items)
        ).apply(i, TriggerInstance::new));

        public static Criterion<TriggerInstance> hasItems(ItemPredicate... items) {
            return CriteriaTriggers.INVENTORY_CHANGED.createCriterion(new TriggerInstance(List.of(items)));
        }

        public static Criterion<TriggerInstance> hasItems(ItemPredicate.Builder... items) {
            return hasItems(Arrays.stream(items).map(ItemPredicate.Builder::build).toArray(ItemPredicate[]::new));
        }
    }
}
