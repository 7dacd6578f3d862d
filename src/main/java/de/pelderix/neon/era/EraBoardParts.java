/*
 * Builds, once per era board, the full list of model parts it may draw, then filters that list per
 * block state. of() walks every face count the mounting allows and adds the base model, the
 * optional enamel edge, drips, rim, glint and every eligible frame's pieces. Each part is tagged
 * with its face count, a frame or null for any frame, a connection piece or null for always, and
 * optionally a hashed variant share. shown() reads the face count, frame and the four connection
 * flags from a state and keeps the matching parts in list order.
 */
package de.pelderix.neon.era;

import de.pelderix.neon.Neon;
import de.pelderix.neon.logic.SignFaces;
import de.pelderix.neon.logic.SignFrames;
import de.pelderix.neon.sign.SignboardBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The era boards' model parts: the base model plus rim, enamel edge, drip, glint and frame pieces,
 * each tied to a face count, an optional frame and an optional connection piece, and filtered per
 * block state by {@link #shown}.
 */
public final class EraBoardParts {
    /** Painted face variants per inset frame edge. */
    static final int PAINTED_VARIANTS = 3;

    private EraBoardParts() {
    }

    /**
     * One model's contribution. {@code frame} ties the part to the block's frame state; {@code null}
     * means every frame. {@code piece} ties it to the neighbour connections; {@code null} means always.
     */
    public record Part(ResourceLocation model, boolean twoFaced, EraFrame frame, SignFrames.Piece piece,
                       Variant variant) {

        /**
         * A part with no variant, drawn whenever shows() matches.
         */
        public Part(ResourceLocation model, boolean twoFaced, EraFrame frame, SignFrames.Piece piece) {
            this(model, twoFaced, frame, piece, null);
        }

        /** Whether the part is drawn for this face count, frame and set of connections. */
        public boolean shows(boolean twoFaced, EraFrame frame, boolean up, boolean down, boolean left, boolean right) {
            // All three tests must pass. For example, a frame piece for two faces is dropped on a
            // single-faced state, or when the state carries another frame, or when its connection
            // piece is not shown.
            return this.twoFaced == twoFaced
                    && (this.frame == null || this.frame == frame)
                    && (piece == null || piece.shows(up, down, left, right));
        }
    }

    /**
     * A share {@code [from, to)} out of {@code total} of a hashed roll, picking one variant of a
     * scattered part.
     */
    public record Variant(String group, int from, int to, int total) {
        public boolean picked(int roll) {
            // The roll is mixed with the group's hash, so every part in one group computes the
            // same r for a given roll.
            int h = (roll ^ group.hashCode()) * 0x9E3779B9;
            h ^= h >>> 15;
            // floorMod keeps r in [0, total) even when the product is negative. Within a group
            // whose shares cover [0, total) without overlap, exactly one part is picked per roll.
            int r = Math.floorMod(h * 0x85EBCA6B, total);
            return r >= from && r < to;
        }
    }

    /** The face counts a mounting's boards come in: single-faced on the wall, two-faced when free
     *  standing, and either when mounted. */
    public static List<Boolean> faces(SignFaces.Mounting mounting) {
        // Matches EraBoardBlock.doubleSided, which uses the same three cases.
        return switch (mounting) {
            case WALL -> List.of(false);
            case FREE -> List.of(true);
            case EITHER -> List.of(false, true);
        };
    }

    /** Every part a board can show, for each face count its mounting allows. */
    public static List<Part> of(EraContent.EraBoard b) {
        List<Part> out = new ArrayList<>();
        for (boolean two : faces(b.mounting())) {
            // Every part model except the base gets "_double" for the two-faced set.
            String back = two ? "_double" : "";
            // The base part has no frame and no piece, so it always shows for its face count. Its
            // name gets "_double" only for the EITHER mounting, so a FREE board's base keeps its
            // plain name.
            out.add(new Part(model(b.model() + (two && b.mounting() == SignFaces.Mounting.EITHER ? "_double" : "")), two, null, null));
            if (b.chips()) enamelEdge(out, b, two, back);
            if (b.drips()) drips(out, b, two, back);
            // Rim strips all round, shadows on the top and left edges only.
            if (b.rim()) {
                // Rim and shadow models take no face suffix; the same model is listed once per
                // face count.
                for (SignFrames.Piece p : SignFrames.pieces(SignFrames.Build.STRIP)) {
                    out.add(new Part(model("era/stone_tablet_rim_" + p.suffix()), two, null, p));
                }
                for (SignFrames.Piece p : SignFrames.pieces(SignFrames.Build.PAINT)) {
                    if (p.suffix().equals("t") || p.suffix().equals("l")) {
                        out.add(new Part(model("era/stone_tablet_shadow_" + p.suffix()), two, null, p));
                    }
                }
            }
            // A single glint on the gilt glass's top-left corner.
            if (b.model().equals("era/gilt_glass")) {
                for (SignFrames.Piece p : SignFrames.pieces(SignFrames.Build.ORNATE)) {
                    // The glint is tied to the corner_lt ornate piece, so it shows only where that
                    // piece shows.
                    if (p.suffix().equals("corner_lt")) {
                        out.add(new Part(model("era/gilt_glass_glint"), two, null, p));
                    }
                }
            }
            // Every frame the block's property can hold and that fits this face count.
            if (b.board().block().get() instanceof EraBoardBlock era) {
                for (EraFrame frame : EraFrame.values()) {
                    if (frame != EraFrame.NONE && frame.fits(two)
                            && era.frameProperty().getPossibleValues().contains(frame)) {
                        // This throws if a frame other than NONE carries no SignFrames.Frame.
                        SignFrames.Frame f = frame.frame().orElseThrow();
                        for (SignFrames.Piece p : SignFrames.pieces(f.build())) {
                            String stem = "era/" + f.model() + "_" + p.suffix();
                            // Inset edges come in three painted variants, one picked per roll.
                            if (f.build() == SignFrames.Build.INSET && p.suffix().length() == 1) {
                                for (int v = 0; v < PAINTED_VARIANTS; v++) {
                                    // Variant 0 uses the plain stem, and variants 1 and 2 add _2
                                    // and _3. Each takes a share of [v, v+1) out of 3 in a group
                                    // named after the frame model and edge.
                                    out.add(new Part(model(stem + (v == 0 ? "" : "_" + (v + 1)) + back), two, frame, p,
                                            new Variant(f.model() + "_" + p.suffix(), v, v + 1, PAINTED_VARIANTS)));
                                }
                            } else {
                                out.add(new Part(model(stem + back), two, frame, p));
                            }
                        }
                    }
                }
            }
        }
        // The result is an unmodifiable copy, so callers cannot change the cached parts.
        return List.copyOf(out);
    }

    /** The enamel edge, shown only without a frame: corner pieces, and edges that are plain in two
     *  rolls out of four and chipped in one each. The keyline is dark on light colours, else light. */
    private static void enamelEdge(List<Part> out, EraContent.EraBoard b, boolean two, String back) {
        String m = b.model();
        // The colour is the text after the last underscore, or the whole path if there is none.
        // For example, a model ending "_cream" gets a dark keyline and one ending "_red" a light
        // one.
        String color = m.substring(m.lastIndexOf('_') + 1);
        String keyline = !color.equals("white") && !color.equals("cream") && !color.equals("yellow") ? "light" : "dark";
        for (SignFrames.Piece p : SignFrames.pieces(SignFrames.Build.BLOCKED)) {
            String s = p.suffix();
            // Corners have no keyline. Every enamel part is tied to EraFrame.NONE, so any frame
            // hides the whole edge.
            if (s.startsWith("corner_")) {
                out.add(new Part(model("era/enamel_" + s + back), two, EraFrame.NONE, p));
            } else if (s.length() == 1) {
                String stem = "era/enamel_edge_" + keyline + "_" + s;
                // Shares out of 4 in the group "enamel_" plus the edge: rolls 0 and 1 give the
                // plain edge, 2 gives chip_a and 3 gives chip_b.
                out.add(new Part(model(stem + back), two, EraFrame.NONE, p, new Variant("enamel_" + s, 0, 2, 4)));
                out.add(new Part(model(stem + "_chip_a" + back), two, EraFrame.NONE, p, new Variant("enamel_" + s, 2, 3, 4)));
                out.add(new Part(model(stem + "_chip_b" + back), two, EraFrame.NONE, p, new Variant("enamel_" + s, 3, 4, 4)));
            } else {
                // Other pieces, neither corners nor single-letter edges, take one plain keyline
                // model with no roll.
                out.add(new Part(model("era/enamel_edge_" + keyline + "_" + s + back), two, EraFrame.NONE, p));
            }
        }
    }

    /** The drip variants along the bottom edge; each takes one of the last rolls out of
     *  {@link #DRIP_ROLLS}, the rest show no drip. */
    static final String[] DRIPS = {"a", "b", "c"};
    static final int DRIP_ROLLS = 8;

    private static void drips(List<Part> out, EraContent.EraBoard b, boolean two, String back) {
        for (SignFrames.Piece p : SignFrames.pieces(SignFrames.Build.PAINT)) {
            // Only the bottom paint piece carries drips.
            if (!p.suffix().equals("b")) continue;
            for (int i = 0; i < DRIPS.length; i++) {
                // With 8 rolls and 3 drips, from is 5, 6 and 7. Rolls 0 to 4 match no drip part.
                int from = DRIP_ROLLS - DRIPS.length + i;
                out.add(new Part(model(b.model() + "_drip_" + DRIPS[i] + back), two, EraFrame.NONE,
                        p, new Variant("drip", from, from + 1, DRIP_ROLLS)));
            }
        }
    }

    /** The models of the parts shown for this block state, in part order. */
    public static List<ResourceLocation> shown(List<Part> parts, BlockState state) {
        // A block that is not a signboard counts as single-faced, and one that is not an era board
        // counts as having no frame.
        boolean two = state.getBlock() instanceof SignboardBlock b && b.doubleSided(state);
        EraFrame frame = state.getBlock() instanceof EraBoardBlock era ? era.frame(state) : EraFrame.NONE;
        // The state must carry the four connection properties, or getValue throws.
        boolean up = state.getValue(SignboardBlock.UP), down = state.getValue(SignboardBlock.DOWN),
                left = state.getValue(SignboardBlock.LEFT), right = state.getValue(SignboardBlock.RIGHT);
        return parts.stream()
                .filter(p -> p.shows(two, frame, up, down, left, right))
                .map(Part::model)
                .toList();
    }

    /** The era board registered under a block id, or {@code null} if there is none. */
    public static EraContent.EraBoard boardOf(ResourceLocation blockId) {
        // A linear scan over all era boards that returns the first match.
        return EraContent.boards().stream()
                .filter(b -> b.board().block().getId().equals(blockId))
                .findFirst().orElse(null);
    }

    private static ResourceLocation model(String path) {
        // Prefixes "block/" and resolves the path through Neon.id.
        return Neon.id("block/" + path);
    }
}
