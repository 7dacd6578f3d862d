/*
 * Turns an electric sign's content into layers of quads that ElectricSignRenderer replays every
 * frame. Quads are in panel pixels: x to the right and y downward from the sign's top-left corner,
 * z towards the viewer from the panel plane the renderer sets for the kind. Every quad is tagged
 * with the cell it takes its light from and the light group a channel mask turns on or off.
 * bulbs places a socket and a bulb on each lit glyph pixel through BulbGrid and a cover on each
 * frame-ring bulb of the block model; letters turns each glyph into a channel letter through
 * LetterCan, on a raceway along every block row; darkFace covers a lightbox with its dark plate.
 * Layers keep their quads in flat arrays and read the sprite's UVs only at replay.
 */
package de.pelderix.neon.client.electric;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import de.pelderix.neon.design.SignFont;
import de.pelderix.neon.electric.ElectricContent;
import de.pelderix.neon.logic.BulbGrid;
import de.pelderix.neon.logic.ElectricLight;
import de.pelderix.neon.logic.GlyphMask;
import de.pelderix.neon.logic.LetterCan;
import de.pelderix.neon.logic.SignDesign;
import de.pelderix.neon.logic.TextLayout;
import de.pelderix.neon.sign.SignAccess;

import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.level.block.Block;

/**
 * The geometry of one electric sign, built once per content change and replayed with the current
 * world light and lit groups.
 *
 * <p>Only the layers of the sign's kind hold quads; the others are empty. The renderer picks the
 * sprite, tint and light of each pass; a layer only knows where its quads go.
 */
final class ElectricMesh {

    /** Pixels along one block. */
    private static final int BLOCK = 16;

    /** Depth of the bulb sockets, just clear of the socket plate. */
    private static final float SOCKET_Z = 0.05F;
    /** Depth of the glyph bulbs' glass, level with the front of the block. */
    private static final float BULB_Z = 1F;
    /** Depth of the covers, just in front of the frame ring's bulbs. */
    private static final float COVER_Z = 1.05F;
    /** Depth of a lightbox's dark plate; the lightbox text sits further out. */
    private static final float PLATE_Z = 0.16F;

    /** The back of a channel letters block, four pixels behind its panel plane. */
    private static final float WALL_Z = -4F;
    /** The front of the raceway, which the letter cans stand on. */
    private static final float RACEWAY_Z = -2F;
    /** The letter faces, at the front of the block. */
    private static final float FACE_Z = 0F;
    /** The halo glow, on the wall just in front of the block's back. */
    private static final float HALO_Z = WALL_Z + 0.1F;
    /** The raceway's height, centred on every block row. */
    private static final int RACEWAY_HEIGHT = 4;
    /** How far the halo reaches past a letter, in glyph pixels. */
    private static final int HALO_RADIUS = 1;

    /** Quad facings; each is an index into NORMALS. */
    private static final int FRONT = 0, UP = 1, DOWN = 2, LEFT = 3, RIGHT = 4;
    /**
     * Normals in panel space, where y grows downward: a face looking up has a normal of -y. The
     * renderer's pose flips y back when it transforms them.
     */
    private static final float[][] NORMALS = {{0, 0, 1}, {0, -1, 0}, {0, 1, 0}, {-1, 0, 0}, {1, 0, 0}};

    private static final ElectricMesh EMPTY = new ElectricMesh(Layer.EMPTY, Layer.EMPTY, Layer.EMPTY,
            Layer.EMPTY, Layer.EMPTY, Layer.EMPTY, Layer.EMPTY, Layer.EMPTY, Layer.EMPTY);

    /** Bulb letters: one socket per bulb, and the bulbs' glass. */
    final Layer sockets;
    final Layer bulbs;
    /** Bulb letters: one cover per bulb of the frame ring the block model draws. */
    final Layer border;
    /** Lightbox: the dark plate in front of the lit face. */
    final Layer plate;
    /** Channel letters: the raceway along every block row, and its two end caps. */
    final Layer raceway;
    final Layer caps;
    /** Channel letters: the can sides, the faces and the glow behind them. */
    final Layer returns;
    final Layer faces;
    final Layer halo;

    /** See {@link #cells()}. */
    private final int[] cells;

