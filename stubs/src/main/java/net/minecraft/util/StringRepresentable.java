/* Stand-in for Minecraft's StringRepresentable: a value with a serialized name, plus the enum-by-name codec. */
package net.minecraft.util;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    /** Stand-in for StringRepresentable.EnumCodec: reads and writes an enum constant by its serialized name. */
    class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final Map<String, E> byName = new HashMap<>();
        private final Codec<E> codec;

        public EnumCodec(E[] values) {
            for (E value : values) byName.put(value.getSerializedName(), value);
            // Names only, while the game's enum codec also reads and writes the ordinal when the
            // ops compress maps.
            this.codec = Codec.STRING.comapFlatMap(
                    name -> {
                        E value = byName.get(name);
                        return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown element name: " + name);
                    },
                    StringRepresentable::getSerializedName);
        }

        @Override
        public <T> DataResult<T> encode(E input, DynamicOps<T> ops, T prefix) {
            return codec.encode(input, ops, prefix);
        }

        @Override
        public <T> DataResult<Pair<E, T>> decode(DynamicOps<T> ops, T input) {
            return codec.decode(ops, input);
        }
    }
}
