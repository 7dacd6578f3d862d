/* Stand-in for Create's SimpleRegistry implementation: direct entries first, then the providers, newest first. */
package com.simibubi.create.impl.registry;

import com.simibubi.create.api.registry.SimpleRegistry;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class SimpleRegistryImpl<K, V> implements SimpleRegistry<K, V> {
    /**
     * This map always stays empty because the stub has no register method. Create's SimpleRegistry
     * has one.
     */
    private final Map<K, V> entries = new IdentityHashMap<>();
    private final List<Provider<K, V>> providers = new ArrayList<>();

    @Override
    public synchronized void registerProvider(Provider<K, V> provider) {
        providers.add(0, provider);
    }

    @Override
    public synchronized V get(K object) {
        V value = entries.get(object);
        if (value != null) return value;
        for (Provider<K, V> provider : providers) {
            value = provider.get(object);
            if (value != null) return value;
        }
        return null;
    }
}
