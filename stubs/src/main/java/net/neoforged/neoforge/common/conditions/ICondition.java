/*
 * Stand-in for NeoForge's ICondition: a test that decides whether a data entry (such as a recipe)
 * loads. Conditions are encoded as {"type": <codec id>, ...} through the codecs registered in
 * NeoForgeRegistries.CONDITION_SERIALIZERS; the host's data loader tests the list found under
 * "neoforge:conditions" with an IContext that knows the loaded tags.
 */
package net.neoforged.neoforge.common.conditions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public interface ICondition {
    Codec<ICondition> CODEC = Codec.lazyInitialized(() -> NeoForgeRegistries.CONDITION_SERIALIZERS.byNameCodec()
            .dispatch(ICondition::codec, codec -> codec));
    Codec<List<ICondition>> LIST_CODEC = CODEC.listOf();

    boolean test(IContext context);

    MapCodec<? extends ICondition> codec();

    /** What a condition may ask about the data being loaded. */
    interface IContext {
        /** Whether the tag is loaded with at least one entry. */
        <T> boolean isTagLoaded(TagKey<T> key);
    }
}
