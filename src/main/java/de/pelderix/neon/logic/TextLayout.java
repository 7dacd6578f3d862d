/*
 * Turns lines of text into pixel positions on a sign face measured in blocks of PIXELS_PER_BLOCK
 * pixels. The full layout gives each line a scale through lineScale and widens the padding by
 * inset for doubled lines. It centres the whole stack with blockHeight, aligns each line
 * horizontally from width, and drops glyphs that leave the padded box. The rows and columns
 * methods reuse the same arithmetic, so a caller can learn how much text fits before running
 * layout. Positions are snapped down to the run's base scale.
 */
package de.pelderix.neon.logic;

import java.util.ArrayList;
import java.util.List;

/**
 * Where glyphs land on a sign face, in pixels from the top-left corner.
 *
 * <p>Lines are placed one after another, vertically centred, each laid out in the
 * run's {@link GlyphMetrics font}. Glyph advance already carries each glyph's
 * one-pixel gap. Glyphs that would fall outside the face are left out and the line
 * is marked as overflowing.
 */
public final class TextLayout {

    private TextLayout() {}

    /** Pixels along one block of a sign face. */
    public static final int PIXELS_PER_BLOCK = 16;
    /** Distance from one line's top to the next, in pixels at scale 1. */
    public static final int LINE = 9;
    /** Distance from a line's top to its baseline, in pixels at scale 1. */
    public static final int ASCENT = 7;
    /** The 1-pixel gap {@link #width} leaves off the end. */
    private static final int TRAILING_GAP = 1;

    public enum Alignment { LEFT, CENTER, RIGHT }

    /**
     * One glyph: the code point to print, the left edge and line top to print it from,
     * and its scaled advance.
     */
    public record Glyph(int codePoint, int x, int y, int advance) {}

    /**
     * @param x         where the line starts, in pixels
     * @param y         the line's top, in pixels
     * @param baseline  the line's baseline, in pixels
     * @param width     the line's drawn width, in pixels
     * @param overflow  whether any of the line was cut off
     * @param scale     the factor this line was printed at
     */
    public record Line(String text, int x, int y, int baseline, int width,
                       List<Glyph> glyphs, boolean overflow, int scale) {
        /** The band this line occupies on the face. */
        public int height() { return LINE * scale; }
    }

    /**
     * @param scale  the base factor the lines were laid out at
     */
    public record Layout(int scale, List<Line> lines) {
        public boolean fits() {
            return lines.stream().noneMatch(Line::overflow);
        }
        /** Distance between stacked lines on this face, at this scale. */
        public int lineHeight() { return LINE * scale; }
    }

    /**
     * Shorthand for a layout at scale 1 with no doubled lines.
     */
    public static Layout layout(List<String> lines, GlyphMetrics metrics,
                                Alignment alignment, int widthBlocks, int heightBlocks, int padding) {
        return layout(lines, metrics, 1, 0, alignment, widthBlocks, heightBlocks, padding);
    }

    /**
     * Shorthand for a layout at the given base scale with no doubled lines.
     */
    public static Layout layout(List<String> lines, GlyphMetrics metrics, int scale,
                                Alignment alignment, int widthBlocks, int heightBlocks, int padding) {
        return layout(lines, metrics, scale, 0, alignment, widthBlocks, heightBlocks, padding);
    }

