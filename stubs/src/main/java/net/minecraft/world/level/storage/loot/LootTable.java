/* Stand-in for Minecraft's LootTable: pools (and table-wide functions) rolled into the stacks something drops. */
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.FunctionUserBuilder;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

public class LootTable {
    /**
     * Minecraft's LootTable sets this default to LootContextParamSets.ALL_PARAMS, but this stub
     * uses EMPTY. A table decoded without "type", or built without setParamSet, therefore gets the
     * empty set here.
     */
    public static final LootContextParamSet DEFAULT_PARAM_SET = LootContextParamSets.EMPTY;
    public static final LootTable EMPTY = new LootTable(LootContextParamSets.EMPTY, Optional.empty(), List.of(), List.of());
    public static final Codec<LootTable> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            LootContextParamSets.CODEC.optionalFieldOf("type", DEFAULT_PARAM_SET).forGetter(LootTable::getParamSet),
            ResourceLocation.CODEC.optionalFieldOf("random_sequence").forGetter(LootTable::getRandomSequence),
            LootPool.CODEC.listOf().optionalFieldOf("pools", List.of()).forGetter(LootTable::pools),
            LootItemFunctions.CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(LootTable::functions)
    ).apply(i, LootTable::new));

    private final LootContextParamSet paramSet;
    private final Optional<ResourceLocation> randomSequence;
    private final List<LootPool> pools;
    private final List<LootItemFunction> functions;

    LootTable(LootContextParamSet paramSet, Optional<ResourceLocation> randomSequence, List<LootPool> pools,
              List<LootItemFunction> functions) {
        this.paramSet = paramSet;
        this.randomSequence = randomSequence;
        this.pools = List.copyOf(pools);
        this.functions = List.copyOf(functions);
    }

    public Optional<ResourceLocation> getRandomSequence() {
        return randomSequence;
    }

    public LootContextParamSet getParamSet() {
        return paramSet;
    }

    public List<LootPool> pools() {
        return pools;
    }

    public List<LootItemFunction> functions() {
        return functions;
    }

    public static Builder lootTable() {
        return new Builder();
    }

    /**
     * Unlike Minecraft, this stub does not check for tables that loop back into themselves. It
     * also does not drop stacks whose item is not enabled in the level's features.
     */
    public void getRandomItems(LootContext context, Consumer<ItemStack> output) {
        Consumer<ItemStack> decorated = stack -> {
            ItemStack result = stack;
            for (LootItemFunction function : functions) result = function.apply(result, context);
            splitOversized(result, output);
        };
        for (LootPool pool : pools) pool.addRandomItems(decorated, context);
    }

    public void getRandomItems(LootParams params, Consumer<ItemStack> output) {
        // Minecraft builds this context with the table's own random sequence, but this stub always
        // passes an empty one.
        getRandomItems(new LootContext.Builder(params).create(java.util.Optional.empty()), output);
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> out = new ArrayList<>();
        getRandomItems(params, out::add);
        return out;
    }

    /** Hands a stack on in pieces no larger than its maximum stack size. */
    private static void splitOversized(ItemStack stack, Consumer<ItemStack> output) {
        if (stack.isEmpty()) return;
        if (stack.getCount() <= stack.getMaxStackSize()) {
            output.accept(stack);
            return;
        }
        int left = stack.getCount();
        while (left > 0) {
            ItemStack part = stack.copyWithCount(Math.min(stack.getMaxStackSize(), left));
            left -= part.getCount();
            output.accept(part);
        }
    }

    public static class Builder implements FunctionUserBuilder<Builder> {
        private final List<LootPool> pools = new ArrayList<>();
        private final List<LootItemFunction> functions = new ArrayList<>();
        private LootContextParamSet paramSet = DEFAULT_PARAM_SET;
        private Optional<ResourceLocation> randomSequence = Optional.empty();

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        public Builder setParamSet(LootContextParamSet paramSet) {
            this.paramSet = paramSet;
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

        public LootTable build() {
            return new LootTable(paramSet, randomSequence, pools, functions);
        }
    }
}
