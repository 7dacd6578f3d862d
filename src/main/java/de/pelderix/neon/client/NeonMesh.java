/*
 * Turns the drawn strokes around one 16-pixel tile into flat lists of rectangles that a renderer
 * can replay. Lit tube pixels, halo rings, a blockout shroud and post positions are all computed
 * here. build rasterises every drawable stroke into per-group masks over a window that is the tile
 * plus a two-pixel border. It then asks hardware, over the whole drawing, where posts and free-end
 * blockouts go. Finally it clips both results to the tile and extrudes each mask into box faces
 * through extrude, rows, columns and runs. The result is immutable apart from its arrays and is
 * never recomputed.
 */
package de.pelderix.neon.client;

import de.pelderix.neon.logic.Channels;
import de.pelderix.neon.logic.NeonColors;
import de.pelderix.neon.logic.NeonStrokes;
import de.pelderix.neon.neon.PieceDrawing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tube of one piece as a handful of plain boxes, worked out once and
 * simply replayed afterwards: lit groups with their halos, a blockout shroud
 * and the posts that hold the tubes.
 */
final class NeonMesh {

    static final int SIZE = 16;
    /**
     * Also serves as the post exclusion radius in post, so each post claims a 5×5 square.
     */
    private static final int BORDER = 2;

    /** A post every this many pixels along a tube. */
    static final int POST_PITCH = 6, POST_GAP = 3;
    /** Strokes at least this long get a blockout under their free ends. */
    static final int BLOCKOUT_MIN = 8;

    /** Post kinds: along a tube, or at a free end of one. */
    static final int IRON = 0, BOOT = 1;

    /** The core colour is the lit colour mixed this far toward a warm white. */
    static final float CORE_LERP = 0.3f;
    static final int CORE_WHITE = 0xFFFEF6;

    /**
     * version and cold are stored exactly as passed to build; nothing here reads them.
     */
    final int version;
    final boolean cold;
    final List<Group> groups;
    final Faces blockout;
    /**
     * Holds only posts whose point falls inside the tile, in tile pixels, trimmed to exact length.
     */
    final int[] posts; // x, y, kind

    /**
     * Five faces of one solid box, as rectangles in tile pixels.
     */
    record Faces(int[] front, int[] up, int[] down, int[] left, int[] right) {
        static final Faces EMPTY = new Faces(new int[0], new int[0], new int[0], new int[0], new int[0]);
        /**
         * Only front is checked: every covered pixel lands in some front rectangle, so front is
         * empty exactly when the extruded mask was.
         */
        boolean isEmpty() { return front.length == 0; }
        /**
         * Every rectangle is four ints (x, y, width, height), so the total length divided by four
         * counts quads across all five faces.
         */
        int quads() { return (front.length + up.length + down.length + left.length + right.length) / 4; }
    }

    /** One lit line: what gas it shows and where it runs. */
    record Group(int channel, int segment, int lit, int core, boolean coated,
                 boolean flickers, Faces tube, int[] halo, int[] halo2) {}

    private NeonMesh(int version, boolean cold, List<Group> groups, Faces blockout, int[] posts) {
        this.version = version;
        this.cold = cold;
        this.groups = groups;
        this.blockout = blockout;
        this.posts = posts;
    }

    /**
     * Whether a stroke is shaped and lies on a channel and segment a tile can show.
     */
    static boolean drawn(NeonStrokes d, NeonStrokes.Stroke s) {
        // These bounds keep channel * 16 + segment inside the 64 masks build allocates, and keep
        // segment a valid index into segments().
        return s.shaped() && s.channel() >= 0 && s.channel() < Channels.MAX_CHANNELS
                && s.segment() >= 0 && s.segment() < d.segments().size() && s.segment() < NeonStrokes.MAX_SEGMENTS;
    }

