/* Stand-in for Minecraft's DataComponentMap: a read-only map from component types to values. */
package net.minecraft.core.component;

import javax.annotation.Nullable;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public interface DataComponentMap extends Iterable<TypedDataComponent<?>> {
    DataComponentMap EMPTY = new Simple(Map.of());

    @Nullable
    <T> T get(DataComponentType<? extends T> type);

    Set<DataComponentType<?>> keySet();

    default boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    default <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    @Nullable
    default <T> TypedDataComponent<T> getTyped(DataComponentType<T> type) {
        T value = get(type);
        return value == null ? null : new TypedDataComponent<>(type, value);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    default Iterator<TypedDataComponent<?>> iterator() {
        return keySet().stream().<TypedDataComponent<?>>map(type -> getTyped((DataComponentType) type)).iterator();
    }

    default Stream<TypedDataComponent<?>> stream() {
        Stream.Builder<TypedDataComponent<?>> out = Stream.builder();
        forEach(out);
        return out.build();
    }

    static Builder builder() {
        return new Builder();
    }

    /** Stand-in for DataComponentMap.Builder: collects components into a map. */
    class Builder {
        private final Map<DataComponentType<?>, Object> map = new IdentityHashMap<>();

        Builder() {
        }

        public <T> Builder set(DataComponentType<T> type, @Nullable T value) {
            if (value != null) map.put(type, value);
            else map.remove(type);
            return this;
        }

        public Builder addAll(DataComponentMap other) {
            for (TypedDataComponent<?> c : other) map.put(c.type(), c.value());
            return this;
        }

        public DataComponentMap build() {
            return map.isEmpty() ? EMPTY : new Simple(new IdentityHashMap<>(map));
        }
    }

    /** A plain immutable component map. */
    final class Simple implements DataComponentMap {
        private final Map<DataComponentType<?>, Object> map;

        Simple(Map<DataComponentType<?>, Object> map) {
            this.map = map;
        }

        @Nullable
        @Override
        @SuppressWarnings("unchecked")
        public <T> T get(DataComponentType<? extends T> type) {
            return (T) map.get(type);
        }

        @Override
        public Set<DataComponentType<?>> keySet() {
            return Collections.unmodifiableSet(map.keySet());
        }

        @Override
        public boolean equals(Object o) {
            return this == o || o instanceof Simple other && map.equals(other.map);
        }

        @Override
        public int hashCode() {
            return map.hashCode();
        }

        @Override
        public String toString() {
            return map.entrySet().stream().map(e -> e.getKey() + "=>" + e.getValue()).collect(Collectors.joining(", ", "{", "}"));
        }
    }
}
