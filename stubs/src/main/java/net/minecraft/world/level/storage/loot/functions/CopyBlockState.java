/* Stand-in for Minecraft's CopyBlockState: copies chosen properties of the broken state into the drop's block-state component. */
package net.minecraft.world.level.storage.loot.functions;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class CopyBlockState extends LootItemConditionalFunction {
    private final Block block;
    private final Set<Property<?>> properties;

    CopyBlockState(List<LootItemCondition> predicates, Block block, Set<Property<?>> properties) {
        super(predicates);
        this.block = block;
        this.properties = java.util.Collections.unmodifiableSet(new LinkedHashSet<>(properties));
    }

    public Block block() {
        return block;
    }

    public Set<Property<?>> properties() {
        return properties;
    }

    public static Builder copyState(Block block) {
        return new Builder(block);
    }

    @Override
    protected ItemStack run(ItemStack stack, LootContext context) {
        BlockState state = context.getParamOrNull(LootContextParams.BLOCK_STATE);
        if (state != null) {
            stack.update(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY, props -> {
                BlockItemStateProperties out = props;
                for (Property<?> property : properties) {
                    if (state.hasProperty(property)) out = copy(out, property, state);
                }
                return out;
            });
        }
        return stack;
    }

    private static <T extends Comparable<T>> BlockItemStateProperties copy(BlockItemStateProperties props, Property<T> property,
                                                                         BlockState state) {
        return props.with(property, state.getValue(property));
    }

    public static class Builder extends LootItemConditionalFunction.Builder<Builder> {
        private final Block block;
        private final Set<Property<?>> properties = new LinkedHashSet<>();

        Builder(Block block) {
            this.block = block;
        }

        public Builder copy(Property<?> property) {
            if (!block.getStateDefinition().getProperties().contains(property)) {
                throw new IllegalStateException("Property " + property + " is not present on block " + block);
            }
            properties.add(property);
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public LootItemFunction build() {
            return new CopyBlockState(getConditions(), block, properties);
        }
    }
}