    static NeonMesh build(PieceDrawing piece, int version, boolean cold) {
        NeonStrokes d = piece.drawing();
        // Subtracting these maps drawing pixels into the bordered window; a tile pixel (x, y) sits
        // at (x + BORDER, y + BORDER) there.
        int ox = piece.originX() - BORDER, oy = piece.originY() - BORDER;
        int w = SIZE + BORDER * 2; // the tile plus a border on each side

        // Masks are made over the border so edges can be tested against a neighbour
        // that is not inside the tile.
        boolean[][][] masks = new boolean[64][][];
        boolean[][] any = new boolean[w][w], lit = new boolean[w][w], joins = new boolean[w][w];
        List<NeonStrokes.Stroke> strokes = new ArrayList<>();
        List<List<int[]>> pixels = new ArrayList<>();

        // A stroke is kept even when none of its pixels reach the window, because hardware needs
        // every stroke of the drawing.
        for (NeonStrokes.Stroke s : d.strokes()) {
            if (!drawn(d, s)) continue;
            List<int[]> px = s.pixels();
            strokes.add(s);
            pixels.add(px);
            // One mask per channel and segment pair; for example, channel 2, segment 5 gives g =
            // 37.
            int g = s.channel() * NeonStrokes.MAX_SEGMENTS + s.segment();
            for (int[] p : px) {
                int x = p[0] - ox, y = p[1] - oy;
                if (x < 0 || y < 0 || x >= w || y >= w) continue;
                any[y][x] = true;
                // Blocked-out strokes only mark joins, they are not lit.
                if (s.blockedOut()) { joins[y][x] = true; continue; }
                if (masks[g] == null) masks[g] = new boolean[w][w];
                masks[g][y][x] = true;
                lit[y][x] = true;
            }
        }
        // This is reached only when no stroke passes drawn; strokes that merely miss the window
        // still reach hardware.
        if (strokes.isEmpty()) return new NeonMesh(version, cold, List.of(), Faces.EMPTY, new int[0]);

        // Hardware depends only on the drawing, so every tile built from the same drawing sees the
        // same posts and blockout points.
        Hardware hw = hardware(d.widthPixels(), d.heightPixels(), pixels);

        // Blockout under free stroke ends, and under joins no lit tube covers.
        boolean[][] black = new boolean[SIZE][SIZE];
        boolean anyBlack = false;
        for (int[] p : hw.blockout) {
            // Hardware points are in drawing pixels; black has no border, so the plain origin is
            // subtracted, not ox and oy.
            int x = p[0] - piece.originX(), y = p[1] - piece.originY();
            if (x < 0 || y < 0 || x >= SIZE || y >= SIZE) continue;
            black[y][x] = true;
            anyBlack = true;
        }
        for (int y = 0; y < SIZE; y++) for (int x = 0; x < SIZE; x++) {
            // This covers a pixel touched only by blocked-out strokes, i.e. a join that no lit
            // stroke covers.
            if (joins[y + BORDER][x + BORDER] && !lit[y + BORDER][x + BORDER]) {
                black[y][x] = true;
                anyBlack = true;
            }
        }

        // At most every hardware post survives clipping, so this size never overflows; n marks how
        // much is used.
        int[] posts = new int[hw.posts.length];
        int n = 0;
        for (int i = 0; i < hw.posts.length; i += 3) {
            int x = hw.posts[i] - piece.originX(), y = hw.posts[i + 1] - piece.originY();
            if (x < 0 || y < 0 || x >= SIZE || y >= SIZE) continue;
            posts[n++] = x;
            posts[n++] = y;
            posts[n++] = hw.posts[i + 2];
        }

        List<Group> groups = new ArrayList<>();
        for (int g = 0; g < 64; g++) {
            boolean[][] m = masks[g];
            if (m == null) continue;

            // Tube where the group is drawn and not blacked out; halo rings on
            // free pixels one and two away from it.
            boolean[][] tube = new boolean[SIZE][SIZE];
            boolean[][] halo = new boolean[SIZE][SIZE];
            boolean[][] halo2 = new boolean[SIZE][SIZE];
            boolean has = false;
            for (int y = 0; y < SIZE; y++) for (int x = 0; x < SIZE; x++) {
                // Blockout wins over light, so a lit pixel that is also black drops out of the
                // tube.
                if (m[y + BORDER][x + BORDER]) {
                    if (!black[y][x]) { tube[y][x] = true; has = true; }
                } else if (!any[y + BORDER][x + BORDER]) {
                    if (near(m, x + BORDER, y + BORDER, 1)) halo[y][x] = true;
                    else if (near(m, x + BORDER, y + BORDER, 2)) halo2[y][x] = true;
                }
            }

            int[] haloRuns = runs(halo), halo2Runs = runs(halo2);
            // A group can survive with only halos, for example when its stroke lies wholly in the
            // border next to the tile.
            if (!has && haloRuns.length == 0 && halo2Runs.length == 0) continue;
            NeonColors.Tube t = d.segments().get(g % NeonStrokes.MAX_SEGMENTS);
            groups.add(new Group(
                    g / NeonStrokes.MAX_SEGMENTS, g % NeonStrokes.MAX_SEGMENTS,
                    t.lit(), lerp(t.lit(), CORE_WHITE, CORE_LERP),
                    t.coating() != null, t.gas() == NeonColors.Gas.ARGON,
                    has ? extrude(tube, any) : Faces.EMPTY, haloRuns, halo2Runs));
        }
        return new NeonMesh(version, cold, List.copyOf(groups),
                anyBlack ? extrude(black, any) : Faces.EMPTY, Arrays.copyOf(posts, n));
    }

