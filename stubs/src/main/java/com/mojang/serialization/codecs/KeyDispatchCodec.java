/* Stand-in for DataFixerUpper's KeyDispatchCodec: a map whose type key picks the MapCodec that
 * reads and writes the rest of its fields. */
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;

import java.util.function.Function;

public final class KeyDispatchCodec<K, V> extends MapCodec<V> {
    private final String typeKey;
    private final Codec<K> keyCodec;
    private final Function<? super V, ? extends DataResult<? extends K>> type;
    private final Function<? super K, ? extends DataResult<? extends MapCodec<? extends V>>> codec;

    public KeyDispatchCodec(String typeKey, Codec<K> keyCodec,
                            Function<? super V, ? extends DataResult<? extends K>> type,
                            Function<? super K, ? extends DataResult<? extends MapCodec<? extends V>>> codec) {
        this.typeKey = typeKey;
        this.keyCodec = keyCodec;
        this.type = type;
        this.codec = codec;
    }

    /**
     * Ignores ops.compressMaps(): fields are always read from the input map itself, whereas
     * DataFixerUpper reads them from a nested "value" entry for compressed maps.
     */
    @Override
    public <T> DataResult<V> decode(DynamicOps<T> ops, MapLike<T> input) {
        T key = input.get(typeKey);
        if (key == null) {
            return DataResult.error(() -> "Input does not contain a key [" + typeKey + "]: " + input);
        }
        return keyCodec.parse(ops, key)
                .flatMap(k -> codec.apply(k).<MapCodec<? extends V>>map(c -> c))
                .flatMap(c -> c.decode(ops, input).map(v -> (V) v));
    }

    /**
     * Likewise writes fields flat for compressed maps, where DataFixerUpper nests them under
     * "value".
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> RecordBuilder<T> encode(V input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
        DataResult<K> key = type.apply(input).map(k -> (K) k);
        if (key.isError()) {
            return prefix.withErrorsFrom(key);
        }
        DataResult<? extends MapCodec<? extends V>> elementCodec = codec.apply(key.getOrThrow());
        if (elementCodec.isError()) {
            return prefix.withErrorsFrom(elementCodec);
        }
        prefix.add(typeKey, keyCodec.encodeStart(ops, key.getOrThrow()));
        return ((MapCodec<V>) elementCodec.getOrThrow()).encode(input, ops, prefix);
    }

    @Override
    public String toString() {
        return "KeyDispatchCodec[" + keyCodec + "]";
    }
}