    private ElectricMesh(Layer sockets, Layer bulbs, Layer border, Layer plate, Layer raceway, Layer caps,
                         Layer returns, Layer faces, Layer halo) {
        this.sockets = sockets;
        this.bulbs = bulbs;
        this.border = border;
        this.plate = plate;
        this.raceway = raceway;
        this.caps = caps;
        this.returns = returns;
        this.faces = faces;
        this.halo = halo;
        // The layers never change after the build, so the cells are gathered once here.
        this.cells = Stream.of(sockets, bulbs, border, plate, raceway, caps, returns, faces, halo)
                .flatMapToInt(layer -> IntStream.of(layer.cells())).distinct().toArray();
    }

    /** A mesh with nothing in it, for lightboxes whose face is lit whole. */
    static ElectricMesh empty() {
        return EMPTY;
    }

    /**
     * The cells any quad of the mesh takes its light from, without duplicates, in order of first
     * appearance; row-major from the top-left cell.
     */
    int[] cells() {
        return cells;
    }

    // ---- the three kinds ---------------------------------------------------------------------

    /**
     * Bulb letters: a socket and a bulb on every lit pixel of every glyph, grouped by the glyph
     * column a chase reads, and a cover on every bulb of the frame ring, grouped by its place on
     * the ring.
     */
    static ElectricMesh bulbs(SignDesign design, List<String> lines, int widthBlocks, int heightBlocks) {
        TextLayout.Layout layout = layout(design, lines, widthBlocks, heightBlocks,
                ElectricContent.BULB_LETTERS.get());
        Quads sockets = new Quads();
        Quads glass = new Quads();
        for (BulbGrid.Bulb b : BulbGrid.bulbs(layout, glyphs(), widthBlocks, heightBlocks)) {
            // A bulb fills its glyph pixel, which is two panel pixels square on a doubled line.
            int group = ElectricLight.group(b.column());
            sockets.front(b.x(), b.y(), b.x() + b.pitch(), b.y() + b.pitch(), SOCKET_Z, false, b.cell(), group);
            glass.front(b.x(), b.y(), b.x() + b.pitch(), b.y() + b.pitch(), BULB_Z, false, b.cell(), group);
        }
        // The ring's bulbs are part of the block model and light with the block; a cover over a
        // ring bulb shows it dark while a chase has its group off.
        Quads covers = new Quads();
        for (int[] r : BulbGrid.border(widthBlocks, heightBlocks)) {
            covers.front(r[0], r[1], r[0] + BulbGrid.GLASS, r[1] + BulbGrid.GLASS, COVER_Z, false, r[3],
                    ElectricLight.group(r[2]));
        }
        return new ElectricMesh(sockets.build(), glass.build(), covers.build(), Layer.EMPTY,
                Layer.EMPTY, Layer.EMPTY, Layer.EMPTY, Layer.EMPTY, Layer.EMPTY);
    }

