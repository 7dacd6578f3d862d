/* Stand-in for Minecraft's NumberProviders: the codec of number providers (a plain number is a constant). */
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

public final class NumberProviders {
    private static final ResourceLocation CONSTANT = ResourceLocation.withDefaultNamespace("constant");
    private static final MapCodec<ConstantValue> CONSTANT_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.FLOAT.fieldOf("value").forGetter(ConstantValue::value)).apply(i, ConstantValue::new));

    /**
     * Only the constant type is accepted here; Minecraft's other number providers, such as uniform
     * or binomial, are rejected as unknown number provider types.
     */
    private static final Codec<NumberProvider> TYPED = ResourceLocation.CODEC
            .validate(id -> CONSTANT.equals(id) ? DataResult.success(id) : DataResult.error(() -> "Unknown number provider type: " + id))
            .dispatch("type", provider -> CONSTANT, id -> CONSTANT_CODEC);

    public static final Codec<NumberProvider> CODEC = Codec.either(Codec.FLOAT, TYPED).xmap(
            either -> either.map(ConstantValue::exactly, provider -> provider),
            provider -> provider instanceof ConstantValue constant ? Either.left(constant.value()) : Either.right(provider));

    private NumberProviders() {
    }
}
