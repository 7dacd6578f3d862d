/*
 * Turns sign text into a replayable set of lit quads. build lays out the lines, paints them into a
 * pixel grid of 16 pixels per block, merges the painted pixels into rectangles and cuts those at
 * 16-pixel cell borders. It stores corners, opaque color and cell index per quad in parallel
 * arrays. replay later emits each quad into the text-background layer with the light of its cell,
 * and the public paint yields the same pixel grid the mesh was built from.
 */
package de.pelderix.neon.client.sign;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import de.pelderix.neon.client.electric.FontBitmaps;
import de.pelderix.neon.design.SignFont;
import de.pelderix.neon.logic.SignDesign;
import de.pelderix.neon.logic.TextLayout;
import de.pelderix.neon.logic.Treatments;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;

/**
 * A re-lightable projection of the sign's painted text: a flat list of z=0
 * screen-aligned quads in the block's local space, each tagged with the cell it
 * stands in for (the light sample used when replaying). Pixel runs are already
 * merged into rects ({@link Treatments#rects}), so the replay is place-and-light
 * only and the render path never has to understand effects.
 */
public final class SignTextMesh {

    /** Rect corners x0, y0, x1, y1 per quad, in pixels. */
    private final int[] rects;
    /** Packed opaque colors, 0xFF000000 | rgb. */
    private final int[] color;
    /** Flat cell index (y * width + x) per quad, for the per-cell light sample. */
    private final int[] cell;
    /**
     * Number of quads actually filled; the arrays may be longer because they grow by doubling.
     */
    private final int count;
    /**
     * Sign width in blocks, not pixels; it is the row stride of the flat cell index.
     */
    private final int width;
    /**
     * True when the layout reported that the text does not fit the sign.
     */
    private final boolean overflow;

    /** The render layer the quads are drawn in. */
    public static RenderType renderType() {
        return RenderType.textBackground();
    }

