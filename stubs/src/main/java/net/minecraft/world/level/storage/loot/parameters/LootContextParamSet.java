/* Stand-in for Minecraft's LootContextParamSet: which loot parameters a kind of loot needs and which it may take. */
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> all;

    LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Collections.unmodifiableSet(new LinkedHashSet<>(required));
        Set<LootContextParam<?>> both = new LinkedHashSet<>(required);
        both.addAll(optional);
        this.all = Collections.unmodifiableSet(both);
    }

    public boolean isAllowed(LootContextParam<?> param) {
        return all.contains(param);
    }

    public Set<LootContextParam<?>> getRequired() {
        return required;
    }

    public static LootContextParamSet.Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Set<LootContextParam<?>> required = new LinkedHashSet<>();
        private final Set<LootContextParam<?>> optional = new LinkedHashSet<>();

        public Builder required(LootContextParam<?> param) {
            if (optional.contains(param)) throw new IllegalArgumentException("Parameter " + param.getName() + " is already optional");
            required.add(param);
            return this;
        }

        public Builder optional(LootContextParam<?> param) {
            if (required.contains(param)) throw new IllegalArgumentException("Parameter " + param.getName() + " is already required");
            optional.add(param);
            return this;
        }

        public LootContextParamSet build() {
            return new LootContextParamSet(required, optional);
        }
    }
}