    /**
     * Channel letters: a raceway with end caps along every block row, and on it one can per
     * glyph, its face covering the glyph's lit pixels and its returns running round their edge.
     * Each letter is one light group, counted along its line; the halo is the letter grown by
     * {@link #HALO_RADIUS}.
     */
    static ElectricMesh letters(SignDesign design, List<String> lines, int widthBlocks, int heightBlocks) {
        TextLayout.Layout layout = layout(design, lines, widthBlocks, heightBlocks,
                ElectricContent.CHANNEL_LETTERS.get());
        int w = widthBlocks * BLOCK;
        int h = heightBlocks * BLOCK;

        // The cabinet: one run per block row, so it shows even on a sign with no letters.
        Quads raceway = new Quads();
        Quads caps = new Quads();
        for (int row = 0; row < heightBlocks; row++) {
            int y0 = row * BLOCK + (BLOCK - RACEWAY_HEIGHT) / 2;
            int y1 = y0 + RACEWAY_HEIGHT;
            fronts(raceway, 0, y0, w, y1, RACEWAY_Z, widthBlocks, heightBlocks, 0);
            across(raceway, 0, w, y0, WALL_Z, RACEWAY_Z, UP, widthBlocks, heightBlocks, 0);
            across(raceway, 0, w, y1, WALL_Z, RACEWAY_Z, DOWN, widthBlocks, heightBlocks, 0);
            along(caps, 0, y0, y1, WALL_Z, RACEWAY_Z, LEFT, widthBlocks, heightBlocks, 0);
            along(caps, w, y0, y1, WALL_Z, RACEWAY_Z, RIGHT, widthBlocks, heightBlocks, 0);
        }

        Quads faces = new Quads();
        Quads returns = new Quads();
        Quads halo = new Quads();
        IntFunction<GlyphMask> glyphs = glyphs();
        for (TextLayout.Line line : layout.lines()) {
            int s = line.scale();
            List<TextLayout.Glyph> row = line.glyphs();
            for (int i = 0; i < row.size(); i++) {
                TextLayout.Glyph g = row.get(i);
                GlyphMask m = glyphs.apply(g.codePoint());
                // Spaces and glyphs the bitmap font lacks make no letter but still count as a
                // place in the chase.
                if (m == null || m.isEmpty()) {
                    continue;
                }
                int group = ElectricLight.group(i);
                // The glyph's top row sits ascent scaled pixels above the baseline, as BulbGrid
                // places it.
                int gx = g.x();
                int gy = line.baseline() - m.ascent() * s;
                LetterCan.Can can = LetterCan.of(m.rows());
                for (LetterCan.Rect r : can.faces()) {
                    fronts(faces, gx + r.x() * s, gy + r.y() * s, gx + (r.x() + r.width()) * s,
                            gy + (r.y() + r.height()) * s, FACE_Z, widthBlocks, heightBlocks, group);
                }
                for (LetterCan.Edge e : can.returns()) {
                    int x = gx + e.x() * s;
                    int y = gy + e.y() * s;
                    int length = e.length() * s;
                    switch (e.side()) {
                        case TOP -> across(returns, x, x + length, y, RACEWAY_Z, FACE_Z, UP,
                                widthBlocks, heightBlocks, group);
                        case BOTTOM -> across(returns, x, x + length, y, RACEWAY_Z, FACE_Z, DOWN,
                                widthBlocks, heightBlocks, group);
                        case LEFT -> along(returns, x, y, y + length, RACEWAY_Z, FACE_Z, LEFT,
                                widthBlocks, heightBlocks, group);
                        case RIGHT -> along(returns, x, y, y + length, RACEWAY_Z, FACE_Z, RIGHT,
                                widthBlocks, heightBlocks, group);
                    }
                }
                for (LetterCan.Rect r : LetterCan.halo(m.rows(), HALO_RADIUS)) {
                    // The grown letter may reach past the panel at its edge; the glow stops there.
                    int x0 = Math.max(0, gx + r.x() * s);
                    int y0 = Math.max(0, gy + r.y() * s);
                    int x1 = Math.min(w, gx + (r.x() + r.width()) * s);
                    int y1 = Math.min(h, gy + (r.y() + r.height()) * s);
                    if (x0 < x1 && y0 < y1) {
                        fronts(halo, x0, y0, x1, y1, HALO_Z, widthBlocks, heightBlocks, group);
                    }
                }
            }
        }
        return new ElectricMesh(Layer.EMPTY, Layer.EMPTY, Layer.EMPTY, Layer.EMPTY,
                raceway.build(), caps.build(), returns.build(), faces.build(), halo.build());
    }

    /**
     * A lightbox's dark plate: one quad per cell over the whole face, so only the letters drawn
     * over it glow.
     */
    static ElectricMesh darkFace(int widthBlocks, int heightBlocks) {
        Quads plate = new Quads();
        fronts(plate, 0, 0, widthBlocks * BLOCK, heightBlocks * BLOCK, PLATE_Z, widthBlocks, heightBlocks, 0);
        return new ElectricMesh(Layer.EMPTY, Layer.EMPTY, Layer.EMPTY, plate.build(),
                Layer.EMPTY, Layer.EMPTY, Layer.EMPTY, Layer.EMPTY, Layer.EMPTY);
    }

    /**
     * The lines laid out at scale 1 with the padding the editor uses for this block, so the
     * letters land where the editor measured them.
     */
    private static TextLayout.Layout layout(SignDesign design, List<String> lines, int widthBlocks,
                                            int heightBlocks, Block block) {
        int padding = SignAccess.textPadding(block.defaultBlockState(), design);
        return TextLayout.layout(lines, SignFont.metrics(), 1, design.doubled(), design.alignment(),
                widthBlocks, heightBlocks, padding);
    }