    /**
     * Scans the square of radius r, so distance is the larger of |dx| and |dy|: a diagonal
     * neighbour counts as one away. m.length bounds both axes because the mask is square.
     */
    private static boolean near(boolean[][] m, int x, int y, int r) {
        for (int dy = -r; dy <= r; dy++) {
            int yy = y + dy;
            if (yy < 0 || yy >= m.length) continue;
            for (int dx = -r; dx <= r; dx++) {
                int xx = x + dx;
                if (xx >= 0 && xx < m.length && m[yy][xx]) return true;
            }
        }
        return false;
    }

    /** Straight RGB mix. */
    static int lerp(int from, int to, float t) {
        // Mixes blue, green and red bytes separately and drops anything above bit 23. For example,
        // 0xFF0000 at t = 0.3 gives green 254 × 0.3 = 76.2 → 76 and blue 246 × 0.3 = 73.8 → 74, so
        // 0xFF4C4A.
        int out = 0;
        for (int s = 0; s <= 16; s += 8) {
            int a = (from >> s) & 0xFF, b = (to >> s) & 0xFF;
            out |= Math.round(a + (b - a) * t) << s;
        }
        return out;
    }

    /** Triples of x, y, kind; kinds are the constants above. */
    record Hardware(int[] posts, List<int[]> blockout) {}

    /**
     * Works in drawing pixels over every drawn stroke. Boots go at free stroke ends, iron posts
     * along each stroke, and blockout points at free ends of long strokes.
     */
    static Hardware hardware(int width, int height, List<List<int[]>> pixels) {
        // Which stroke owns each pixel; -1 where strokes share one.
        int[] owner = new int[width * height];
        for (int i = 0; i < pixels.size(); i++) {
            for (int[] p : pixels.get(i)) {
                if (p[0] < 0 || p[1] < 0 || p[0] >= width || p[1] >= height) continue;
                int at = p[1] * width + p[0];
                // 0 is unowned, i + 1 is stroke i, and -1 is shared; once a pixel is -1 it stays
                // -1 for any later stroke.
                owner[at] = owner[at] == 0 || owner[at] == i + 1 ? i + 1 : -1;
            }
        }
        boolean[] taken = new boolean[width * height];
        List<int[]> posts = new ArrayList<>(), blockout = new ArrayList<>();
        // All boots are placed in pass 0 before any iron posts, so ends claim space first and
        // nearby iron posts are then skipped.
        for (int pass = 0; pass < 2; pass++) for (int i = 0; i < pixels.size(); i++) {
            List<int[]> px = pixels.get(i);
            int len = px.size();
            if (pass == 0) {
                // A one-pixel stroke has only one end to check, so it is not visited twice.
                for (int end = 0; end < (len > 1 ? 2 : 1); end++) {
                    int[] p = px.get(end == 0 ? 0 : len - 1);
                    // A shared pixel (-1) in the 3×3 also blocks, so any end touching a crossing
                    // or join gets no boot.
                    if (!open(owner, width, height, p, i + 1)) continue; // touches another stroke
                    if (len >= BLOCKOUT_MIN) blockout.add(p);
                    post(posts, taken, width, height, p, BOOT);
                }
            } else if (len <= 2) {
                // One pixel gives index 0; two pixels give index 1.
                post(posts, taken, width, height, px.get(len / 2), IRON);
            } else {
                // On a straight 20-pixel stroke with boots at 0 and 19, k = 1 is taken, 7 and 13
                // get posts, and len - 2 = 18 falls in the last boot's square.
                for (int k = 1; k < len - 1; k += POST_PITCH) post(posts, taken, width, height, px.get(k), IRON);
                post(posts, taken, width, height, px.get(len - 2), IRON);
            }
        }
        int[] flat = new int[posts.size() * 3];
        for (int i = 0; i < posts.size(); i++) System.arraycopy(posts.get(i), 0, flat, i * 3, 3);
        return new Hardware(flat, blockout);
    }

    /** True when no other stroke owns a pixel at {@code p} or beside it. */
    private static boolean open(int[] owner, int width, int height, int[] p, int self) {
        for (int dy = -1; dy <= 1; dy++) for (int dx = -1; dx <= 1; dx++) {
            int x = p[0] + dx, y = p[1] + dy;
            if (x < 0 || y < 0 || x >= width || y >= height) continue;
            int o = owner[y * width + x];
            if (o != 0 && o != self) return false;
        }
        return true;
    }

