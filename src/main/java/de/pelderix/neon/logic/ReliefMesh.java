/*
 * Cuts a row-major opacity mask into maximal runs of boundary pixels and returns them as Span
 * records. mask turns ARGB colours into that opacity mask. spans then scans rows for UP and DOWN
 * edges and columns for LEFT and RIGHT edges, treating anything outside the image as transparent.
 * The output is grouped by side in the order UP, DOWN, LEFT, RIGHT, each group in increasing
 * anchor.
 */
package de.pelderix.neon.logic;

import java.util.ArrayList;
import java.util.List;

/**
 * The edge of a texture, expressed as runs of opaque pixels.
 *
 * Every run of opaque pixels that borders a transparent pixel or the image
 * edge on one side becomes one span on that side.
 */
public final class ReliefMesh {

    private ReliefMesh() {
    }

    /** The sides a pixel's edge can face. */
    public enum Side { UP, DOWN, LEFT, RIGHT }

    /** One run of edge pixels facing {@code side}, in row or column
     * {@code anchor}, from {@code min} to {@code max} inclusive. */
    public record Span(Side side, int min, int max, int anchor) {
        /**
         * Both ends are inclusive, so a single pixel has length 1.
         */
        public int length() {
            return max - min + 1;
        }
    }

    /** The spans cut from a texture, {@code opaque} being row-major {@code w × h}. */
    public static List<Span> spans(boolean[] opaque, int w, int h) {
        // The array must match w × h exactly; any other length throws.
        if (w < 0 || h < 0 || opaque.length != w * h)
            throw new IllegalArgumentException(opaque.length + " pixels for " + w + " × " + h);
        List<Span> out = new ArrayList<>();

        // Top and bottom edges, by rows: opaque pixels with no opaque pixel
        // above (or below) them.
        for (Side side : new Side[]{Side.UP, Side.DOWN}) {
            int dy = side == Side.UP ? -1 : 1;
            for (int y = 0; y < h; y++) {
                int start = -1;
                // x runs one past the row so that a run reaching the right border still closes,
                // since edge is false at x == w. For example, a row where only pixels 1 and 2 are
                // opaque, with nothing opaque above them, gives an UP span with min 1, max 2 and
                // anchor y.
                for (int x = 0; x <= w; x++) {
                    boolean edge = x < w && opaque[y * w + x] && !at(opaque, w, h, x, y + dy);
                    if (edge && start < 0) start = x;
                    if (!edge && start >= 0) {
                        out.add(new Span(side, start, x - 1, y));
                        start = -1;
                    }
                }
            }
        }
        // Left and right edges, the same way by columns.
        for (Side side : new Side[]{Side.LEFT, Side.RIGHT}) {
            int dx = side == Side.LEFT ? -1 : 1;
            for (int x = 0; x < w; x++) {
                int start = -1;
                // The extra step at y == h closes a run that reaches the bottom border, just as
                // the row scan does.
                for (int y = 0; y <= h; y++) {
                    boolean edge = y < h && opaque[y * w + x] && !at(opaque, w, h, x + dx, y);
                    if (edge && start < 0) start = y;
                    if (!edge && start >= 0) {
                        out.add(new Span(side, start, y - 1, x));
                        start = -1;
                    }
                }
            }
        }
        return out;
    }

    /** Which pixels count as opaque: those with an alpha of at least 26. */
    public static boolean[] mask(int[] argb) {
        boolean[] m = new boolean[argb.length];
        // The unsigned shift gives an alpha from 0 to 255; a signed shift would make alphas of 128
        // and above negative.
        for (int i = 0; i < argb.length; i++) m[i] = (argb[i] >>> 24) >= GildingRamp.ALPHA_CUTOUT;
        return m;
    }

    private static boolean at(boolean[] opaque, int w, int h, int x, int y) {
        // Outside the image reads as transparent, so opaque pixels on the border always form spans
        // on their outward sides.
        return x >= 0 && y >= 0 && x < w && y < h && opaque[y * w + x];
    }
}