    /** The sign font's glyph masks, null for a code point it has no bitmap for. */
    private static IntFunction<GlyphMask> glyphs() {
        FontBitmaps.Bitmaps font = FontBitmaps.sign();
        return font::glyph;
    }

    // ---- cutting at cell borders -------------------------------------------------------------

    /** The end of the piece of a run that starts at {@code from}: the next block border, or {@code end}. */
    private static int next(int from, int end) {
        return Math.min(end, Math.floorDiv(from, BLOCK) * BLOCK + BLOCK);
    }

    /** A front-facing rectangle, cut at block borders so each piece lights from its own cell. */
    private static void fronts(Quads out, int x0, int y0, int x1, int y1, float z, int widthBlocks,
                               int heightBlocks, int group) {
        for (int y = y0; y < y1; y = next(y, y1)) {
            int yEnd = next(y, y1);
            for (int x = x0; x < x1; x = next(x, x1)) {
                int xEnd = next(x, x1);
                // The cell is taken at the piece's centre, which lies inside exactly one block.
                out.front(x, y, xEnd, yEnd, z, true,
                        BulbGrid.cell((x + xEnd) / 2.0, (y + yEnd) / 2.0, widthBlocks, heightBlocks), group);
            }
        }
    }

    /**
     * A side running along x at height {@code y}, from depth {@code back} to {@code front}, facing
     * up or down. It lights from the cell on the side the solid is, half a pixel away.
     */
    private static void across(Quads out, int x0, int x1, int y, float back, float front, int facing,
                               int widthBlocks, int heightBlocks, int group) {
        double inside = facing == UP ? y + 0.5 : y - 0.5;
        for (int x = x0; x < x1; x = next(x, x1)) {
            int xEnd = next(x, x1);
            out.across(x, xEnd, y, back, front, facing,
                    BulbGrid.cell((x + xEnd) / 2.0, inside, widthBlocks, heightBlocks), group);
        }
    }

    /** A side running along y at {@code x}, facing left or right; lit like {@link #across}. */
    private static void along(Quads out, int x, int y0, int y1, float back, float front, int facing,
                              int widthBlocks, int heightBlocks, int group) {
        double inside = facing == LEFT ? x + 0.5 : x - 0.5;
        for (int y = y0; y < y1; y = next(y, y1)) {
            int yEnd = next(y, y1);
            out.along(x, y, yEnd, back, front, facing,
                    BulbGrid.cell(inside, (y + yEnd) / 2.0, widthBlocks, heightBlocks), group);
        }
    }

    // ---- layers ------------------------------------------------------------------------------

    /** The quads of one layer, ready to replay. */
    static final class Layer {
        static final Layer EMPTY = new Layer(new float[0], new int[0]);

        /** Per quad: four vertices of x, y, z, u, v; u and v are fractions of the sprite. */
        private final float[] vertices;
        /** Per quad: the facing, the cell and the light group. */
        private final int[] info;
        private final int quads;

        private Layer(float[] vertices, int[] info) {
            this.vertices = vertices;
            this.info = info;
            this.quads = info.length / 3;
        }

        /** The number of quads. */
        int size() {
            return quads;
        }

        private int[] cells() {
            int[] out = new int[quads];
            for (int q = 0; q < quads; q++) {
                out[q] = info[q * 3 + 1];
            }
            return out;
        }

        /**
         * Draws the quads whose light group is set in {@code groupMask}. Each takes the light of
         * its cell from {@code light}, or {@code fallbackLight} for all when {@code light} is
         * null; the sprite and the tint {@code argb} are the caller's.
         */
        void replay(VertexConsumer out, PoseStack.Pose pose, TextureAtlasSprite sprite, int argb, int[] light,
                    int fallbackLight, int groupMask) {
            for (int q = 0; q < quads; q++) {
                if ((groupMask & (1 << info[q * 3 + 2])) == 0) {
                    continue;
                }
                float[] n = NORMALS[info[q * 3]];
                int cell = info[q * 3 + 1];
                // A cell past the end of the array, which a caller's smaller sign could leave,
                // falls back rather than failing the frame.
                int l = light == null || cell >= light.length ? fallbackLight : light[cell];
                for (int v = 0; v < 4; v++) {
                    int i = (q * 4 + v) * 5;
                    out.addVertex(pose, vertices[i], vertices[i + 1], vertices[i + 2])
                            .setColor(argb)
                            .setUv(sprite.getU(vertices[i + 3]), sprite.getV(vertices[i + 4]))
                            .setOverlay(OverlayTexture.NO_OVERLAY)
                            .setLight(l)
                            .setNormal(pose, n[0], n[1], n[2]);
                }
            }
        }
    }

