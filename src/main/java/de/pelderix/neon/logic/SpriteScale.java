/*
 * Resamples, tints and layers packed ARGB pixel arrays. Each method returns a new array and never
 * writes to its inputs. toSize averages the box of source texels under each output pixel. tint
 * multiplies every channel by the tint's. over keeps the lower image except where the upper one is
 * visible enough. They share no state and can be called in any order.
 */
package de.pelderix.neon.logic;

/**
 * Scaling, tinting and stacking of ARGB sprite pixels.
 */
public final class SpriteScale {

    private SpriteScale() {}

    /**
     * The square {@code size} image drawn from the {@code w×h} texel {@code argb}.
     *
     * <p>A pixel is the average of the texels in the box it covers, with colour weighted
     * by each texel's alpha.
     */
    public static int[] toSize(int[] argb, int w, int h, int size) {
        // The length check guards the y * w + x indexing in the box loop below; a short array
        // would otherwise fail partway through.
        if (w < 1 || h < 1 || argb.length != w * h) {
            throw new IllegalArgumentException(argb.length + " pixels for " + w + " × " + h);
        }
        if (size < 1) {
            throw new IllegalArgumentException("size " + size);
        }
        // A same-size image needs no resampling, and the clone still gives the caller an array of
        // its own.
        if (w == size && h == size) {
            return argb.clone();
        }
        int[] out = new int[size * size];
        for (int oy = 0; oy < size; oy++) {
            int y0 = oy * h / size;
            // Box bounds come from integer scaling and y1 is exclusive. When upscaling, the span
            // can be empty, so max forces at least one texel. Example: h = 4, size = 16, oy = 5
            // gives y0 = 20 / 16 = 1 and 24 / 16 = 1, so y1 becomes 2. Downscaling 32 rows to 16
            // gives each pixel two rows.
            int y1 = Math.max(y0 + 1, (oy + 1) * h / size);
            for (int ox = 0; ox < size; ox++) {
                int x0 = ox * w / size;
                int x1 = Math.max(x0 + 1, (ox + 1) * w / size);
                long a = 0, r = 0, g = 0, b = 0;
                int n = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        int p = argb[y * w + x];
                        int pa = p >>> 24;
                        a += pa;
                        // Premultiply, so a transparent texel weighs nothing rather
                        // than dragging the edge toward black.
                        r += ((p >> 16) & 0xFF) * pa;
                        g += ((p >> 8) & 0xFF) * pa;
                        b += (p & 0xFF) * pa;
                        n++;
                    }
                }
                // Alpha is the plain mean over the n texels, while colour is the alpha-weighted
                // sum divided by total alpha. A fully transparent box yields 0 and never reaches
                // the division. Example: one opaque red texel beside one clear texel gives alpha
                // 255 / 2 = 127 and red 65025 / 255 = 255.
                out[oy * size + ox] = a == 0 ? 0 : (int) (a / n) << 24
                        | (int) (r / a) << 16 | (int) (g / a) << 8 | (int) (b / a);
            }
        }
        return out;
    }

    /** The texels dyed toward {@code tint}. */
    public static int[] tint(int[] argb, int tint) {
        // An opaque white tint leaves every channel unchanged, so only a copy is made.
        if (tint == 0xFFFFFFFF) return argb.clone();
        int[] out = new int[argb.length];
        int ta = tint >>> 24, tr = (tint >> 16) & 0xFF, tg = (tint >> 8) & 0xFF, tb = tint & 0xFF;
        for (int i = 0; i < argb.length; i++) {
            int p = argb[i];
            // Each channel, alpha included, is scaled by the tint channel over 255 with integer
            // division, so results round down. Example: 200 under a tint channel of 128 becomes
            // 25600 / 255 = 100.
            out[i] = (p >>> 24) * ta / 255 << 24
                    | ((p >> 16) & 0xFF) * tr / 255 << 16
                    | ((p >> 8) & 0xFF) * tg / 255 << 8
                    | (p & 0xFF) * tb / 255;
        }
        return out;
    }

    /**
     * {@code top} laid over {@code bottom} wherever it is opaque enough to see.
     *
     * <p>A texel of {@code top} replaces the one below only when its alpha is at least
     * 26, about a tenth of full opacity; fainter texels leave {@code bottom} showing.
     */
    public static int[] over(int[] bottom, int[] top) {
        if (bottom.length != top.length) {
            throw new IllegalArgumentException(bottom.length + " vs " + top.length + " pixels");
        }
        // Starts from a copy of bottom so that faint top texels leave it showing. Visible top
        // texels replace it whole, without blending.
        int[] out = bottom.clone();
        for (int i = 0; i < top.length; i++) if ((top[i] >>> 24) >= GildingRamp.ALPHA_CUTOUT) out[i] = top[i];
        return out;
    }
}
