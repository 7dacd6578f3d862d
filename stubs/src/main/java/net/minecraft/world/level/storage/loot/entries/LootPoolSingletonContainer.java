/* Stand-in for Minecraft's LootPoolSingletonContainer: a pool entry that is itself one weighted choice, with item functions. */
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.FunctionUserBuilder;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    public static final int DEFAULT_WEIGHT = 1;
    public static final int DEFAULT_QUALITY = 0;

    protected final int weight;
    protected final int quality;
    protected final List<LootItemFunction> functions;

    protected LootPoolSingletonContainer(int weight, int quality, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        super(conditions);
        this.weight = weight;
        this.quality = quality;
        this.functions = List.copyOf(functions);
    }

    /** Produces this entry's stacks, before its functions are applied. */
    protected abstract void createItemStack(Consumer<ItemStack> output, LootContext context);

    @Override
    public boolean expand(LootContext context, Consumer<LootPoolEntry> output) {
        if (!canRun(context)) return false;
        output.accept(new LootPoolEntry() {
            @Override
            public int getWeight(float luck) {
                return Math.max(Mth.floor(weight + quality * luck), 0);
            }

            @Override
            public void createItemStack(Consumer<ItemStack> out, LootContext ctx) {
                LootPoolSingletonContainer.this.createItemStack(stack -> {
                    ItemStack result = stack;
                    for (LootItemFunction function : functions) result = function.apply(result, ctx);
                    out.accept(result);
                }, ctx);
            }
        });
        return true;
    }

    public static Builder<?> simpleBuilder(EntryConstructor constructor) {
        return new DummyBuilder(constructor);
    }

    @FunctionalInterface
    protected interface EntryConstructor {
        LootPoolSingletonContainer build(int weight, int quality, List<LootItemCondition> conditions, List<LootItemFunction> functions);
    }

    public abstract static class Builder<T extends Builder<T>> extends LootPoolEntryContainer.Builder<T> implements FunctionUserBuilder<T> {
        /**
         * Minecraft's builder has setWeight and setQuality, but this stub has neither. Every entry
         * built in code therefore keeps weight 1 and quality 0, and only the codec can give other
         * values.
         */
        protected int weight = DEFAULT_WEIGHT;
        protected int quality = DEFAULT_QUALITY;
        private final List<LootItemFunction> functions = new ArrayList<>();

        @Override
        public T apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return getThis();
        }

        protected List<LootItemFunction> getFunctions() {
            return functions;
        }
    }

    static class DummyBuilder extends Builder<DummyBuilder> {
        private final EntryConstructor constructor;

        DummyBuilder(EntryConstructor constructor) {
            this.constructor = constructor;
        }

        @Override
        protected DummyBuilder getThis() {
            return this;
        }

        @Override
        public LootPoolEntryContainer build() {
            return constructor.build(weight, quality, getConditions(), getFunctions());
        }
    }
}