    /**
     * Collects a layer's quads while a mesh is built. Corners are wound so each quad faces along
     * its normal once the renderer's pose has flipped y.
     */
    private static final class Quads {
        private float[] vertices = new float[64 * 20];
        private int[] info = new int[64 * 3];
        private int quads;

        /**
         * A rectangle facing the viewer at depth {@code z}. The sprite covers it whole, or is laid
         * per block so neighbouring pieces line up.
         */
        void front(int x0, int y0, int x1, int y1, float z, boolean tiled, int cell, int group) {
            // Tiled UVs start at the piece's offset in its block; pieces never cross a block
            // border, so they stay within the sprite.
            float u0 = tiled ? Math.floorMod(x0, BLOCK) / (float) BLOCK : 0F;
            float v0 = tiled ? Math.floorMod(y0, BLOCK) / (float) BLOCK : 0F;
            float u1 = tiled ? u0 + (x1 - x0) / (float) BLOCK : 1F;
            float v1 = tiled ? v0 + (y1 - y0) / (float) BLOCK : 1F;
            // Top-left, bottom-left, bottom-right, top-right, as SignTextMesh winds its quads.
            add(FRONT, cell, group,
                    x0, y0, z, u0, v0,
                    x0, y1, z, u0, v1,
                    x1, y1, z, u1, v1,
                    x1, y0, z, u1, v0);
        }

        /** A side along x at {@code y}, between two depths, facing UP or DOWN. */
        void across(int x0, int x1, int y, float back, float front, int facing, int cell, int group) {
            float u0 = Math.floorMod(x0, BLOCK) / (float) BLOCK;
            float u1 = u0 + (x1 - x0) / (float) BLOCK;
            // v runs from the front edge back, one sprite pixel per panel pixel of depth.
            float v1 = (front - back) / BLOCK;
            if (facing == UP) {
                add(UP, cell, group,
                        x0, y, front, u0, 0F,
                        x1, y, front, u1, 0F,
                        x1, y, back, u1, v1,
                        x0, y, back, u0, v1);
            } else {
                add(DOWN, cell, group,
                        x0, y, front, u0, 0F,
                        x0, y, back, u0, v1,
                        x1, y, back, u1, v1,
                        x1, y, front, u1, 0F);
            }
        }

        /** A side along y at {@code x}, between two depths, facing LEFT or RIGHT. */
        void along(int x, int y0, int y1, float back, float front, int facing, int cell, int group) {
            float v0 = Math.floorMod(y0, BLOCK) / (float) BLOCK;
            float v1 = v0 + (y1 - y0) / (float) BLOCK;
            float u1 = (front - back) / BLOCK;
            if (facing == LEFT) {
                add(LEFT, cell, group,
                        x, y0, front, 0F, v0,
                        x, y0, back, u1, v0,
                        x, y1, back, u1, v1,
                        x, y1, front, 0F, v1);
            } else {
                add(RIGHT, cell, group,
                        x, y0, front, 0F, v0,
                        x, y1, front, 0F, v1,
                        x, y1, back, u1, v1,
                        x, y0, back, u1, v0);
            }
        }

        /** Appends one quad: its facing, cell and group, then four corners of x, y, z, u, v. */
        private void add(int facing, int cell, int group, float... corners) {
            if (quads * 3 == info.length) {
                // Both arrays double together, so one check covers them.
                vertices = Arrays.copyOf(vertices, vertices.length * 2);
                info = Arrays.copyOf(info, info.length * 2);
            }
            System.arraycopy(corners, 0, vertices, quads * 20, 20);
            info[quads * 3] = facing;
            info[quads * 3 + 1] = cell;
            info[quads * 3 + 2] = group;
            quads++;
        }

        Layer build() {
            // An empty builder gives the shared empty layer.
            return quads == 0 ? Layer.EMPTY
                    : new Layer(Arrays.copyOf(vertices, quads * 20), Arrays.copyOf(info, quads * 3));
        }
    }
}
