/*
 * Maps the pixels of an ARGB texture onto a fixed colour ramp per finish, giving them a metallic
 * look. apply picks the ramp, and an empty ramp means the painted pass-through. For any other
 * ramp, indices finds the luminance range of the opaque pixels and stretches each pixel's
 * luminance over it. rampIndex then places the pixel in the ramp's inner band, and the mask from
 * edgeMask moves it one step. Pixels below ALPHA_CUTOUT come out fully transparent, all others
 * fully opaque, and check rejects any array whose length is not width times height.
 */
package de.pelderix.neon.logic;

/**
 * Metallic finishes for texture pixels.
 * <p>
 * Every finish has a ramp of colours, dark to light, onto which the brightness of each
 * pixel is mapped. Edges facing up or left are lifted one step, edges facing down or
 * right are lowered one step. The painted finish keeps the pixels' own colours.
 */
public final class GildingRamp {

    public enum Finish { GILDED, COPPER, IRON, PAINTED }

    /**
     * Six entries, like every ramp here; indices keeps the first and last entries for edge steps.
     */
    private static final int[] GOLD =
            {0x752802, 0xB26411, 0xDC9613, 0xF9BD23, 0xFDF55F, 0xFFFDE0};

    /** Number of copper weathering stages. */
    public static final int COPPER_STAGES = 4;
    /**
     * One row per weathering stage, six entries each; ramp clamps the requested stage into 0 to 3,
     * so any int picks a row.
     */
    private static final int[][] COPPER = {
            {0x904931, 0x9A5038, 0xB26247, 0xC26B4C, 0xD67B5B, 0xE3826C},
            {0x796454, 0x7F7257, 0x947661, 0xA87762, 0xBA8277, 0xCE8D83},
            {0x497164, 0x6A7147, 0x748D57, 0x64A077, 0x66A977, 0x7AB799},
            {0x3B6655, 0x3E816B, 0x4C9484, 0x53A178, 0x59B292, 0x6EC59F},
    };

    private static final int[] IRON =
            {0x3D3D3D, 0x525252, 0x727272, 0xA8A8A8, 0xC1C1C1, 0xE6E6E6};

    /** Minimum alpha for a pixel to count as opaque. */
    public static final int ALPHA_CUTOUT = 0x1A;

    /**
     * Values stored per pixel in the array edgeMask returns; a fresh int array is all zero, so
     * unmarked pixels need no write.
     */
    public static final int EDGE_NONE = 0;
    public static final int EDGE_LIGHT = 1;
    public static final int EDGE_SHADOW = 2;

    private GildingRamp() {
    }

    /** A copy of the finish's ramp, dark to light. An empty ramp means "keep the pixels' colours". */
    public static int[] ramp(final Finish finish, final int copperStage) {
        return switch (finish) {
            // Cloning hands out a fresh array on each call, so a caller writing into the result
            // cannot alter the shared tables.
            case GILDED -> GOLD.clone();
            case COPPER -> COPPER[Math.max(0, Math.min(EmblemAging.OXIDIZED, copperStage))].clone();
            case IRON -> IRON.clone();
            case PAINTED -> new int[0];
        };
    }

    /** Perceived brightness, weighted the way eyes weight it. */
    public static int luminance(final int argb) {
        final int r = (argb >> 16) & 0xFF;
        final int g = (argb >> 8) & 0xFF;
        final int b = argb & 0xFF;
        // Integer weights summing to 1000, with 500 added so the division rounds to nearest
        // instead of down: white 0xFFFFFF gives (1000 × 255 + 500) / 1000 = 255. The alpha byte is
        // ignored.
        return (299 * r + 587 * g + 114 * b + 500) / 1000;
    }

    /**
     * Which step of the ramp a pixel lands on — or {@code -1} for a pixel that is
     * too transparent to carry metal at all.
     */
    public static int rampIndex(final int luminance, final int alpha, final int rampSize) {
        return rampIndex(luminance, alpha, 0, rampSize - 1);
    }

    /**
     * As above, but confined to the band {@code lo} to {@code hi} of the ramp.
     */
    public static int rampIndex(final int luminance, final int alpha, final int lo, final int hi) {
        if (alpha < ALPHA_CUTOUT) {
            return -1;
        }
        final int l = Math.max(0, Math.min(255, luminance));
        // Splits 0 to 255 into hi − lo + 1 equal buckets. With lo 1 and hi 4, luminance 200 gives
        // 1 + 800 / 256 = 4 and luminance 0 gives 1. Luminance 255 gives 1 + 1020 / 256 = 4, so hi
        // is reached but never passed.
        return lo + (l * (hi - lo + 1)) / 256;
    }

