/* Stand-in for DataFixerUpper's Decoder: reads a value out of a format through DynamicOps. */
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.function.Function;

public interface Decoder<A> {
    /** Reads a value; the pair's second part is the input left over (unused by this stand-in). */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default <T> DataResult<A> parse(Dynamic<T> input) {
        return parse(input.getOps(), input.getValue());
    }

    default <B> Decoder<B> map(Function<? super A, ? extends B> function) {
        Decoder<A> self = this;
        return new Decoder<>() {
            @Override
            public <T> DataResult<Pair<B, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).map(p -> Pair.of(function.apply(p.getFirst()), p.getSecond()));
            }
        };
    }

    default <B> Decoder<B> flatMap(Function<? super A, ? extends DataResult<? extends B>> function) {
        Decoder<A> self = this;
        return new Decoder<>() {
            @Override
            public <T> DataResult<Pair<B, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p ->
                        function.apply(p.getFirst()).map(b -> Pair.<B, T>of(b, p.getSecond())));
            }
        };
    }
}
