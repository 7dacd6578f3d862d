/* Part of the stand-in's recipe builders: the unlock advancement every generated recipe carries. */
package net.minecraft.data.recipes;

import java.util.List;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.Criterion;

final class RecipeAdvancements {
    private RecipeAdvancements() {
    }

    /** The output's advancement builder with the builder's unlock criteria, any one of which unlocks the recipe. */
    static Advancement.Builder start(RecipeOutput output, Map<String, Criterion<?>> criteria) {
        Advancement.Builder advancement = output.advancement();
        criteria.forEach(advancement::addCriterion);
        advancement.requirements(List.of(List.copyOf(criteria.keySet())));
        return advancement;
    }
}
