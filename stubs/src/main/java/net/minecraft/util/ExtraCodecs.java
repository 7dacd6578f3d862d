/* Stand-in for Minecraft's ExtraCodecs: extra ready-made codecs (range-checked ints). */
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class ExtraCodecs {
    public static final Codec<Integer> NON_NEGATIVE_INT = intRange(0, Integer.MAX_VALUE, "Value must be non-negative");
    public static final Codec<Integer> POSITIVE_INT = intRange(1, Integer.MAX_VALUE, "Value must be positive");

    private ExtraCodecs() {
    }

    private static Codec<Integer> intRange(int min, int max, String message) {
        return Codec.INT.flatXmap(v -> check(v, min, max, message), v -> check(v, min, max, message));
    }

    private static DataResult<Integer> check(Integer value, int min, int max, String message) {
        return value >= min && value <= max ? DataResult.success(value) : DataResult.error(() -> message + ": " + value);
    }
}