    private static void post(List<int[]> posts, boolean[] taken, int width, int height, int[] p, int kind) {
        // The first post to claim a pixel wins; later posts within two pixels in both axes are
        // dropped.
        if (p[0] < 0 || p[1] < 0 || p[0] >= width || p[1] >= height || taken[p[1] * width + p[0]]) return;
        int r = BORDER;
        for (int y = Math.max(0, p[1] - r); y <= Math.min(height - 1, p[1] + r); y++)
            for (int x = Math.max(0, p[0] - r); x <= Math.min(width - 1, p[0] + r); x++)
                taken[y * width + x] = true;
        posts.add(new int[] { p[0], p[1], kind });
    }

    /**
     * Exposed edges become faces: the front as merged rectangles, the sides
     * as runs along rows and columns.
     */
    static Faces extrude(boolean[][] mask, boolean[][] solid) {
        boolean[][] up = new boolean[SIZE][SIZE], down = new boolean[SIZE][SIZE];
        boolean[][] left = new boolean[SIZE][SIZE], right = new boolean[SIZE][SIZE];
        for (int y = 0; y < SIZE; y++) for (int x = 0; x < SIZE; x++) {
            if (!mask[y][x]) continue;
            int sx = x + BORDER, sy = y + BORDER;
            // A side is open where no stroke pixel lies next to it.
            up[y][x] = !solid[sy - 1][sx];
            down[y][x] = !solid[sy + 1][sx];
            left[y][x] = !solid[sy][sx - 1];
            right[y][x] = !solid[sy][sx + 1];
        }
        return new Faces(runs(mask), rows(up), rows(down), columns(left), columns(right));
    }

    /** Maximal horizontal runs of covered pixels, as x, y, length, 1. */
    static int[] rows(boolean[][] mask) {
        List<int[]> out = new ArrayList<>();
        for (int y = 0; y < SIZE; y++) {
            // Emits each maximal run once, left to right; a row with pixels 2–4 and 7 gives
            // (2,y,3,1) and (7,y,1,1).
            for (int x = 0; x < SIZE; ) {
                if (!mask[y][x]) { x++; continue; }
                int len = 1;
                while (x + len < SIZE && mask[y][x + len]) len++;
                out.add(new int[] { x, y, len, 1 });
                x += len;
            }
        }
        return flat(out);
    }

    /** Maximal vertical runs of covered pixels, as x, y, 1, length. */
    static int[] columns(boolean[][] mask) {
        List<int[]> out = new ArrayList<>();
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; ) {
                if (!mask[y][x]) { y++; continue; }
                int len = 1;
                while (y + len < SIZE && mask[y + len][x]) len++;
                out.add(new int[] { x, y, 1, len });
                y += len;
            }
        }
        return flat(out);
    }

    /**
     * Packs four-int rectangles end to end in list order.
     */
    private static int[] flat(List<int[]> rects) {
        int[] flat = new int[rects.size() * 4];
        for (int i = 0; i < rects.size(); i++) System.arraycopy(rects.get(i), 0, flat, i * 4, 4);
        return flat;
    }

    /**
     * Rectangles of covered pixels, scanned rows top to bottom; a run extends
     * the rectangle from the row just above when it has the same start and
     * length. Rectangles are appended as they are opened.
     *
     * <p>Open runs are keyed by start and length.
     */
    static int[] runs(boolean[][] mask) {
        // x is at most 15 and len at most 16, so the key x * 17 + len tops out at 271 and fits 17
        // × SIZE = 272 slots.
        int[] open = new int[17 * SIZE], openNext = new int[open.length];
        Arrays.fill(open, -1);
        Arrays.fill(openNext, -1);
        List<int[]> out = new ArrayList<>();
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; ) {
                if (!mask[y][x]) { x++; continue; }
                int len = 1;
                while (x + len < SIZE && mask[y][x + len]) len++;
                // len stays below 17, so each start and length pair has its own key.
                int key = x * (SIZE + 1) + len, at = open[key];
                // The run matches one on the row directly above, so that rectangle grows by a row.
                // For example, runs (2,3) on rows 0 and 1 give (2,0,3,2); a run (2,4) on row 2
                // opens a new rectangle.
                if (at >= 0) out.get(at)[3]++;
                else { at = out.size(); out.add(new int[] { x, y, len, 1 }); }
                openNext[key] = at;
                x += len;
            }
            // Swapping and clearing means only runs from the row just finished can be extended, so
            // a gap row ends every rectangle.
            int[] t = open; open = openNext; openNext = t; Arrays.fill(openNext, -1);
        }
        return flat(out);
    }
}
