/* Stand-in for DataFixerUpper's ListCodec: encodes a list element by element; decoding keeps the
 * readable elements as a partial result and reports the others as errors. */
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ListCodec<E> implements Codec<List<E>> {
    private final Codec<E> elementCodec;

    public ListCodec(Codec<E> elementCodec) {
        this.elementCodec = elementCodec;
    }

    @Override
    public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
        List<T> out = new ArrayList<>(input.size());
        List<String> errors = new ArrayList<>();
        for (E element : input) {
            elementCodec.encodeStart(ops, element).resultOrPartial(errors::add).ifPresent(out::add);
        }
        DataResult<T> merged = Objects.equals(prefix, ops.empty())
                ? DataResult.success(ops.createList(out.stream()))
                : ops.mergeToList(prefix, out);
        return withErrors(merged, errors);
    }

    @Override
    public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
        return ops.getStream(input).flatMap(stream -> {
            List<E> out = new ArrayList<>();
            List<String> errors = new ArrayList<>();
            stream.forEach(element -> elementCodec.parse(ops, element).resultOrPartial(errors::add).ifPresent(out::add));
            // The second element is always empty here, whereas DataFixerUpper's ListCodec puts a
            // list of the input elements that failed to decode there.
            return withErrors(DataResult.success(Pair.of(List.copyOf(out), ops.empty())), errors);
        });
    }

    private static <R> DataResult<R> withErrors(DataResult<R> result, List<String> errors) {
        if (errors.isEmpty()) {
            return result;
        }
        String message = String.join("; ", errors);
        return result.resultOrPartial()
                .map(partial -> DataResult.error(() -> message, partial))
                .orElseGet(() -> DataResult.error(() -> message));
    }

    @Override
    public String toString() {
        return "ListCodec[" + elementCodec + "]";
    }
}
