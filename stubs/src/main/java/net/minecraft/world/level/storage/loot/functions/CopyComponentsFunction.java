/* Stand-in for Minecraft's CopyComponentsFunction: copies chosen data components from a source (the block entity) onto the drop. */
package net.minecraft.world.level.storage.loot.functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class CopyComponentsFunction extends LootItemConditionalFunction {
    private final Source source;
    private final Optional<List<DataComponentType<?>>> include;
    private final Optional<List<DataComponentType<?>>> exclude;

    CopyComponentsFunction(List<LootItemCondition> predicates, Source source, Optional<List<DataComponentType<?>>> include,
                           Optional<List<DataComponentType<?>>> exclude) {
        super(predicates);
        this.source = source;
        this.include = include.map(List::copyOf);
        this.exclude = exclude.map(List::copyOf);
    }

    public Source source() {
        return source;
    }

    public Optional<List<DataComponentType<?>>> include() {
        return include;
    }

    public Optional<List<DataComponentType<?>>> exclude() {
        return exclude;
    }

    public static Builder copyComponents(Source source) {
        return new Builder(source);
    }

    @Override
    protected ItemStack run(ItemStack stack, LootContext context) {
        DataComponentMap from = source.get(context);
        if (from == null) return stack;
        List<DataComponentType<?>> types = new ArrayList<>();
        if (include.isPresent()) {
            types.addAll(include.get());
        } else {
            from.forEach(typed -> types.add(typed.type()));
        }
        exclude.ifPresent(types::removeAll);
        for (DataComponentType<?> type : types) copy(from, type, stack);
        return stack;
    }

    private static <T> void copy(DataComponentMap from, DataComponentType<T> type, ItemStack stack) {
        T value = from.get(type);
        if (value != null) stack.set(type, value);
    }

    public enum Source implements StringRepresentable {
        BLOCK_ENTITY;

        DataComponentMap get(LootContext context) {
            BlockEntity blockEntity = context.getParamOrNull(LootContextParams.BLOCK_ENTITY);
            return blockEntity != null ? blockEntity.collectComponents() : null;
        }

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static class Builder extends LootItemConditionalFunction.Builder<Builder> {
        private final Source source;
        private Optional<List<DataComponentType<?>>> include = Optional.empty();
        /**
         * Minecraft's builder also has an exclude method, but this stub has none. A function built
         * in code therefore never excludes types, and only the codec can fill this field.
         */
        private Optional<List<DataComponentType<?>>> exclude = Optional.empty();

        Builder(Source source) {
            this.source = source;
        }

        public Builder include(DataComponentType<?> type) {
            if (include.isEmpty()) include = Optional.of(new ArrayList<>());
            include.get().add(type);
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public LootItemFunction build() {
            return new CopyComponentsFunction(getConditions(), source, include, exclude);
        }
    }
}