    /**
     * Lay the lines on the face, each at its scale: {@code doubled} sets the low bits of the
     * lines asked to be twice {@code scale}.
     */
    public static Layout layout(List<String> lines, GlyphMetrics metrics, int scale, int doubled,
                                Alignment alignment, int widthBlocks, int heightBlocks,
                                int padding) {
        if (widthBlocks < 1 || heightBlocks < 1) {
            throw new IllegalArgumentException(
                    "sign of " + widthBlocks + " × " + heightBlocks);
        }
        if (padding < 0) {
            throw new IllegalArgumentException("padding " + padding);
        }
        if (scale < 1) {
            throw new IllegalArgumentException(
                    "scale " + scale + ": nothing is drawn smaller than a texel");
        }
        int n = lines.size();
        int[] scales = new int[n];
        // Every line's scale is fixed first because the vertical centring below needs the heights
        // of all lines before any line is placed.
        for (int i = 0; i < n; i++) scales[i] = lineScale(scale, doubled, i);

        int left = padding;
        int right = widthBlocks * PIXELS_PER_BLOCK - padding;
        int top = padding;
        int bottom = heightBlocks * PIXELS_PER_BLOCK - padding;
        // Vertically, only the first and last lines' insets matter: a doubled edge line keeps an
        // extra scale pixels from the top or bottom. With no lines both insets are 0.
        int insetTop = n == 0 ? 0 : inset(scale, scales[0]);
        int insetBottom = n == 0 ? 0 : inset(scale, scales[n - 1]);

        // Centre the block vertically when it fits the room, otherwise start at the top.
        int block = blockHeight(scales);
        int room = bottom - top - insetTop - insetBottom;
        // Example: a 1-block face, padding 1, two lines at scale 1. Then room = 15 - 1 = 14 and
        // block = 18 - 1 = 17, which is too tall, so the stack starts at y = 1. snap rounds down
        // to the base scale, and floorDiv keeps negative values rounding downward.
        int y = snap(top + insetTop + (block <= room ? Math.floorDiv(room - block, 2) : 0), scale);
        List<Line> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            String text = lines.get(i);
            int s = scales[i];
            int in = inset(scale, s);
            int l = left + in;
            int r = right - in;
            int w = width(text, metrics) * s;
            int x0 = switch (alignment) {
                case LEFT -> l;
                // Centring rounds toward the left. Text wider than the box gives a negative half,
                // so x0 lands left of l and the leading glyphs are cut below.
                case CENTER -> l + Math.floorDiv(r - l - w, 2);
                case RIGHT -> r - w;
            };
            int x = snap(x0, scale);
            // Rounding down must not move a line that starts inside the box past its left edge.
            if (x < l && x0 >= l) x += scale;

            // A line is below the face when its lowest row, LINE - 1 scaled rows under its top,
            // passes the bottom edge less the inset. Every glyph of such a line is dropped and the
            // line is marked cut.
            boolean below = y + (LINE - 1) * s > bottom - in;
            List<Glyph> glyphs = new ArrayList<>();
            boolean cut = below;
            int pen = x;
            for (int cp : text.codePoints().toArray()) {
                int advance = metrics.advance(cp) * s;
                // Only the pixels to the left of the gap can be ink.
                int ink = Math.max(0, advance - s);
                // A glyph is kept only when its ink lies within l..r, so its trailing gap may hang
                // past r. A glyph with no ink that falls outside the box is dropped without
                // marking the line as cut.
                if (!below && pen >= l && pen + ink <= r) {
                    glyphs.add(new Glyph(cp, pen, y, advance));
                } else if (ink > 0 || below) {
                    cut = true;
                }
                // The pen moves on even past dropped glyphs, so the glyphs after them keep their
                // positions.
                pen += advance;
            }
            // w is the unclipped text width, so it can exceed the face even when glyphs were cut.
            out.add(new Line(text, x, y, y + ASCENT * s, w, List.copyOf(glyphs), cut, s));
            y += LINE * s;
        }
        return new Layout(scale, List.copyOf(out));
    }

    /** The rows from the first line's top to the last line's bottom, at {@code scales}. */
    private static int blockHeight(int[] scales) {
        int height = 0;
        for (int s : scales) height += LINE * s;
        // Sums every line's band and removes one row at the last line's scale from the bottom.
        // Example: scales {1, 2} give 9 + 18 - 2 = 25.
        return height - (scales.length == 0 ? 0 : scales[scales.length - 1]);
    }

    /**
     * The factor line {@code line} is drawn at: the run's scale, or double it where the
     * {@code line}th low bit of {@code doubled} says so.
     */
    public static int lineScale(int scale, int doubled, int line) {
        return line < 31 && ((doubled >> line) & 1) != 0 ? 2 * scale : scale;
    }

    /** The extra inset a line at {@code lineScale} keeps from the edges, relative to {@code scale}. */
    public static int inset(int scale, int lineScale) {
        // A doubled line's inset equals the base scale, and an undoubled line's inset is 0.
        return lineScale - scale;
    }

    /** The drawn width of {@code text}, in pixels, not counting its trailing gap. */
    public static int width(String text, GlyphMetrics metrics) {
        int w = 0;
        for (int cp : text.codePoints().toArray()) w += metrics.advance(cp);
        // Advances include each glyph's gap, so the last gap is taken off; max keeps empty text at
        // 0 instead of -1.
        return Math.max(0, w - TRAILING_GAP);
    }

    /** How many rows of {@code scale} text fit one above the next on a sign this tall. */
    public static int rows(int heightBlocks, int padding, int scale) {
        int inner = heightBlocks * PIXELS_PER_BLOCK - 2 * Math.max(0, padding);
        // Adding one scale before dividing credits the trailing row that blockHeight leaves off.
        // Negative padding counts as 0. Example: 2 blocks, padding 2, scale 1 gives inner = 28 and
        // (28 + 1) / 9 = 3 rows.
        return Math.max(0, (inner + scale) / (LINE * scale));
    }

    /**
     * How many of the first {@code maxLines} lines fit on a sign this tall, each at the
     * scale {@code doubled} gives it, counting the insets of the first and last line.
     */
    public static int rows(int heightBlocks, int padding, int doubled, int maxLines) {
        int inner = heightBlocks * PIXELS_PER_BLOCK - 2 * Math.max(0, padding);
        int fit = 0;
        for (int n = 1; n <= maxLines; n++) {
            int[] scales = new int[n];
            for (int i = 0; i < n; i++) scales[i] = lineScale(1, doubled, i);
            // Each count is tried at base scale 1 and checked against the same height plus edge
            // insets that layout uses. The first count that is too tall ends the search, and
            // maxLines below 1 gives 0.
            if (blockHeight(scales) + inset(1, scales[0]) + inset(1, scales[n - 1]) > inner) {
                break;
            }
            fit = n;
        }
        return fit;
    }

    /** How many of the glyph {@code codePoint} fit along a face of this width. */
    public static int columns(int widthBlocks, int padding, GlyphMetrics metrics, int codePoint) {
        return columns(widthBlocks, padding, metrics, codePoint, 1);
    }

    /**
     * How many of the glyph {@code codePoint}, drawn at {@code lineScale}, fit along a face
     * of this width once its {@code padding} and the inset a scaled line keeps are left out.
     */
    public static int columns(int widthBlocks, int padding, GlyphMetrics metrics, int codePoint,
                              int lineScale) {
        int inner = widthBlocks * PIXELS_PER_BLOCK
                - 2 * (Math.max(0, padding) + inset(1, lineScale));
        int advance = Math.max(1, metrics.advance(codePoint)) * lineScale;
        // Uses the same trailing-gap credit as rows. max(1, ...) keeps a zero advance from
        // dividing by zero. Example: 1 block, padding 1, advance 6, scale 1 gives inner = 14 and
        // 15 / 6 = 2.
        return Math.max(0, (inner + lineScale) / advance);
    }

    /** {@code v} rounded down to a multiple of {@code step}. */
    private static int snap(int v, int step) {
        // floorDiv also rounds negatives down, for example snap(-3, 2) = -4.
        return Math.floorDiv(v, step) * step;
    }
}
