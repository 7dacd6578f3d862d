/* Stand-in for Minecraft's TranslatableContents: a translation key with arguments and an optional fallback,
 * resolved through the language the host installs (without one, the key itself is the text). */
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

import javax.annotation.Nullable;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.Function;

public class TranslatableContents implements ComponentContents {
    public static final Object[] NO_ARGS = new Object[0];

    /**
     * Until useLanguage installs a lookup, every key is unknown here, so resolveString shows the
     * fallback or else the key; Minecraft looks keys up in its current Language instead.
     */
    private static volatile Function<String, String> language = key -> null;

    private final String key;
    @Nullable
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    /** Host hook: the lookup from translation key to text (null when the key is unknown). */
    public static void useLanguage(Function<String, String> lookup) {
        language = Objects.requireNonNull(lookup);
    }

    /** The text for the key in the installed language, or null. */
    @Nullable
    public static String lookup(String key) {
        return language.apply(key);
    }

    public String getKey() {
        return key;
    }

    @Nullable
    public String getFallback() {
        return fallback;
    }

    public Object[] getArgs() {
        return args;
    }

    /** The translated pattern with %s / %n$s / %% filled from the arguments; a broken pattern is shown as it is. */
    @Override
    public String resolveString() {
        String pattern = lookup(key);
        if (pattern == null) pattern = fallback != null ? fallback : key;
        try {
            return format(pattern);
        } catch (IllegalArgumentException e) {
            return pattern;
        }
    }

    private String format(String pattern) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c != '%') {
                out.append(c);
                i++;
                continue;
            }
            if (i + 1 >= pattern.length()) throw new IllegalArgumentException("Unsupported format: '" + pattern + "'");
            char n = pattern.charAt(i + 1);
            if (n == '%') {
                out.append('%');
                i += 2;
            } else if (n == 's') {
                out.append(argText(next++));
                i += 2;
            } else {
                int j = i + 1;
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
                if (j == i + 1 || j + 1 >= pattern.length() || pattern.charAt(j) != '$' || pattern.charAt(j + 1) != 's') {
                    throw new IllegalArgumentException("Unsupported format: '" + pattern + "'");
                }
                out.append(argText(Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                i = j + 2;
            }
        }
        return out.toString();
    }

    private String argText(int index) {
        if (index < 0 || index >= args.length) throw new IllegalArgumentException("Missing argument " + index + " for " + key);
        Object arg = args[index];
        if (arg instanceof Component component) return component.getString();
        return arg == null ? "null" : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof TranslatableContents other && key.equals(other.key)
                && Objects.equals(fallback, other.fallback) && Arrays.equals(args, other.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, fallback) * 31 + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "'" + (fallback != null ? ", fallback='" + fallback + "'" : "")
                + ", args=" + Arrays.toString(args) + "}";
    }
}
