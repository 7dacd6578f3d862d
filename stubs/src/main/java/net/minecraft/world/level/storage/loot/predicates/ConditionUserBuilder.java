/* Stand-in for Minecraft's ConditionUserBuilder: a loot builder that conditions can be added to. */
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Function;

public interface ConditionUserBuilder<T extends ConditionUserBuilder<T>> {
    T when(LootItemCondition.Builder condition);

    default <E> T when(Iterable<E> items, Function<E, LootItemCondition.Builder> toCondition) {
        T out = unwrap();
        for (E item : items) out = out.when(toCondition.apply(item));
        return out;
    }

    T unwrap();
}
