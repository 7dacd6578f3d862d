/*
 * Gives other code a way to read and change a sign from any block of its plane, not only from the
 * block that holds the sign's state. Almost every query first resolves the given position to its
 * controller through SignPlane.controllerOf, then reads size, lines, design or padding from that
 * controller. An unbound part gets an empty result: an empty Optional, an empty list, false or 0.
 * The setters return false on the client and on signs that refuse automation, skip the write when
 * the value is already set, and write through setDesignThrottled.
 */
package de.pelderix.neon.sign;

import de.pelderix.neon.design.SignFont;
import de.pelderix.neon.logic.DisplayLines;
import de.pelderix.neon.logic.SignDesign;
import de.pelderix.neon.logic.SignFrames;
import de.pelderix.neon.logic.TextLayout;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The public read/write surface for a sign: other code queries the world through this class
 * rather than the {@link SignControllerBlockEntity} that holds the state, so any piece of the
 * sign plane answers for the whole sign.
 *
 * <p>Every read goes through {@link SignPlane#controllerOf}, which resolves a part to its
 * controller.
 *
 * <p>Writes are always server-side and only reach signs that accept automation. They route
 * through {@link SignControllerBlockEntity#setDesignThrottled}.
 */
public final class SignAccess {

    private SignAccess() {}

    /** A sign's extent in blocks. */
    public record Size(int width, int height) {}

    /** Whether this block is a part of the sign plane. */
    public static boolean isPart(BlockState state) {
        return state.getBlock() instanceof SignboardBlock;
    }

    /** Whether the position is loaded and holds the sign's controller. */
    public static boolean isController(LevelReader level, BlockPos pos) {
        // The chunk check comes first, so a block entity is only read at a loaded position; an
        // unloaded position answers false.
        return level.hasChunkAt(pos)
                && level.getBlockEntity(pos) instanceof SignControllerBlockEntity;
    }

    /**
     * The controller position behind this part, if the sign is bound. Present even for signs
     * that do not accept automation.
     */
    public static Optional<BlockPos> controllerOf(LevelReader level, BlockPos pos) {
        // Only the controller's position is returned, so callers get no direct hold on the block
        // entity.
        return SignPlane.controllerOf(level, pos).map(BlockEntity::getBlockPos);
    }

    /** The sign's extent, or empty for a part that is not bound to a controller. */
    public static Optional<Size> getSize(LevelReader level, BlockPos pos) {
        return SignPlane.controllerOf(level, pos)
                .map(be -> new Size(be.width(), be.height()));
    }

    /** The design's visible lines, or an empty list for an unbound part. */
    public static List<String> getLines(LevelReader level, BlockPos pos) {
        return SignPlane.controllerOf(level, pos)
                .map(be -> be.design().visibleLines())
                .orElse(List.of());
    }

    /** The full design, for anything that needs more than text. Empty for an unbound part. */
    public static Optional<SignDesign> getDesign(LevelReader level, BlockPos pos) {
        return SignPlane.controllerOf(level, pos).map(SignControllerBlockEntity::design);
    }

    /** Whether anything may write to this sign: it is bound and its controller accepts automation. */
    public static boolean acceptsAutomation(LevelReader level, BlockPos pos) {
        return SignPlane.controllerOf(level, pos)
                .map(SignControllerBlockEntity::acceptsAutomation).orElse(false);
    }

    /** The largest line count a sign carries. */
    public static int maxLines() {
        return SignEdits.limits().maxLines();
    }

    /** The most characters a line carries. */
    public static int maxLineLength() {
        return SignEdits.limits().maxLineLength();
    }

    /**
     * Sets one line of a sign; the other lines are kept.
     *
     * <p>The text is stripped of formatting codes and cleaned against the sign font, then the
     * resulting design is validated against the edit limits - a line that does not fit is refused
     * whole rather than truncated.
     *
     * @return true if the line was accepted and written - including a no-op, which already holds
     *         the requested text
     */
    public static boolean setLine(Level level, BlockPos pos, int index, String text) {
        // A negative index is refused before any lookup; whether an index past the current line
        // count works is decided by withLine and the validation below.
        if (level.isClientSide || index < 0) return false;
        SignControllerBlockEntity be = SignPlane.controllerOf(level, pos).orElse(null);
        if (be == null || !be.acceptsAutomation()) return false;
        // A null text counts as an empty line. The unlimited cap means cleaning never shortens the
        // text, so the length rules are applied only by the valid check.
        String clean = DisplayLines.clean(
                ChatFormatting.stripFormatting(text == null ? "" : text), MAX_LINE_UNLIMITED,
                SignFont::has);
        SignDesign d = be.design();
        // The comparison uses the cleaned text, so input that differs from the stored line only in
        // formatting codes counts as unchanged. It returns true without a write, and without a
        // validity check.
        if (index < d.lines().size() && d.lines().get(index).equals(clean)) return true;
        SignDesign next = d.withLine(index, clean);
        // The whole new design is validated, not just the changed line, so a refusal leaves the
        // stored design untouched.
        if (!next.valid(SignEdits.limits(), SignFont::has)) return false;
        be.setDesignThrottled(next);
        return true;
    }

    /** No cap while cleaning; the edit limits decide afterwards. */
    private static final int MAX_LINE_UNLIMITED = Integer.MAX_VALUE;

    /** Switches a sign's illumination on or off. */
    public static boolean setLit(Level level, BlockPos pos, boolean lit) {
        if (level.isClientSide) return false;
        SignControllerBlockEntity be = SignPlane.controllerOf(level, pos).orElse(null);
        if (be == null || !be.acceptsAutomation()) return false;
        // Any light state other than OFF is replaced by exactly ON, and the current channels are
        // carried over unchanged.
        SignDesign.Light want = lit ? SignDesign.Light.ON : SignDesign.Light.OFF;
        if (be.design().light() != want) {
            be.setDesignThrottled(be.design().withLight(want, be.design().channels()));
        }
        // True is returned whether or not a write happened, so a repeated call with the same value
        // still reports success.
        return true;
    }

    /** Sets the text colour, keeping the accent colour. */
    public static boolean setTextColor(Level level, BlockPos pos, int rgb) {
        // Only 24-bit RGB is accepted: 0xFFFFFF passes, while 0x1000000 or any negative value is
        // refused.
        if (level.isClientSide || rgb < 0 || rgb > 0xFFFFFF) return false;
        SignControllerBlockEntity be = SignPlane.controllerOf(level, pos).orElse(null);
        if (be == null || !be.acceptsAutomation()) return false;
        SignDesign d = be.design();
        if (d.textColor() != rgb) be.setDesignThrottled(d.withColors(rgb, d.accentColor()));
        return true;
    }

    /** Repaints the whole board to another board material. */
    public static boolean repaint(Level level, BlockPos pos, SignMaterials.Board to) {
        if (level.isClientSide) return false;
        // Apart from the client check, this step delegates entirely to SignPlane.repaint, which
        // receives the target material's block and decides what the result is.
        return SignPlane.repaint(level, pos, to.block().get());
    }

    // --- read-only facts ------------------------------------------------------------------

    /** Blocks the sign's plane covers. */
    public static int parts(LevelReader level, BlockPos pos) {
        // Width times height, so a 3×2 sign reports 6 and an unbound part reports 0.
        return SignPlane.controllerOf(level, pos)
                .map(be -> be.width() * be.height()).orElse(0);
    }

    /** The material a part is made of - the part itself is asked. */
    public static Optional<SignMaterial> materialAt(LevelReader level, BlockPos pos) {
        // The block state at this position is read directly, with no controller lookup, so an
        // unbound part still reports its material; an unloaded position gives empty.
        return level.hasChunkAt(pos)
                && level.getBlockState(pos).getBlock() instanceof SignboardBlock b
                ? Optional.of(b.material()) : Optional.empty();
    }

    /** The plane's bounds. */
    public static Optional<AABB> bounds(LevelReader level, BlockPos pos) {
        // This uses SignPlane.find rather than controllerOf and takes the bounds from the Found
        // result.
        return SignPlane.find(level, pos).map(SignPlane.Found::bounds);
    }

    /**
     * The column count from the {@link TextLayout} geometry, taking the frame's padding into
     * account; at least 1 for a bound sign, 0 otherwise.
     */
    public static int charsPerLine(LevelReader level, BlockPos pos) {
        SignControllerBlockEntity be = SignPlane.controllerOf(level, pos).orElse(null);
        // Only an unbound part returns 0. For a bound sign, the Math.max below keeps the result at
        // 1 or more even when the padding leaves no room for a column.
        if (be == null) return 0;
        return Math.max(1, TextLayout.columns(be.width(),
                textPadding(be.getBlockState(), be.design()), SignFont.metrics(), 77));
    }

    /** Horizontal inset the text layout uses around every row. */
    public static int textPadding(LevelReader level, BlockPos pos) {
        // Without a controller, the base TEXT_PADDING is returned, with no edge or frame added.
        return SignPlane.controllerOf(level, pos)
                .map(be -> textPadding(be.getBlockState(), be.design()))
                .orElse(TEXT_PADDING);
    }

    /** Base inset combined with the material's edge and the design's frame. */
    public static int textPadding(BlockState state, SignDesign design) {
        // When the state is not a signboard, an edge of 1 is used. SignFrames then combines the
        // base inset, that edge and the design's frame.
        int edge = state.getBlock() instanceof SignboardBlock b ? b.material().extras().edge() : 1;
        return SignFrames.textPadding(TEXT_PADDING, edge, design.frame());
    }

    /**
     * The base inset that SignFrames.textPadding builds on, and the fallback for unbound parts.
     */
    public static final int TEXT_PADDING = 2;
}
