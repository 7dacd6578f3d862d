/* Stand-in for Minecraft's RegistryAccess: the set of registries a world or server runs with. */
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Optional;
import java.util.stream.Stream;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    Stream<RegistryEntry<?>> registries();

    @Override
    default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).map(Registry::asLookup);
    }

    /** Registries read straight from the registry of registries (every built-in registry). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new Frozen() {
            @Override
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                return Optional.ofNullable((Registry<E>) ((Registry) registries).get(key.location()));
            }

            @Override
            public Stream<RegistryEntry<?>> registries() {
                return ((Registry<Registry<?>>) (Registry) registries).stream().map(RegistryEntry::fromUntyped);
            }
        };
    }

    /** Stand-in for RegistryAccess.Frozen: registries that no longer change shape. */
    interface Frozen extends RegistryAccess {
    }

    /** Stand-in for RegistryAccess.RegistryEntry: one registry with its key. */
    record RegistryEntry<T>(ResourceKey<? extends Registry<T>> key, Registry<T> value) {
        private static <T> RegistryEntry<T> fromUntyped(Registry<T> registry) {
            return new RegistryEntry<>(registry.key(), registry);
        }
    }
}
