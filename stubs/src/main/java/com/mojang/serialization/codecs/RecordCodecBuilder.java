/* Stand-in for DataFixerUpper's RecordCodecBuilder: builds a codec for a record from its fields
 * (each a MapCodec with a getter) and a constructor: create(i -> i.group(...).apply(i, Ctor::new)). */
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Reading<F> reader;
    private final Writing<O> writer;

    private interface Reading<F> {
        <T> DataResult<F> decode(DynamicOps<T> ops, MapLike<T> input);
    }

    private interface Writing<O> {
        <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix);
    }

    private RecordCodecBuilder(Reading<F> reader, Writing<O> writer) {
        this.reader = reader;
        this.writer = writer;
    }

    /** One field: read through {@code codec}, written from {@code getter(record)}. */
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec::decode, new Writing<>() {
            @Override
            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return codec.encode(getter.apply(input), ops, prefix);
            }
        });
    }

    /** Several fields read one after another and handed to {@code constructor} as an array. */
    public static <O, R> RecordCodecBuilder<O, R> combine(List<RecordCodecBuilder<O, ?>> parts,
                                                          Function<Object[], R> constructor) {
        Reading<R> reader = new Reading<>() {
            @Override
            public <T> DataResult<R> decode(DynamicOps<T> ops, MapLike<T> input) {
                Object[] values = new Object[parts.size()];
                List<String> errors = new ArrayList<>();
                boolean complete = true;
                for (int k = 0; k < values.length; k++) {
                    DataResult<?> value = parts.get(k).reader.decode(ops, input);
                    value.error().ifPresent(e -> errors.add(e.message()));
                    Object v = value.resultOrPartial().orElse(null);
                    complete &= value.resultOrPartial().isPresent();
                    values[k] = v;
                }
                if (errors.isEmpty()) {
                    return DataResult.success(constructor.apply(values));
                }
                String message = String.join("; ", errors);
                if (complete) {
                    // When some field has an error but all fields gave at least a partial value, a
                    // RuntimeException from the constructor is caught here and only the field
                    // errors are returned. In DataFixerUpper such an exception is not caught and
                    // reaches the caller.
                    try {
                        return DataResult.error(() -> message, constructor.apply(values));
                    } catch (RuntimeException partialRejected) {
                        // the constructor refused the partial values; report the errors alone
                    }
                }
                return DataResult.error(() -> message);
            }
        };
        Writing<O> writer = new Writing<>() {
            @Override
            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                RecordBuilder<T> builder = prefix;
                for (RecordCodecBuilder<O, ?> part : parts) {
                    builder = part.writer.encode(input, ops, builder);
                }
                return builder;
            }
        };
        return new RecordCodecBuilder<>(reader, writer);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return build(builder.apply(new Instance<>()));
    }

    public static <O> MapCodec<O> build(RecordCodecBuilder<O, O> builder) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) {
                return builder.reader.decode(ops, input);
            }

            @Override
            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return builder.writer.encode(input, ops, prefix);
            }

            @Override
            public String toString() {
                return "RecordCodec";
            }
        };
    }

    /** What the create lambda receives: group the fields, then apply the group to a constructor. */
    public static final class Instance<O> {

        /**
         * This stub offers group only for 1 to 5, 8 and 13 fields. DataFixerUpper's Instance has a
         * group overload for every field count from 1 to 16.
         */
        public <T1> Products.P1<O, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3> Products.P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        public <T1, T2, T3, T4> Products.P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }

        public <T1, T2, T3, T4, T5> Products.P5<O, T1, T2, T3, T4, T5> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5) {
            return new Products.P5<>(t1, t2, t3, t4, t5);
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8> Products.P8<O, T1, T2, T3, T4, T5, T6, T7, T8> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8) {
            return new Products.P8<>(t1, t2, t3, t4, t5, t6, t7, t8);
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> Products.P13<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12, RecordCodecBuilder<O, T13> t13) {
            return new Products.P13<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13);
        }
    }
}
