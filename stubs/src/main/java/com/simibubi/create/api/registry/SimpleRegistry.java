/* Stand-in for Create's SimpleRegistry: maps objects (such as blocks) to values, by direct entries or by providers asked in turn. */
package com.simibubi.create.api.registry;

import com.simibubi.create.impl.registry.SimpleRegistryImpl;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public interface SimpleRegistry<K, V> {
    void registerProvider(Provider<K, V> provider);

    /** The value for the object: its direct entry, else the first provider's answer, else null. */
    V get(K object);

    static <K, V> SimpleRegistry<K, V> create() {
        return new SimpleRegistryImpl<>();
    }

    @FunctionalInterface
    interface Provider<K, V> {
        /** The value for the object, or null when this provider has none. */
        V get(K object);

        /** Gives the value for every block in the tag, as the tag stands when asked. */
        static <V> Provider<Block, V> forBlockTag(TagKey<Block> tag, V value) {
            return block -> block.defaultBlockState().is(tag) ? value : null;
        }
    }
}
