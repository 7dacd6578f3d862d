/* Stand-in for Minecraft's DynamicLoot: a pool entry whose stacks the block supplies at drop time under a name. */
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class DynamicLoot extends LootPoolSingletonContainer {
    private final ResourceLocation name;

    DynamicLoot(ResourceLocation name, int weight, int quality, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        super(weight, quality, conditions, functions);
        this.name = name;
    }

    public ResourceLocation name() {
        return name;
    }

    @Override
    public void createItemStack(Consumer<ItemStack> output, LootContext context) {
        context.addDynamicDrops(name, output);
    }

    public static LootPoolSingletonContainer.Builder<?> dynamicEntry(ResourceLocation name) {
        return simpleBuilder((weight, quality, conditions, functions) -> new DynamicLoot(name, weight, quality, conditions, functions));
    }
}
