/* Stand-in for Minecraft's LootContext: one roll of loot, its parameters plus the random source it draws from. */
package net.minecraft.world.level.storage.loot;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    @Nullable
    public <T> T getParamOrNull(LootContextParam<T> param) {
        return params.getOptionalParameter(param);
    }

    public void addDynamicDrops(ResourceLocation name, Consumer<ItemStack> output) {
        params.addDynamicDrops(name, output);
    }

    public RandomSource getRandom() {
        return random;
    }

    public float getLuck() {
        return params.getLuck();
    }

    public static class Builder {
        private final LootParams params;
        @Nullable
        private RandomSource random;

        public Builder(LootParams params) {
            this.params = params;
        }

        public LootContext create(java.util.Optional<ResourceLocation> sequence) {
            // The sequence is ignored: without an explicit random this stub takes the level's
            // random, where Minecraft first uses the level's random sequence of that name.
            return new LootContext(params, random != null ? random : params.getLevel().getRandom());
        }
    }
}