    private SignTextMesh(int[] rects, int[] color, int[] cell, int count, int width, boolean overflow) {
        this.rects = rects;
        this.color = color;
        this.cell = cell;
        this.count = count;
        this.width = width;
        this.overflow = overflow;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public boolean overflow() {
        return overflow;
    }

    public int width() {
        return width;
    }

    /** Rect quad count. */
    public int quads() {
        return count;
    }

    /** Flat cells the mesh lights, de-duplicated: the per-cell sample set. */
    private int[] cells;

    public int[] cells() {
        if (cells == null) {
            // Computed once on first call and cached; later calls return the same array, in order
            // of first appearance.
            cells = Arrays.stream(cell, 0, count).distinct().toArray();
        }
        return cells;
    }

    /** Build the mesh for the given content. */
    public static SignTextMesh build(SignDesign design, List<String> lines,
            int widthBlocks, int heightBlocks, int padding, int boardRgb) {
        // One block is 16 pixels, so a 3 by 2 sign paints a 48 by 32 grid.
        int w = widthBlocks * TextLayout.PIXELS_PER_BLOCK;
        int h = heightBlocks * TextLayout.PIXELS_PER_BLOCK;
        TextLayout.Layout layout = TextLayout.layout(
                lines, SignFont.metrics(), 1, design.doubled(), design.alignment(),
                widthBlocks, heightBlocks, padding);
        int[] painted = paint(layout, design, w, h, boardRgb);
        List<Treatments.Rect> merged = Treatments.rects(painted, w, h);

        // Split rects at cell borders so every quad lights from exactly one cell.
        int[] rects = new int[merged.size() * 4 * 4];
        // Starts with room for four quads per merged rect (four corner ints each in rects); all
        // three arrays grow together when full.
        int[] color = new int[merged.size() * 4];
        int[] cell = new int[merged.size() * 4];
        int n = 0;
        for (Treatments.Rect r : merged) {
            for (int y0 = r.y(); y0 < r.y() + r.height();) {
                // The next row border after y0 caps the piece, so each piece stays inside one cell
                // row.
                int y1 = Math.min(r.y() + r.height(), (y0 / TextLayout.PIXELS_PER_BLOCK + 1) * TextLayout.PIXELS_PER_BLOCK);
                for (int x0 = r.x(); x0 < r.x() + r.width();) {
                    // Example: a rect at x 10 with width 20 gives x0 10, x1 16 (cell column 0),
                    // then x0 16, x1 30 (column 1), so it becomes two quads.
                    int x1 = Math.min(r.x() + r.width(), (x0 / TextLayout.PIXELS_PER_BLOCK + 1) * TextLayout.PIXELS_PER_BLOCK);
                    // Tested against color.length, which counts quads; rects is always four times
                    // as long, so one check covers all three arrays.
                    if (n == color.length) {
                        rects = Arrays.copyOf(rects, rects.length * 2);
                        color = Arrays.copyOf(color, color.length * 2);
                        cell = Arrays.copyOf(cell, cell.length * 2);
                    }
                    rects[n * 4] = x0;
                    rects[n * 4 + 1] = y0;
                    rects[n * 4 + 2] = x1;
                    rects[n * 4 + 3] = y1;
                    color[n] = 0xFF000000 | r.rgb();
                    // Row-major cell index with widthBlocks as stride, e.g. x0 20, y0 40 on a
                    // 3-block-wide sign gives 1 + 2 * 3 = 7.
                    cell[n] = x0 / TextLayout.PIXELS_PER_BLOCK + (y0 / TextLayout.PIXELS_PER_BLOCK) * widthBlocks;
                    n++;
                    x0 = x1;
                }
                y0 = y1;
            }
        }
        // Overflow is passed through from the layout; the quads are still built from whatever was
        // painted.
        return new SignTextMesh(rects, color, cell, n, widthBlocks, !layout.fits());
    }

    /** The same pixels the mesh replays. */
    public static int[] paint(SignDesign design, List<String> lines,
            int widthBlocks, int heightBlocks, int padding, int boardRgb) {
        TextLayout.Layout layout = TextLayout.layout(
                lines, SignFont.metrics(), 1, design.doubled(), design.alignment(),
                widthBlocks, heightBlocks, padding);
        // Uses the same layout arguments as build, so the pixels match the mesh's quads.
        return paint(layout, design, widthBlocks * TextLayout.PIXELS_PER_BLOCK, heightBlocks * TextLayout.PIXELS_PER_BLOCK, boardRgb);
    }

    private static int[] paint(TextLayout.Layout layout, SignDesign design, int w, int h, int boardRgb) {
        FontBitmaps.Bitmaps font = FontBitmaps.sign();
        int[] ink = Treatments.ink(layout, font::glyph, w, h);
        return Treatments.paint(ink, w, h, design.treatment(),
                design.textColor(), design.accentColor(), boardRgb);
    }

    /**
     * Replays all quads into one layer through the given pose. light[cell] is
     * packed; a null array lights everything with fullBright.
     */
    public void replay(PoseStack.Pose pose, MultiBufferSource buffers, int[] light, int fullBright) {
        // Returning early skips fetching a buffer when nothing would be drawn.
        if (count == 0) {
            return;
        }
        Matrix4f m = pose.pose();
        VertexConsumer vc = buffers.getBuffer(renderType());
        for (int q = 0; q < count; q++) {
            // A non-null light array is indexed by flat cell and must be long enough for the
            // highest index in cells().
            int l = light == null ? fullBright : light[cell[q]];
            float x0 = rects[q * 4];
            float y0 = rects[q * 4 + 1];
            float x1 = rects[q * 4 + 2];
            float y1 = rects[q * 4 + 3];
            int c = color[q];
            // Corners go x0y0, x0y1, x1y1, x1y0, all at z 0 in the pose's space.
            vc.addVertex(m, x0, y0, 0f).setColor(c).setLight(l);
            vc.addVertex(m, x0, y1, 0f).setColor(c).setLight(l);
            vc.addVertex(m, x1, y1, 0f).setColor(c).setLight(l);
            vc.addVertex(m, x1, y0, 0f).setColor(c).setLight(l);
        }
    }
}