    /**
     * Marks the edge pixels of the shape. A pixel meeting {@link #ALPHA_CUTOUT} is opaque;
     * only opaque pixels are marked.
     *
     * @return per pixel: {@link #EDGE_LIGHT} where the pixel above or to the left is not
     *         opaque, otherwise {@link #EDGE_SHADOW} where the pixel below or to the right
     *         is not opaque, else {@link #EDGE_NONE}
     */
    public static int[] edgeMask(final int[] argb, final int width, final int height) {
        check(argb, width, height);
        final int[] mask = new int[argb.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!opaque(argb, width, height, x, y)) {
                    continue;
                }
                // Light is tested first, so a pixel that is open both above and below, such as a
                // lone pixel, is marked light. Neighbours outside the image count as not opaque,
                // so the image border forms edges.
                if (!opaque(argb, width, height, x, y - 1) || !opaque(argb, width, height, x - 1, y)) {
                    mask[y * width + x] = EDGE_LIGHT;
                } else if (!opaque(argb, width, height, x, y + 1) || !opaque(argb, width, height, x + 1, y)) {
                    mask[y * width + x] = EDGE_SHADOW;
                }
            }
        }
        return mask;
    }

    /**
     * Where the metal lands on the ramp, pixel by pixel. {@code -1} is a transparent pixel.
     */
    public static int[] indices(final int[] argb, final int width, final int height, final int rampSize) {
        check(argb, width, height);
        if (rampSize < 1) {
            throw new IllegalArgumentException("ramp of " + rampSize);
        }

        // Shade against the extremes of the luminance that is actually there.
        int min = 255, max = 0;
        // Only pixels at or above the cutout count, so the colours of transparent background
        // cannot widen the range. If no pixel counts, min stays 255 and max 0, and every pixel
        // takes the flat branch below.
        for (final int p : argb) {
            if (p >>> 24 >= ALPHA_CUTOUT) {
                final int l = luminance(p);
                min = Math.min(min, l);
                max = Math.max(max, l);
            }
        }
        // Ramps with room to spare keep their ends for the edge steps.
        final int lo = rampSize >= 3 ? 1 : 0;
        final int hi = rampSize >= 3 ? rampSize - 2 : rampSize - 1;
        final int[] edges = edgeMask(argb, width, height);
        final int[] out = new int[argb.length];
        for (int i = 0; i < argb.length; i++) {
            // Stretch the found range over the full scale; a flat image lands mid-ramp.
            final int stretched = max > min ? (luminance(argb[i]) - min) * 255 / (max - min) : 128;
            int index = rampIndex(stretched, argb[i] >>> 24, lo, hi);
            // Edges move one step up or down, clamped to the ramp.
            if (index >= 0 && edges[i] == EDGE_LIGHT) {
                index = Math.min(rampSize - 1, index + 1);
            }
            if (index >= 0 && edges[i] == EDGE_SHADOW) {
                index = Math.max(0, index - 1);
            }
            out[i] = index;
        }
        return out;
    }

    /** Applies the ramp of the given finish. */
    public static int[] apply(final int[] argb, final int width, final int height,
                              final Finish finish, final int copperStage) {
        return apply(argb, width, height, ramp(finish, copperStage));
    }

    public static int[] apply(final int[] argb, final int width, final int height,
                              final int[] ramp) {
        check(argb, width, height);
        final int[] out = new int[argb.length];
        if (ramp.length == 0) { // painted: keep colours, clear faint pixels, make the rest opaque
            for (int i = 0; i < argb.length; i++) {
                out[i] = argb[i] >>> 24 < ALPHA_CUTOUT ? 0 : argb[i] | 0xFF000000;
            }
            return out;
        }
        final int[] index = indices(argb, width, height, ramp.length);
        for (int i = 0; i < argb.length; i++) {
            // The ramp entry's own top byte is masked off and replaced by full alpha, so ramp
            // values need not carry alpha.
            out[i] = index[i] < 0 ? 0 : 0xFF000000 | (ramp[index[i]] & 0xFFFFFF);
        }
        return out;
    }

    /**
     * Swaps the red and blue channels, turning ABGR into ARGB.
     */
    public static int abgrToArgb(final int abgr) {
        // Keeps alpha and green, moves the low byte up to red and bits 16 to 23 down to blue:
        // 0xFF0000AA becomes 0xFFAA0000. The mask after the signed shift drops the sign-extended
        // bits.
        return (abgr & 0xFF00FF00) | ((abgr & 0xFF) << 16) | ((abgr >> 16) & 0xFF);
    }

    private static boolean opaque(final int[] argb, final int width, final int height,
                                  final int x, final int y) {
        // Bounds are checked before the array is read, so callers may probe neighbours one step
        // outside the image.
        return x >= 0 && y >= 0 && x < width && y < height
                && argb[y * width + x] >>> 24 >= ALPHA_CUTOUT;
    }

    private static void check(final int[] argb, final int width, final int height) {
        // Also rejects a negative size; a zero width or height passes with an empty array.
        if (width < 0 || height < 0 || argb.length != width * height) {
            throw new IllegalArgumentException(argb.length + " pixels for " + width + " × " + height);
        }
    }
}
