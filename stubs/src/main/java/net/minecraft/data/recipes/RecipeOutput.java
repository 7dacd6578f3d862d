/* Stand-in for Minecraft's RecipeOutput (with NeoForge's conditions): where recipe builders save a recipe and its advancement. */
package net.minecraft.data.recipes;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.neoforged.neoforge.common.conditions.ICondition;

public interface RecipeOutput {
    void accept(ResourceLocation id, Recipe<?> recipe, @Nullable AdvancementHolder advancement, ICondition... conditions);

    default void accept(ResourceLocation id, Recipe<?> recipe, @Nullable AdvancementHolder advancement) {
        accept(id, recipe, advancement, new ICondition[0]);
    }

    Advancement.Builder advancement();

    /** NeoForge: an output that adds these load conditions to everything saved through it. */
    default RecipeOutput withConditions(ICondition... conditions) {
        RecipeOutput parent = this;
        return new RecipeOutput() {
            @Override
            public void accept(ResourceLocation id, Recipe<?> recipe, @Nullable AdvancementHolder advancement, ICondition... more) {
                ICondition[] all = Arrays.copyOf(conditions, conditions.length + more.length);
                System.arraycopy(more, 0, all, conditions.length, more.length);
                parent.accept(id, recipe, advancement, all);
            }

            @Override
            public Advancement.Builder advancement() {
                return parent.advancement();
            }
        };
    }
}
