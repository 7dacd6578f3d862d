/* Stand-in for DataFixerUpper's UnboundedMapCodec: a map with any keys, each key and value through
 * its own codec; unreadable entries are dropped and reported. */
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.RecordBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UnboundedMapCodec<K, V> implements Codec<Map<K, V>> {
    private final Codec<K> keyCodec;
    private final Codec<V> elementCodec;

    public UnboundedMapCodec(Codec<K> keyCodec, Codec<V> elementCodec) {
        this.keyCodec = keyCodec;
        this.elementCodec = elementCodec;
    }

    @Override
    public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
        RecordBuilder<T> builder = ops.mapBuilder();
        input.forEach((k, v) -> builder.add(keyCodec.encodeStart(ops, k), elementCodec.encodeStart(ops, v)));
        return builder.build(prefix);
    }

    @Override
    public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
        return ops.getMap(input).flatMap(map -> {
            Map<K, V> out = new LinkedHashMap<>();
            List<String> errors = new ArrayList<>();
            map.entries().forEach(entry -> {
                DataResult<K> k = keyCodec.parse(ops, entry.getFirst());
                DataResult<V> v = elementCodec.parse(ops, entry.getSecond());
                k.error().ifPresent(e -> errors.add(e.message()));
                v.error().ifPresent(e -> errors.add(e.message()));
                // An entry is kept only when both its key and its value decode fully, and a
                // repeated key silently overwrites the earlier one. DataFixerUpper also keeps
                // entries with partial results and reports a repeated key as an error.
                if (k.isSuccess() && v.isSuccess()) {
                    out.put(k.getOrThrow(), v.getOrThrow());
                }
            });
            Pair<Map<K, V>, T> result = Pair.of(Collections.unmodifiableMap(out), input);
            if (errors.isEmpty()) {
                return DataResult.success(result);
            }
            String message = String.join("; ", errors);
            return DataResult.error(() -> message, result);
        });
    }

    @Override
    public String toString() {
        return "UnboundedMapCodec[" + keyCodec + " -> " + elementCodec + "]";
    }
}
