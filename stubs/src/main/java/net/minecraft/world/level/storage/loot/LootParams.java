/* Stand-in for Minecraft's LootParams: the level, parameters, dynamic drops and luck a loot table is rolled with. */
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

/**
 * Parameters can only be read through the optional lookup; this stub has no getParameter that
 * throws on a missing value and no hasParam check, unlike Minecraft's class.
 */
public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final Map<ResourceLocation, DynamicDrop> dynamicDrops;
    private final float luck;

    public LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, Map<ResourceLocation, DynamicDrop> dynamicDrops,
                      float luck) {
        this.level = level;
        this.params = params;
        this.dynamicDrops = dynamicDrops;
        this.luck = luck;
    }

    public ServerLevel getLevel() {
        return level;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getOptionalParameter(LootContextParam<T> param) {
        return (T) params.get(param);
    }

    /** Hands the drops registered under {@code name} (if any) to {@code output}. */
    public void addDynamicDrops(ResourceLocation name, Consumer<ItemStack> output) {
        DynamicDrop drop = dynamicDrops.get(name);
        if (drop != null) drop.add(output);
    }

    public float getLuck() {
        return luck;
    }

    @FunctionalInterface
    public interface DynamicDrop {
        void add(Consumer<ItemStack> output);
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private final Map<ResourceLocation, DynamicDrop> dynamicDrops = new HashMap<>();
        /**
         * Luck stays 0 for every LootParams built here, because this builder lacks Minecraft's
         * withLuck.
         */
        private float luck;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParam<T> param, @Nullable T value) {
            if (value == null) params.remove(param);
            else params.put(param, value);
            return this;
        }

        @Nullable
        @SuppressWarnings("unchecked")
        public <T> T getOptionalParameter(LootContextParam<T> param) {
            return (T) params.get(param);
        }

        public Builder withDynamicDrop(ResourceLocation name, DynamicDrop drop) {
            DynamicDrop previous = dynamicDrops.put(name, drop);
            if (previous != null) throw new IllegalStateException("Duplicated dynamic drop '" + name + "'");
            return this;
        }

        /** Checks the parameters against the set (all required present, none unknown) and makes the params. */
        public LootParams create(LootContextParamSet set) {
            for (LootContextParam<?> param : params.keySet()) {
                if (!set.isAllowed(param)) throw new IllegalArgumentException("Parameter not allowed in this parameter set: " + param);
            }
            for (LootContextParam<?> param : set.getRequired()) {
                if (!params.containsKey(param)) throw new IllegalArgumentException("Missing required parameters: " + param);
            }
            return new LootParams(level, new HashMap<>(params), new HashMap<>(dynamicDrops), luck);
        }
    }
}
