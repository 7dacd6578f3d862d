/* Stand-in for Minecraft's TextColor: an RGB text colour, optionally named after a legacy chat colour. */
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.ChatFormatting;

import javax.annotation.Nullable;
import java.util.Locale;

public final class TextColor {
    public static final Codec<TextColor> CODEC = Codec.STRING.comapFlatMap(TextColor::parseColor, TextColor::serialize);

    private final int value;
    @Nullable
    private final String name;

    private TextColor(int value, @Nullable String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb, null);
    }

    @Nullable
    public static TextColor fromLegacyFormat(ChatFormatting format) {
        Integer color = format.getColor();
        return color == null || !format.isColor() ? null : new TextColor(color, format.getName());
    }

    public static DataResult<TextColor> parseColor(String text) {
        if (text.startsWith("#")) {
            try {
                // A negative value or one above 0xFFFFFF is cut to its low 24 bits by the
                // constructor here, so "#1000000" gives 0; Minecraft rejects such a value as out
                // of range.
                return DataResult.success(fromRgb(Integer.parseInt(text.substring(1), 16)));
            } catch (NumberFormatException e) {
                return DataResult.error(() -> "Invalid color value: " + text);
            }
        }
        ChatFormatting format = ChatFormatting.getByName(text);
        TextColor color = format == null ? null : fromLegacyFormat(format);
        return color != null ? DataResult.success(color) : DataResult.error(() -> "Invalid color name: " + text);
    }

    public int getValue() {
        return value;
    }

    public String serialize() {
        return name != null ? name : String.format(Locale.ROOT, "#%06X", value);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof TextColor other && value == other.value && java.util.Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return 31 * value + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return serialize();
    }
}
