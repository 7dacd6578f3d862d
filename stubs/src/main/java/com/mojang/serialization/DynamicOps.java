/* Stand-in for DataFixerUpper's DynamicOps: how one data format (JSON, NBT...) builds and reads
 * numbers, strings, lists and maps, so codecs can work on any format. */
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.LinkedHashMap;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

/**
 * Many members of DataFixerUpper's DynamicOps, such as listBuilder, getList, getByteBuffer and
 * remove, are absent from this stub.
 */
public interface DynamicOps<T> {
    T empty();

    default T emptyMap() {
        return createMap(Stream.empty());
    }

    /** Rebuilds {@code input} in another format; the default walks maps, lists, strings and numbers. */
    default <U> U convertTo(DynamicOps<U> outOps, T input) {
        // DataFixerUpper's DynamicOps leaves convertTo abstract, but this default probes the input
        // as a map, then a list, a string and a number, and throws IllegalArgumentException if
        // none fits.
        if (Objects.equals(input, empty())) {
            return outOps.empty();
        }
        if (getMapValues(input).isSuccess()) {
            return convertMap(outOps, input);
        }
        if (getStream(input).isSuccess()) {
            return convertList(outOps, input);
        }
        DataResult<String> string = getStringValue(input);
        if (string.isSuccess()) {
            return outOps.createString(string.getOrThrow());
        }
        return outOps.createNumeric(getNumberValue(input).getOrThrow(
                m -> new IllegalArgumentException("cannot convert " + input + ": " + m)));
    }

    default <U> U convertList(DynamicOps<U> outOps, T input) {
        return outOps.createList(getStream(input).result().orElseGet(Stream::empty)
                .map(e -> convertTo(outOps, e)));
    }

    default <U> U convertMap(DynamicOps<U> outOps, T input) {
        return outOps.createMap(getMapValues(input).result().orElseGet(Stream::empty)
                .map(p -> Pair.of(convertTo(outOps, p.getFirst()), convertTo(outOps, p.getSecond()))));
    }

    DataResult<Number> getNumberValue(T input);

    T createNumeric(Number i);

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createShort(short value) {
        return createNumeric(value);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    default T createBoolean(boolean value) {
        return createByte((byte) (value ? 1 : 0));
    }

    DataResult<String> getStringValue(T input);

    T createString(String value);

    /** Appends one value to a list; {@code list} may be {@link #empty()}. */
    DataResult<T> mergeToList(T list, T value);

    default DataResult<T> mergeToList(T list, List<T> values) {
        DataResult<T> result = DataResult.success(list);
        for (T value : values) {
            result = result.flatMap(l -> mergeToList(l, value));
        }
        return result;
    }

    /** Adds one entry to a map; {@code map} may be {@link #empty()}. */
    DataResult<T> mergeToMap(T map, T key, T value);

    default DataResult<T> mergeToMap(T map, MapLike<T> values) {
        DataResult<T> result = DataResult.success(map);
        for (Pair<T, T> entry : (Iterable<Pair<T, T>>) values.entries()::iterator) {
            result = result.flatMap(m -> mergeToMap(m, entry.getFirst(), entry.getSecond()));
        }
        return result;
    }

    default DataResult<T> mergeToPrimitive(T prefix, T value) {
        if (!Objects.equals(prefix, empty())) {
            return DataResult.error(() -> "Do not know how to append a primitive value " + value + " to " + prefix);
        }
        return DataResult.success(value);
    }

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    default DataResult<MapLike<T>> getMap(T input) {
        return getMapValues(input).map(entries -> {
            Map<T, T> map = new LinkedHashMap<>();
            // A repeated key keeps its last value here, whereas DataFixerUpper's getMap returns an
            // error for duplicate keys.
            entries.forEach(p -> map.put(p.getFirst(), p.getSecond()));
            return MapLike.forMap(map, this);
        });
    }

    T createMap(Stream<Pair<T, T>> map);

    default T createMap(Map<T, T> map) {
        return createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())));
    }

    DataResult<Stream<T>> getStream(T input);

    T createList(Stream<T> input);

    default DataResult<IntStream> getIntStream(T input) {
        return getNumberList(input).map(values -> values.stream().mapToInt(Number::intValue));
    }

    private DataResult<List<Number>> getNumberList(T input) {
        return getStream(input).flatMap(stream -> {
            List<T> elements = stream.toList();
            Number[] values = new Number[elements.size()];
            for (int k = 0; k < values.length; k++) {
                DataResult<Number> n = getNumberValue(elements.get(k));
                if (n.isError()) {
                    return DataResult.error(() -> "Some elements are not numbers: " + elements);
                }
                values[k] = n.getOrThrow();
            }
            return DataResult.success(List.of(values));
        });
    }

    default T createIntList(IntStream input) {
        return createList(input.mapToObj(this::createInt));
    }

    default T createByteList(ByteBuffer input) {
        // This reads from the buffer's position to its limit without moving it, whereas
        // DataFixerUpper's default reads every index from 0 to capacity.
        ByteBuffer copy = input.duplicate();
        Stream.Builder<T> out = Stream.builder();
        while (copy.hasRemaining()) {
            out.add(createByte(copy.get()));
        }
        return createList(out.build());
    }

    default T createLongList(LongStream input) {
        return createList(input.mapToObj(this::createLong));
    }

    default RecordBuilder<T> mapBuilder() {
        return new RecordBuilder.MapBuilder<>(this);
    }
}
