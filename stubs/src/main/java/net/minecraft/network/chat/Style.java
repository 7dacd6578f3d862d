/* Stand-in for Minecraft's Style: the immutable formatting of a piece of chat text. */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import javax.annotation.Nullable;
import java.util.Objects;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null, null);

    @Nullable
    private final TextColor color;
    @Nullable
    private final Boolean bold;
    @Nullable
    private final Boolean italic;
    @Nullable
    private final Boolean underlined;
    @Nullable
    private final Boolean strikethrough;
    @Nullable
    private final Boolean obfuscated;
    @Nullable
    private final ClickEvent clickEvent;
    @Nullable
    private final String insertion;

    private Style(@Nullable TextColor color, @Nullable Boolean bold, @Nullable Boolean italic, @Nullable Boolean underlined,
                  @Nullable Boolean strikethrough, @Nullable Boolean obfuscated, @Nullable ClickEvent clickEvent, @Nullable String insertion) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.insertion = insertion;
    }

    @Nullable
    public TextColor getColor() {
        return color;
    }

    public boolean isBold() {
        return bold == Boolean.TRUE;
    }

    public boolean isItalic() {
        return italic == Boolean.TRUE;
    }

    public boolean isUnderlined() {
        return underlined == Boolean.TRUE;
    }

    public boolean isStrikethrough() {
        return strikethrough == Boolean.TRUE;
    }

    public boolean isObfuscated() {
        return obfuscated == Boolean.TRUE;
    }

    @Nullable
    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    @Nullable
    public String getInsertion() {
        return insertion;
    }

    public boolean isEmpty() {
        return this.equals(EMPTY);
    }

    /**
     * Every with method here builds a new Style, even for an unchanged value or an all-null
     * result; Minecraft's returns the same instance or EMPTY in those cases. For that reason
     * isEmpty here compares fields with EMPTY rather than identity, and styles should be compared
     * with equals, not ==.
     */
    public Style withColor(@Nullable TextColor color) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, insertion);
    }

    public Style withColor(@Nullable ChatFormatting format) {
        return withColor(format == null ? null : TextColor.fromLegacyFormat(format));
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style withBold(@Nullable Boolean value) {
        return new Style(color, value, italic, underlined, strikethrough, obfuscated, clickEvent, insertion);
    }

    public Style withItalic(@Nullable Boolean value) {
        return new Style(color, bold, value, underlined, strikethrough, obfuscated, clickEvent, insertion);
    }

    public Style withUnderlined(@Nullable Boolean value) {
        return new Style(color, bold, italic, value, strikethrough, obfuscated, clickEvent, insertion);
    }

    public Style withStrikethrough(@Nullable Boolean value) {
        return new Style(color, bold, italic, underlined, value, obfuscated, clickEvent, insertion);
    }

    public Style withObfuscated(@Nullable Boolean value) {
        return new Style(color, bold, italic, underlined, strikethrough, value, clickEvent, insertion);
    }

    public Style withClickEvent(@Nullable ClickEvent event) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, event, insertion);
    }

    public Style withInsertion(@Nullable String value) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, value);
    }

    /** This style with the format applied: a colour replaces the colour, a format turns on, RESET clears everything. */
    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case OBFUSCATED -> withObfuscated(true);
            case BOLD -> withBold(true);
            case STRIKETHROUGH -> withStrikethrough(true);
            case UNDERLINE -> withUnderlined(true);
            case ITALIC -> withItalic(true);
            case RESET -> EMPTY;
            default -> withColor(format);
        };
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style out = this;
        for (ChatFormatting format : formats) out = out.applyFormat(format);
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated)
                && Objects.equals(clickEvent, s.clickEvent) && Objects.equals(insertion, s.insertion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, insertion);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        if (color != null) out.append("color=").append(color).append(',');
        if (bold != null) out.append("bold=").append(bold).append(',');
        if (italic != null) out.append("italic=").append(italic).append(',');
        if (underlined != null) out.append("underlined=").append(underlined).append(',');
        if (strikethrough != null) out.append("strikethrough=").append(strikethrough).append(',');
        if (obfuscated != null) out.append("obfuscated=").append(obfuscated).append(',');
        if (clickEvent != null) out.append("clickEvent=").append(clickEvent).append(',');
        if (insertion != null) out.append("insertion=").append(insertion).append(',');
        if (out.length() > 1) out.setLength(out.length() - 1);
        return out.append('}').toString();
    }
}
