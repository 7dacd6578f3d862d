/*
 * Stand-in for NeoForgeRegistries: NeoForge's own registries, here the registry of recipe
 * condition codecs. It is registered in the registry of registries, and holds NeoForge's built-in
 * conditions (neoforge:not, neoforge:tag_empty, neoforge:mod_loaded) from the start; mods add theirs through a
 * DeferredRegister when the host posts RegisterEvent for Keys.CONDITION_CODECS with this registry.
 */
package net.neoforged.neoforge.registries;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.WritableRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.common.conditions.ModLoadedCondition;
import net.neoforged.neoforge.common.conditions.NotCondition;
import net.neoforged.neoforge.common.conditions.TagEmptyCondition;

public final class NeoForgeRegistries {
    public static final Registry<MapCodec<? extends ICondition>> CONDITION_SERIALIZERS = createConditions();

    private NeoForgeRegistries() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Registry<MapCodec<? extends ICondition>> createConditions() {
        MappedRegistry<MapCodec<? extends ICondition>> registry = new MappedRegistry<>(Keys.CONDITION_CODECS);
        ((WritableRegistry) BuiltInRegistries.REGISTRY).register((ResourceKey) Keys.CONDITION_CODECS, registry);
        Registry.register(registry, ResourceLocation.fromNamespaceAndPath("neoforge", "not"), NotCondition.CODEC);
        Registry.register(registry, ResourceLocation.fromNamespaceAndPath("neoforge", "tag_empty"), TagEmptyCondition.CODEC);
        Registry.register(registry, ResourceLocation.fromNamespaceAndPath("neoforge", "mod_loaded"), ModLoadedCondition.CODEC);
        return registry;
    }

    public static final class Keys {
        public static final ResourceKey<Registry<MapCodec<? extends ICondition>>> CONDITION_CODECS =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "condition_codecs"));

        private Keys() {}
    }
}
