/*
 * Bounds how many text rows a sign of a given height shows and normalises typed text before it is
 * stored. rows leaves the fitting to TextLayout.rows and then forces the answer into 1..maxLines.
 * writable clips a run of rows to the rows that exist. clean walks the text by code point,
 * filtering through SignDesign.allowedChar and an optional drawability test.
 */
package de.pelderix.neon.logic;

import java.util.function.IntPredicate;

/**
 * How many lines a sign's size can write, and how typed text is cleaned before it is stored.
 *
 * <p>Plain data, no Minecraft types.
 */
public final class DisplayLines {

    /** What a character the font cannot draw is replaced with. */
    public static final char UNDRAWABLE = '?';

    private DisplayLines() {}

    /** How many rows fit, with no doubled lines: at least one, at most {@code maxLines}. */
    public static int rows(int heightBlocks, int padding, int maxLines) {
        return rows(heightBlocks, padding, 0, maxLines);
    }

    /** How many rows fit with {@code doubled} passed on to the layout: at least one, at most
     *  {@code maxLines}. */
    public static int rows(int heightBlocks, int padding, int doubled, int maxLines) {
        if (heightBlocks < 1) throw new IllegalArgumentException("height " + heightBlocks);
        // A maxLines below 1 is treated as 1, and the result is at least 1 even when the layout
        // reports that no row fits.
        int cap = Math.max(1, maxLines);
        return Math.max(1, Math.min(cap, TextLayout.rows(heightBlocks, padding, doubled, cap)));
    }

    /**
     * How many of {@code length} consecutive rows starting at {@code start} exist, of
     * {@code rows} total; zero when {@code start} is out of range.
     */
    public static int writable(int start, int length, int rows) {
        if (start < 0 || start >= rows) return 0;
        // For example, start 2, length 5 and rows 4 give 2 writable rows.
        return Math.max(0, Math.min(length, rows - start));
    }

    /**
     * The text made writable: section signs are dropped together with the character after
     * them, characters the sign charset does not allow are dropped, and the result is cut
     * to {@code lineLength} code points during the walk.
     */
    public static String clean(String raw, int lineLength) {
        return clean(raw, lineLength, cp -> true);
    }

    /**
     * As {@link #clean(String, int)}, but an allowed character {@code drawable} cannot draw
     * becomes {@link #UNDRAWABLE}.
     */
    public static String clean(String raw, int lineLength, IntPredicate drawable) {
        if (raw == null || lineLength <= 0) return "";
        StringBuilder out = new StringBuilder(Math.min(raw.length(), lineLength));
        int written = 0;
        // The limit counts code points, not chars, so a surrogate pair uses one slot. The loop
        // stops as soon as the limit is reached, without scanning the rest of the input.
        for (int i = 0; i < raw.length() && written < lineLength; ) {
            int cp = raw.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == /* § */ 0xA7) {
                // The code point after a section sign is skipped whole, even when it is a
                // surrogate pair, so "§aHi" becomes "Hi". A section sign at the end of the text is
                // simply dropped.
                if (i < raw.length()) i += Character.charCount(raw.codePointAt(i));
                continue;
            }
            // A dropped character does not count towards the limit.
            if (!SignDesign.allowedChar(cp)) continue;
            out.appendCodePoint(drawable.test(cp) ? cp : UNDRAWABLE);
            written++;
        }
        return out.toString();
    }
}
