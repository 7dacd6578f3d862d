/* Stand-in for DataFixerUpper's Codec: an Encoder and Decoder in one, with the primitive codecs and
 * the combinators (lists, maps, fields, mapping, validation, dispatch) that build codecs for records. */
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.KeyDispatchCodec;
import com.mojang.serialization.codecs.ListCodec;
import com.mojang.serialization.codecs.OptionalFieldCodec;
import com.mojang.serialization.codecs.PrimitiveCodec;
import com.mojang.serialization.codecs.UnboundedMapCodec;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.IntStream;

/**
 * DataFixerUpper's Codec also has BYTE_BUFFER, LONG_STREAM, floatRange, doubleRange and many more
 * combinators; this stub holds only the members listed here.
 */
public interface Codec<A> extends Encoder<A>, Decoder<A> {

    PrimitiveCodec<Boolean> BOOL = new PrimitiveCodec<>() {
        public <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input); }
        public <T> T write(DynamicOps<T> ops, Boolean value) { return ops.createBoolean(value); }
        public String toString() { return "Bool"; }
    };

    PrimitiveCodec<Byte> BYTE = new PrimitiveCodec<>() {
        public <T> DataResult<Byte> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::byteValue); }
        public <T> T write(DynamicOps<T> ops, Byte value) { return ops.createByte(value); }
        public String toString() { return "Byte"; }
    };

    PrimitiveCodec<Short> SHORT = new PrimitiveCodec<>() {
        public <T> DataResult<Short> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::shortValue); }
        public <T> T write(DynamicOps<T> ops, Short value) { return ops.createShort(value); }
        public String toString() { return "Short"; }
    };

    PrimitiveCodec<Integer> INT = new PrimitiveCodec<>() {
        public <T> DataResult<Integer> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::intValue); }
        public <T> T write(DynamicOps<T> ops, Integer value) { return ops.createInt(value); }
        public String toString() { return "Int"; }
    };

    PrimitiveCodec<Long> LONG = new PrimitiveCodec<>() {
        public <T> DataResult<Long> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::longValue); }
        public <T> T write(DynamicOps<T> ops, Long value) { return ops.createLong(value); }
        public String toString() { return "Long"; }
    };

    PrimitiveCodec<Float> FLOAT = new PrimitiveCodec<>() {
        public <T> DataResult<Float> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::floatValue); }
        public <T> T write(DynamicOps<T> ops, Float value) { return ops.createFloat(value); }
        public String toString() { return "Float"; }
    };

    PrimitiveCodec<Double> DOUBLE = new PrimitiveCodec<>() {
        public <T> DataResult<Double> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::doubleValue); }
        public <T> T write(DynamicOps<T> ops, Double value) { return ops.createDouble(value); }
        public String toString() { return "Double"; }
    };

    PrimitiveCodec<String> STRING = new PrimitiveCodec<>() {
        public <T> DataResult<String> read(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
        public <T> T write(DynamicOps<T> ops, String value) { return ops.createString(value); }
        public String toString() { return "String"; }
    };

    PrimitiveCodec<IntStream> INT_STREAM = new PrimitiveCodec<>() {
        public <T> DataResult<IntStream> read(DynamicOps<T> ops, T input) { return ops.getIntStream(input); }
        public <T> T write(DynamicOps<T> ops, IntStream value) { return ops.createIntList(value); }
        public String toString() { return "IntStream"; }
    };

    /** Keeps the raw value with its ops; encoding converts it into the target format. */
    Codec<Dynamic<?>> PASSTHROUGH = new Codec<>() {
        @Override
        public <T> DataResult<Pair<Dynamic<?>, T>> decode(DynamicOps<T> ops, T input) {
            return DataResult.success(Pair.of(new Dynamic<>(ops, input), ops.empty()));
        }

        @Override
        public <T> DataResult<T> encode(Dynamic<?> input, DynamicOps<T> ops, T prefix) {
            T value = input.convert(ops).getValue();
            if (Objects.equals(prefix, ops.empty())) {
                return DataResult.success(value);
            }
            return ops.getMap(value).flatMap(map -> ops.mergeToMap(prefix, map));
        }

        @Override
        public String toString() {
            return "passthrough";
        }
    };

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder, String name) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return decoder.decode(ops, input);
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return encoder.encode(input, ops, prefix);
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }

    /**
     * DataFixerUpper can also give a list codec a minimum and maximum size and fails on lists
     * outside them; list here takes no size bounds.
     */
    static <E> Codec<List<E>> list(Codec<E> elementCodec) {
        return new ListCodec<>(elementCodec);
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new UnboundedMapCodec<>(keyCodec, elementCodec);
    }

    /** Reads with the first codec, falling back to the second. */
    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<Either<F, S>, T>> left = first.decode(ops, input)
                        .map(p -> Pair.of(Either.<F, S>left(p.getFirst()), p.getSecond()));
                if (left.isSuccess()) {
                    return left;
                }
                DataResult<Pair<Either<F, S>, T>> right = second.decode(ops, input)
                        .map(p -> Pair.of(Either.<F, S>right(p.getFirst()), p.getSecond()));
                if (right.isSuccess()) {
                    return right;
                }
                String l = left.error().map(DataResult.Error::message).orElse("");
                String r = right.error().map(DataResult.Error::message).orElse("");
                return DataResult.error(() -> "Failed to parse either. First: " + l + "; Second: " + r);
            }

            @Override
            public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops, T prefix) {
                return input.map(f -> first.encode(f, ops, prefix), s -> second.encode(s, ops, prefix));
            }

            @Override
            public String toString() {
                return "Either[" + first + ", " + second + "]";
            }
        };
    }

    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> delegate) {
        return new Codec<>() {
            private Codec<A> codec;

            private Codec<A> get() {
                if (codec == null) {
                    codec = delegate.get();
                }
                return codec;
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return get().decode(ops, input);
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return get().encode(input, ops, prefix);
            }
        };
    }

    static Codec<Integer> intRange(int minInclusive, int maxInclusive) {
        return INT.validate(v -> v >= minInclusive && v <= maxInclusive ? DataResult.success(v)
                : DataResult.error(() -> "Value must be within range [" + minInclusive + ";" + maxInclusive + "]: " + v));
    }

    static <A> Codec<A> unit(Supplier<A> value) {
        return MapCodec.unit(value).codec();
    }

    default Codec<List<A>> listOf() {
        return list(this);
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(comap(from), map(to), this + "[xmapped]");
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        return of(comap(from), flatMap(to), this + "[comapFlatMapped]");
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        return of(flatComap(from), flatMap(to), this + "[flatXmapped]");
    }

    /** Checks the value both when reading and when writing. */
    default Codec<A> validate(Function<A, DataResult<A>> checker) {
        return flatXmap(checker, checker);
    }

    /** A required map field. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.error(() -> "No key " + name + " in " + input);
                }
                return self.parse(ops, value);
            }

            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix.add(name, self.encodeStart(ops, input));
            }

            @Override
            public String toString() {
                return "Field[" + name + ": " + self + "]";
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new OptionalFieldCodec<>(name, this, false);
    }

    /** Absent reads as the default; a value equal to the default is left out when writing. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return withDefault(optionalFieldOf(name), defaultValue);
    }

    default MapCodec<Optional<A>> lenientOptionalFieldOf(String name) {
        return new OptionalFieldCodec<>(name, this, true);
    }

    default MapCodec<A> lenientOptionalFieldOf(String name, A defaultValue) {
        return withDefault(lenientOptionalFieldOf(name), defaultValue);
    }

    private static <A> MapCodec<A> withDefault(MapCodec<Optional<A>> field, A defaultValue) {
        return field.xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type,
                                  Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }

    /** The value's type, written under {@code typeKey} with this codec, picks the codec of its other fields. */
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
                                  Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return new KeyDispatchCodec<A, E>(typeKey, this,
                e -> DataResult.success(type.apply(e)),
                a -> DataResult.success(codec.apply(a))).codec();
    }
}
