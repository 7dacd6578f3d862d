/* Stand-in for Minecraft's LootPool: rolls a number of times, each roll picking one of its entries by weight. */
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntries;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntry;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.FunctionUserBuilder;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditions;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.NumberProviders;

public class LootPool {
    public static final Codec<LootPool> CODEC = RecordCodecBuilder.create(i -> i.group(
            LootPoolEntries.CODEC.listOf().fieldOf("entries").forGetter(LootPool::entries),
            LootItemConditions.CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(LootPool::conditions),
            LootItemFunctions.CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(LootPool::functions),
            NumberProviders.CODEC.fieldOf("rolls").forGetter(LootPool::rolls),
            NumberProviders.CODEC.optionalFieldOf("bonus_rolls", ConstantValue.exactly(0.0F)).forGetter(LootPool::bonusRolls)
    ).apply(i, LootPool::new));

    private final List<LootPoolEntryContainer> entries;
    private final List<LootItemCondition> conditions;
    private final List<LootItemFunction> functions;
    private final NumberProvider rolls;
    private final NumberProvider bonusRolls;

    LootPool(List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions, List<LootItemFunction> functions,
             NumberProvider rolls, NumberProvider bonusRolls) {
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
        this.functions = List.copyOf(functions);
        this.rolls = rolls;
        this.bonusRolls = bonusRolls;
    }

    public List<LootPoolEntryContainer> entries() {
        return entries;
    }

    public List<LootItemCondition> conditions() {
        return conditions;
    }

    public List<LootItemFunction> functions() {
        return functions;
    }

    public NumberProvider rolls() {
        return rolls;
    }

    public NumberProvider bonusRolls() {
        return bonusRolls;
    }

    public static Builder lootPool() {
        return new Builder();
    }

    private void addRandomItem(Consumer<ItemStack> output, LootContext context) {
        List<LootPoolEntry> choices = new ArrayList<>();
        int total = 0;
        for (LootPoolEntryContainer container : entries) {
            List<LootPoolEntry> offered = new ArrayList<>();
            container.expand(context, offered::add);
            for (LootPoolEntry entry : offered) {
                int weight = entry.getWeight(context.getLuck());
                if (weight > 0) {
                    choices.add(entry);
                    total += weight;
                }
            }
        }
        if (choices.isEmpty()) return;
        if (choices.size() == 1) {
            choices.get(0).createItemStack(output, context);
            return;
        }
        int pick = context.getRandom().nextInt(total);
        for (LootPoolEntry entry : choices) {
            pick -= entry.getWeight(context.getLuck());
            if (pick < 0) {
                entry.createItemStack(output, context);
                return;
            }
        }
    }

    /** Rolls this pool when its conditions pass, handing each stack (after the pool's functions) to {@code output}. */
    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) return;
        }
        Consumer<ItemStack> decorated = stack -> {
            ItemStack result = stack;
            for (LootItemFunction function : functions) result = function.apply(result, context);
            output.accept(result);
        };
        int n = rolls.getInt(context) + Mth.floor(bonusRolls.getFloat(context) * context.getLuck());
        for (int i = 0; i < n; i++) addRandomItem(decorated, context);
    }

    public static class Builder implements FunctionUserBuilder<Builder>, ConditionUserBuilder<Builder> {
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootItemFunction> functions = new ArrayList<>();
        private NumberProvider rolls = ConstantValue.exactly(1.0F);
        /**
         * Bonus rolls stay 0 for pools built here, because this builder has no setBonusRolls as
         * Minecraft's has; only the codec can set them.
         */
        private NumberProvider bonusRolls = ConstantValue.exactly(0.0F);

        public Builder setRolls(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder add(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.build());
            return this;
        }

        @Override
        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        @Override
        public Builder apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return this;
        }

        @Override
        public Builder unwrap() {
            return this;
        }

        public LootPool build() {
            return new LootPool(entries, conditions, functions, rolls, bonusRolls);
        }
    }
}
