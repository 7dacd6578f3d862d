/* Stand-in for DataFixerUpper's Encoder: turns a value into a format through DynamicOps. */
package com.mojang.serialization;

import java.util.function.Function;

public interface Encoder<A> {
    /** Encodes {@code input} and merges it into {@code prefix} ({@code ops.empty()} for a fresh value). */
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <B> Encoder<B> comap(Function<? super B, ? extends A> function) {
        Encoder<A> self = this;
        return new Encoder<>() {
            @Override
            public <T> DataResult<T> encode(B input, DynamicOps<T> ops, T prefix) {
                return self.encode(function.apply(input), ops, prefix);
            }
        };
    }

    default <B> Encoder<B> flatComap(Function<? super B, ? extends DataResult<? extends A>> function) {
        Encoder<A> self = this;
        return new Encoder<>() {
            @Override
            public <T> DataResult<T> encode(B input, DynamicOps<T> ops, T prefix) {
                return function.apply(input).<A>map(a -> a).flatMap(a -> self.encode(a, ops, prefix));
            }
        };
    }
}
