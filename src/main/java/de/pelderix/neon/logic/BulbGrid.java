/*
 * Places a sign's bulbs in sign-local pixels, with y growing downward. bulbs walks a text layout's
 * lines and glyphs, asks the glyph function for each code point's pixel mask and emits one Bulb
 * per set pixel. border walks the frame perimeter clockwise. Both map every position to a
 * row-major block index through cell, which clamps points outside the sign, and both return
 * unmodifiable lists.
 */
package de.pelderix.neon.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

/**
 * Where the bulbs sit on the sign: one per lit glyph pixel, plus the frame ring at the border.
 *
 * <p>Plain data, no Minecraft types.
 */
public final class BulbGrid {

    /** The distance between frame bulbs, in pixels; a block is 16 pixels. */
    public static final int PITCH = 4;
    public static final int GLASS = 2;
    /** How far a frame bulb sits in from its pitch slot, in pixels. */
    public static final int INSET = 1;

    private BulbGrid() {}

    /**
     * One bulb: where it starts in sign-local pixels, its size, the text column a chase reads,
     * and the cell it falls in.
     */
    public record Bulb(int x, int y, int pitch, int column, int cell) {}

    /**
     * Every glyph bulb: one per lit glyph pixel, sized by the line's scale. The column counts
     * glyph pixels from the start of the line, and the cell is taken at the bulb's centre.
     */
    public static List<Bulb> bulbs(
            TextLayout.Layout layout, IntFunction<GlyphMask> glyphs, int widthBlocks, int heightBlocks) {
        List<Bulb> out = new ArrayList<>();
        for (TextLayout.Line line : layout.lines()) {
            int s = line.scale();
            for (TextLayout.Glyph g : line.glyphs()) {
                GlyphMask m = glyphs.apply(g.codePoint());
                if (m == null) {
                    // A glyph with no mask adds no bulbs, but the columns of later glyphs still
                    // come from their x positions, so the numbering keeps the gap.
                    continue;
                }
                // Dividing by the scale counts columns in unscaled glyph pixels. For example,
                // scale 2 with a glyph 10 pixels past the line start gives start 5, so chases step
                // per glyph pixel at any scale.
                int start = (g.x() - line.x()) / s; // identical for every row of the glyph
                // The glyph's top row sits ascent scaled pixels above the baseline, and rows run
                // downward from there.
                int top = line.baseline() - m.ascent() * s;
                for (int row = 0; row < m.height(); row++) {
                    boolean[] r = m.rows()[row];
                    for (int col = 0; col < r.length; col++) {
                        if (r[col]) {
                            int x = g.x() + col * s;
                            int y = top + row * s;
                            out.add(new Bulb(
                                    x,
                                    y,
                                    s,
                                    start + col,
                                    // the cell is taken at the bulb's centre
                                    cell(x + s / 2.0, y + s / 2.0, widthBlocks, heightBlocks)));
                        }
                    }
                }
            }
        }
        return List.copyOf(out);
    }

    /**
     * The frame ring: the perimeter walked clockwise from the top-left corner, every
     * {@link #PITCH} pixels, as {@code {x, y, index, cell}}. The index counts along the whole
     * ring.
     */
    public static List<int[]> border(int widthBlocks, int heightBlocks) {
        // A block is 16 pixels wide.
        int w = widthBlocks * TextLayout.PIXELS_PER_BLOCK;
        int h = heightBlocks * TextLayout.PIXELS_PER_BLOCK;
        List<int[]> ring = new ArrayList<>();
        // The top run includes both top corners. On a 1×1 sign this adds x = 0, 4, 8, 12 (4
        // bulbs), the right side adds y = 4, 8, the bottom adds 4 more, and the left side adds y =
        // 8, 4, for 12 bulbs with no repeated corner.
        for (int x = 0; x < w; x += PITCH) {
            ring.add(new int[] {x + INSET, INSET}); // top, left to right
        }
        // This side starts one pitch down and stops one pitch short of the bottom, because the top
        // and bottom runs already hold the corner slots.
        for (int y = PITCH; y < h - PITCH; y += PITCH) {
            ring.add(new int[] {w - PITCH + INSET, y + INSET}); // right side
        }
        for (int x = w - PITCH; x >= 0; x -= PITCH) {
            ring.add(new int[] {x + INSET, h - PITCH + INSET}); // bottom, right to left
        }
        // This side starts two pitches up from the bottom edge for the same reason, so the walk
        // ends just below the top-left corner.
        for (int y = h - 2 * PITCH; y >= PITCH; y -= PITCH) {
            ring.add(new int[] {INSET, y + INSET}); // left side
        }
        List<int[]> out = new ArrayList<>(ring.size());
        for (int i = 0; i < ring.size(); i++) {
            int[] p = ring.get(i);
            // The index is the ring position counted clockwise from the top-left corner. The cell
            // is sampled one pixel inside the bulb's start.
            out.add(new int[] {p[0], p[1], i, cell(p[0] + 1, p[1] + 1, widthBlocks, heightBlocks)});
        }
        return List.copyOf(out);
    }

    /**
     * The cell a point falls in, clamped to the sign rather than rejected.
     */
    public static int cell(double x, double y, int widthBlocks, int heightBlocks) {
        // Points off the sign are clamped rather than rejected. For example, x = 40 on a
        // 2-block-wide sign floors to column 2 and clamps to 1, and a negative x clamps to 0.
        int cx = Math.max(0, Math.min(widthBlocks - 1, (int) Math.floor(x / TextLayout.PIXELS_PER_BLOCK)));
        int cy = Math.max(0, Math.min(heightBlocks - 1, (int) Math.floor(y / TextLayout.PIXELS_PER_BLOCK)));
        return cx + cy * widthBlocks; // row-major from the top-left
    }
}
