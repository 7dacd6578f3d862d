/* Stand-in for DataFixerUpper's RecordBuilder: collects the encoded fields of a record, with any
 * errors, and builds them into one map of the target format. */
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public interface RecordBuilder<T> {
    DynamicOps<T> ops();

    RecordBuilder<T> add(T key, T value);

    RecordBuilder<T> add(T key, DataResult<T> value);

    RecordBuilder<T> add(DataResult<T> key, DataResult<T> value);

    RecordBuilder<T> withErrorsFrom(DataResult<?> result);

    /** Merges the fields into {@code prefix} ({@link DynamicOps#empty()} gives a fresh map). */
    DataResult<T> build(T prefix);

    default RecordBuilder<T> add(String key, T value) {
        return add(ops().createString(key), value);
    }

    default RecordBuilder<T> add(String key, DataResult<T> value) {
        return add(ops().createString(key), value);
    }

    default <E> RecordBuilder<T> add(String key, E value, Encoder<E> encoder) {
        return add(key, encoder.encodeStart(ops(), value));
    }

    /** Keeps the fields in insertion order in a map until built. */
    final class MapBuilder<T> implements RecordBuilder<T> {
        private final DynamicOps<T> ops;
        /**
         * Adding a key again replaces its value here, whereas DataFixerUpper's MapBuilder collects
         * into an ImmutableMap builder, whose build throws on a duplicate key.
         */
        private final Map<T, T> fields = new LinkedHashMap<>();
        private final List<String> errors = new ArrayList<>();

        public MapBuilder(DynamicOps<T> ops) {
            this.ops = ops;
        }

        @Override
        public DynamicOps<T> ops() {
            return ops;
        }

        @Override
        public RecordBuilder<T> add(T key, T value) {
            fields.put(key, value);
            return this;
        }

        @Override
        public RecordBuilder<T> add(T key, DataResult<T> value) {
            value.resultOrPartial(errors::add).ifPresent(v -> fields.put(key, v));
            return this;
        }

        @Override
        public RecordBuilder<T> add(DataResult<T> key, DataResult<T> value) {
            T k = key.resultOrPartial(errors::add).orElse(null);
            T v = value.resultOrPartial(errors::add).orElse(null);
            if (k != null && v != null) {
                fields.put(k, v);
            }
            return this;
        }

        @Override
        public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
            result.error().ifPresent(e -> errors.add(e.message()));
            return this;
        }

        @Override
        public DataResult<T> build(T prefix) {
            // Given an empty or null prefix, this builds a fresh map with createMap, whereas
            // DataFixerUpper's MapBuilder always calls mergeToMap.
            DataResult<T> built = prefix == null || Objects.equals(prefix, ops.empty())
                    ? DataResult.success(ops.createMap(fields))
                    : ops.mergeToMap(prefix, MapLike.forMap(fields, ops));
            if (errors.isEmpty()) {
                return built;
            }
            String message = String.join("; ", errors);
            return built.resultOrPartial()
                    .map(partial -> DataResult.error(() -> message, partial))
                    .orElseGet(() -> DataResult.error(() -> message));
        }
    }
}
