/*
 * A client screen that edits a sign's design: its text lines, per-line scale, treatment,
 * alignment, light, colours, frame, automation flag and, where allowed, its size, with a live
 * preview drawn above the controls. The constructor copies the design and automation flag from a
 * Target, and every widget callback reassigns the design field with the result of a with-method.
 * Every frame, render rebuilds the preview from that field, so changes show at once. Done pulls
 * the text boxes into the design once more and hands it to Target.submit. SignTarget adapts a
 * placed SignControllerBlockEntity and submits by sending an EditSign payload to the server.
 */
package de.pelderix.neon.client.sign;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import de.pelderix.neon.Neon;
import de.pelderix.neon.config.ServerConfig;
import de.pelderix.neon.design.SignFont;
import de.pelderix.neon.electric.ElectricKind;
import de.pelderix.neon.logic.SignDesign;
import de.pelderix.neon.logic.SignFrames;
import de.pelderix.neon.logic.TextLayout;
import de.pelderix.neon.logic.Treatments;
import de.pelderix.neon.sign.SignAccess;
import de.pelderix.neon.sign.SignControllerBlockEntity;
import de.pelderix.neon.sign.SignMaterial;
import de.pelderix.neon.sign.SignMaterials;
import de.pelderix.neon.sign.SignPayloads;
import de.pelderix.neon.sign.SignboardBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.DyeColor;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix4f;

public class SignEditScreen extends Screen {

    /** Size of the preview area. */
    private static final int PREVIEW_W = 240;
    /**
     * The bottom 14 units of the height are kept free for the status line, so the board itself
     * fits into 240 by 50.
     */
    private static final int PREVIEW_H = 64;

    /**
     * Panel sprite drawn behind the board, reaching PANEL_PAD units past it on every side.
     */
    private static final ResourceLocation PANEL = Neon.id("sign_editor/panel");
    private static final int PANEL_PAD = 6;

    /** Relative weights of the board texture variants. */
    private static final int[] VARIANT_WEIGHTS = {4, 3, 2, 1};

    /** Text colours of every dye, in dye order. */
    private static final List<Integer> COLORS = new ArrayList<>();
    /** "Auto" (-1) plus the palette, for the secondary colour. */
    private static final List<Integer> ACCENTS = new ArrayList<>();

    static {
        // COLORS follows DyeColor order, so the text colour button cycles through dyes in that
        // order.
        for (DyeColor dye : DyeColor.values()) {
            COLORS.add(dye.getTextColor());
        }
        // 0xFFFFFFFF is the int -1, the "auto" value that accentName recognises; it is always the
        // first accent choice.
        ACCENTS.add(0xFFFFFFFF);
        ACCENTS.addAll(COLORS);
    }

    /**
     * All reads of the sign and the final submit go through this target.
     */
    private final Target sign;

    /**
     * Working copy of the design; widget callbacks replace it, and because it outlives init, edits
     * survive a re-init such as a window resize.
     */
    private SignDesign design;
    private boolean automation;
    /**
     * Text boxes in line-index order; updateLines reads them in this order.
     */
    private final List<EditBox> lines = new ArrayList<>();

    /** Preview colour of the board material. */
    private final int boardRgb;

    /**
     * Kept so updateColorButtons can grey them out when the treatment changes.
     */
    private CycleButton<Integer> textButton;
    private CycleButton<Integer> accentButton;

    /** What the editor shows and submits. */
    public interface Target {

        SignDesign design();

        int width();

        int height();

        /** Whether the sign's dimensions may be changed here. */
        default boolean resizable() {
            return false;
        }

        /** Resizes the sign. */
        default void resize(int width, int height) {
        }

        /**
         * Text padding for the given design, passed to TextLayout for the preview and for the room
         * and overflow status.
         */
        int padding(SignDesign design);

        /** Frame ids to choose from. */
        List<String> frames();

        /**
         * Material of the preview board; it may depend on the design's backing.
         */
        SignMaterial material(SignDesign design);

        /**
         * Whether the automation on/off toggle is offered at all.
         */
        boolean showsAutomation();

        boolean automation();

        /** The sign no longer exists: open editors close. */
        boolean gone();

        /**
         * Called once by done with the final design and automation flag.
         */
        void submit(SignDesign design, boolean automation);
    }

    /** Editor for a placed sign controller. */
    public static SignEditScreen forSign(SignControllerBlockEntity sign) {
        return new SignEditScreen(new SignTarget(sign));
    }

    public SignEditScreen(Target target) {
        this(target, Component.translatable("gui.neon.sign.title"));
    }

    public SignEditScreen(Target target, Component title) {
        super(title);
        this.sign = target;
        this.design = target.design();
        this.automation = target.automation();
        // Worked out once from the initial design and passed to SignTextMesh.paint for every
        // preview frame.
        this.boardRgb = target.material(design).previewRgb();
    }

    private List<String> frames() {
        return sign.frames();
    }

    private boolean maySwitchAutomation() {
        return sign.showsAutomation();
    }

    private static Component idName(String kind, String id) {
        // Uses only the path of the id, so "neon:plain" becomes the key
        // "gui.neon.sign.treatment.plain".
        return Component.translatable("gui.neon.sign." + kind + "." + ResourceLocation.parse(id).getPath());
    }

    /** Limits from the server config, with defaults when it is not loaded. */
    private static int maxLines() {
        // Clamped to 1..8; for example, a configured 12 gives 8 and 0 gives 1.
        return Math.max(1, Math.min(8, serverValue(ServerConfig.MAX_LINES, 8)));
    }

    private static int maxLineLength() {
        return Math.max(1, serverValue(ServerConfig.MAX_LINE_LENGTH, 64));
    }

    /** Falls back when the server config is not loaded. */
    private static int serverValue(ModConfigSpec.IntValue value, int fallback) {
        try {
            // The catch turns an unloaded config into the caller's default instead of an
            // exception.
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return fallback;
        }
    }

    @Override
    protected void init() {
        // Screen clears its widgets before init runs again, so the box list must be emptied too,
        // or updateLines would read stale boxes.
        lines.clear();
        int n = maxLines();
        // Up to four lines use one column; more use two. For n = 8 that gives rows = 4, and with
        // scale toggles cellW = 128 + 2 + 20 = 150, so the block is 306 wide and starts at width/2
        // - 153.
        int cols = n > 4 ? 2 : 1;
        int rows = (n + cols - 1) / cols;
        // Bulb letter styles get no per-line scale switch.
        boolean sized = !ElectricKind.BULB_LETTERS.styles().contains(design.treatment());
        int toggleW = sized ? 20 : 0;
        int boxW = sized ? 128 : 150;
        int gap = 6;
        int cellW = boxW + (sized ? 2 : 0) + toggleW;
        int left = width / 2 - (cols * cellW + (cols - 1) * gap) / 2;
        int top = 88;

        List<String> current = design.lines();
        for (int i = 0; i < n; i++) {
            int col = i / rows;
            int row = i % rows;
            int bx = left + col * (cellW + gap);
            final int line = i;
            if (sized) {
                // The scale toggle sits 2 units right of its box and writes its line's doubled
                // flag straight into the design.
                addRenderableWidget(CycleButton.<Boolean>builder(doubled -> Component.translatable(
                                doubled ? "gui.neon.sign.scale.2" : "gui.neon.sign.scale.1"))
                        .withValues(false, true)
                        .withInitialValue(design.isDoubled(i))
                        .displayOnlyValue()
                        .withTooltip(value -> Tooltip.create(Component.translatable("gui.neon.sign.scale.tooltip")))
                        .create(bx + boxW + 2, top + row * 21 - 1, toggleW, 20,
                                Component.translatable("gui.neon.sign.scale"),
                                (button, value) -> design = design.withLineDoubled(line, value)));
            }
            EditBox box = new EditBox(font, bx, top + row * 21, boxW, 18,
                    Component.translatable("gui.neon.sign.line", i + 1));
            box.setMaxLength(maxLineLength());
            // Only characters the design allows and the font has.
            box.setFilter(s -> s.codePoints().allMatch(c -> SignDesign.allowedChar(c) && SignFont.has(c)));
            // Lines missing from the design start empty.
            box.setValue(i < current.size() ? current.get(i) : "");
            // The responder is attached after the initial value, so filling the boxes here does
            // not call updateLines while the list holds only some of them.
            box.setResponder(s -> updateLines());
            lines.add(addRenderableWidget(box));
        }

        int y = top + rows * 21 + 2;
        // The button row is 130 + 4 + 90 + 4 + 86 = 314 wide; 157 is half of that, which centres
        // it.
        int x = width / 2 - 157;
        // Treatment picker, only for known (non-electric) treatments.
        boolean electric = !Treatments.known(design.treatment());
        // Treatments that Treatments.known rejects get no picker, so the user cannot switch away
        // from them here.
        if (!electric) {
            String treatment = Treatments.known(design.treatment()) ? design.treatment() : "neon:plain";
            addRenderableWidget(CycleButton.<String>builder(t -> idName("treatment", t))
                    .withValues(Treatments.ALL)
                    .withInitialValue(treatment)
                    .create(x, y, 130, 20, Component.translatable("gui.neon.sign.treatment"),
                            (button, value) -> {
                                design = design.withTreatment(value);
                                // Colour buttons are re-greyed at once, because a new treatment
                                // may use a different set of colours.
                                updateColorButtons();
                            }));
        }
        addRenderableWidget(CycleButton.<TextLayout.Alignment>builder(a -> Component.translatable("gui.neon.sign.align." + a.name().toLowerCase(Locale.ROOT)))
                .withValues(TextLayout.Alignment.values())
                .withInitialValue(design.alignment())
                .create(x + 134, y, 90, 20, Component.translatable("gui.neon.sign.align"),
                        (button, value) -> design = design.withAlignment(value)));
        addRenderableWidget(CycleButton.<SignDesign.Light>builder(l -> Component.translatable("gui.neon.sign.light." + l.name().toLowerCase(Locale.ROOT)))
                .withValues(SignDesign.Light.values())
                .withInitialValue(design.light())
                .create(x + 228, y, 86, 20, Component.translatable("gui.neon.sign.light"),
                        (button, value) -> design = design.withLight(value, design.channels())));
        // Colours: main text and accent.
        y += 22;
        // The current colour is added to the choices if it is not a dye colour, so opening the
        // screen never drops it.
        textButton = addRenderableWidget(CycleButton.builder(SignEditScreen::colorName)
                .withValues(withCurrent(COLORS, design.textColor()))
                .withInitialValue(design.textColor())
                .create(x, y, 130, 20, Component.translatable("gui.neon.sign.color"),
                        (button, value) -> design = design.withColors(value, design.accentColor())));
        accentButton = addRenderableWidget(CycleButton.builder(SignEditScreen::accentName)
                .withValues(withCurrent(ACCENTS, design.accentColor()))
                .withInitialValue(design.accentColor())
                .create(x + 134, y, 180, 20, Component.translatable("gui.neon.sign.accent"),
                        (button, value) -> design = design.withColors(design.textColor(), value)));
        // Sets the initial active state of both colour buttons for the starting treatment.
        updateColorButtons();

        // Frame picker, only when there is a choice.
        y += 22;
        List<String> frames = frames();
        // With a single frame (SignTarget gives only "neon:none" for non-signboard blocks) no
        // picker is shown.
        if (frames.size() > 1) {
            String frame = frames.contains(design.frame()) ? design.frame() : "neon:none";
            // A frame the block does not offer is replaced by "neon:none" in the design right
            // away, so Done submits the normalised frame even if the picker is never touched.
            design = design.withMaterials(design.backing(), frame, design.treatment());
            addRenderableWidget(CycleButton.<String>builder(f -> idName("frame", f))
                    .withValues(frames)
                    .withInitialValue(frame)
                    .create(x, y, 180, 20, Component.translatable("gui.neon.sign.frame"),
                            (button, value) -> design = design.withMaterials(
                                    design.backing(), value, design.treatment())));
        }
        if (maySwitchAutomation()) {
            addRenderableWidget(CycleButton.onOffBuilder(automation)
                    .withTooltip(value -> Tooltip.create(Component.translatable("gui.neon.sign.automation.tooltip")))
                    .create(frames.size() > 1 ? x + 184 : x, y, frames.size() > 1 ? 130 : 180, 20,
                            Component.translatable("gui.neon.sign.automation"),
                            (button, value) -> automation = value));
        }
        if (sign.resizable()) {
            // Size pickers, within the server's limits.
            List<Integer> widths = new ArrayList<>();
            List<Integer> heights = new ArrayList<>();
            // Width choices run from 1 to the configured maximum, clamped to 1..16.
            for (int i = 1; i <= Math.max(1, Math.min(16, serverValue(ServerConfig.MAX_WIDTH, 16))); i++) {
                widths.add(i);
            }
            for (int i = 1; i <= Math.max(1, Math.min(8, serverValue(ServerConfig.MAX_HEIGHT, 8))); i++) {
                heights.add(i);
            }
            addRenderableWidget(CycleButton.<Integer>builder(v -> Component.literal(Integer.toString(v)))
                    .withValues(withCurrent(widths, sign.width()))
                    .withInitialValue(sign.width())
                    .create(x, y, 130, 20, Component.translatable("gui.neon.easel.width"),
                            (button, value) -> sign.resize(value, sign.height())));
            addRenderableWidget(CycleButton.<Integer>builder(v -> Component.literal(Integer.toString(v)))
                    .withValues(withCurrent(heights, sign.height()))
                    .withInitialValue(sign.height())
                    .create(x + 134, y, 130, 20, Component.translatable("gui.neon.easel.height"),
                            (button, value) -> sign.resize(sign.width(), value)));
        }

        y += 24;
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> done())
                .bounds(width / 2 - 102, y, 100, 20).build());
        // Cancel only closes; nothing is submitted, and the design edits are dropped.
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, b -> onClose())
                .bounds(width / 2 + 2, y, 100, 20).build());

        if (!lines.isEmpty()) {
            // Typing starts in the first line.
            setInitialFocus(lines.get(0));
        }
    }

    /** Puts the current value first when the list lacks it, so it stays selectable. */
    private static List<Integer> withCurrent(List<Integer> values, int current) {
        if (values.contains(current)) {
            return values;
        }
        // Example: widths 1..16 with a current width of 20 give [20, 1, ..., 16], so 20 stays the
        // initial value.
        List<Integer> out = new ArrayList<>(values);
        out.add(0, current);
        return out;
    }

    /** Grey every colour choice the selected treatment ignores. */
    private void updateColorButtons() {
        // The null checks cover any call made before init has created these buttons.
        if (textButton != null) {
            textButton.active = Treatments.usesText(design.treatment());
        }
        if (accentButton != null) {
            accentButton.active = Treatments.usesAccent(design.treatment());
        }
    }

    private static Component accentName(int rgb) {
        return rgb == 0xFFFFFFFF ? Component.translatable("gui.neon.sign.accent.auto") : colorName(rgb);
    }

    private static Component colorName(int rgb) {
        // A dye's text colour gets the translated dye name tinted in that colour; any other value
        // gets its hex code.
        for (DyeColor dye : DyeColor.values()) {
            if (dye.getTextColor() == rgb) {
                return Component.translatable("color.minecraft." + dye.getName()).withColor(rgb);
            }
        }
        // For example, 0x123456 is shown as "#123456".
        return Component.literal(String.format(Locale.ROOT, "#%06X", rgb)).withColor(rgb);
    }

    private void updateLines() {
        List<String> l = new ArrayList<>();
        for (EditBox box : lines) {
            l.add(box.getValue());
        }
        // The design's lines are replaced in full, one entry per box, empty boxes included.
        design = design.withLines(l);
    }

    private void done() {
        // The boxes are read again so the submitted design holds exactly what they show.
        updateLines();
        sign.submit(design, automation);
        onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the editor is open.
        return false;
    }

    /** Closes when the sign is gone. */
    @Override
    public void tick() {
        super.tick();
        // Closing is checked every tick, so the editor shuts as soon as the target reports the
        // sign gone; the minecraft check skips this before the screen is set up.
        if (sign.gone() && minecraft != null) {
            onClose();
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font,
                Component.translatable("gui.neon.sign.size_line", sign.width(), sign.height())
                        .copy().append(" · ").append(title), width / 2, 6, 0xFFFFFF);

        // The preview is drawn first, and its return value picks a grey room line or a red
        // overflow warning just above the text boxes.
        boolean fits = renderPreview(g);
        Component status = fits
                ? Component.translatable("gui.neon.sign.room", rows(), columns())
                : Component.translatable("gui.neon.sign.overflow");
        g.drawCenteredString(font, status, width / 2, 74, fits ? 0xA0A0A0 : 0xFF6060);
    }

    /** Rows the face offers, capped at the line limit. */
    private int rows() {
        // Scale 1 is passed to TextLayout.rows, and the result never exceeds the line limit.
        return Math.min(maxLines(), TextLayout.rows(sign.height(), sign.padding(design), 1));
    }

    private int columns() {
        return TextLayout.columns(sign.width(), sign.padding(design), SignFont.metrics(), 77);
    }

    /**
     * Draws the board preview with its frame and text, snapped to whole physical pixels;
     * returns whether the text fits.
     */
    private boolean renderPreview(GuiGraphics g) {
        // Each block is 16 sign pixels. Example: a 3x1 sign at GUI scale 2 gives min(480/48,
        // 100/16) = 6.25, floored to 6 physical pixels per sign pixel, so k = 3 and the board is
        // 144 by 48 units.
        int signW = sign.width() * TextLayout.PIXELS_PER_BLOCK;
        int signH = sign.height() * TextLayout.PIXELS_PER_BLOCK;
        int areaH = PREVIEW_H - 14;
        double gs = minecraft != null ? minecraft.getWindow().getGuiScale() : 1.0;
        // Integer screen scale where it fits — pixel art on whole pixels — else largest fit.
        int screenPx = (int) Math.floor(Math.min(PREVIEW_W * gs / signW, areaH * gs / signH));
        // A 16x8 sign at scale 2 floors to 0, so the largest fitting fraction is used instead:
        // min(240/256, 50/128) = 0.390625.
        float k = screenPx >= 1 ? (float) (screenPx / gs)
                : Math.min((float) PREVIEW_W / signW, (float) areaH / signH);
        float w = signW * k;
        float h = signH * k;
        // The origin is snapped to a physical pixel so the sign pixels line up with the screen
        // grid.
        float x0 = snap(width / 2.0F - w / 2.0F, gs);
        float y0 = snap(20.0F + (areaH - h) / 2.0F, gs);

        g.blitSprite(PANEL, Mth.floor(x0) - PANEL_PAD, Mth.floor(y0) - PANEL_PAD,
                Mth.ceil(w) + PANEL_PAD * 2, Mth.ceil(h) + PANEL_PAD * 2);
        drawBoard(g, x0, y0, k);

        // The frame is drawn as four edge bands at least one physical pixel thick, even when its
        // scaled width is thinner.
        SignFrames.byId(design.frame()).ifPresent(f -> {
            float t = Math.max(1.0F / (float) gs, f.width() * k);
            int c = 0xFF000000 | f.previewRgb();
            fill(g, x0, y0, x0 + w, y0 + t, c);
            fill(g, x0, y0 + h - t, x0 + w, y0 + h, c);
            fill(g, x0, y0, x0 + t, y0 + h, c);
            fill(g, x0 + w - t, y0, x0 + w, y0 + h, c);
        });

        int padding = sign.padding(design);
        // The layout uses the same lines, doubling, alignment, size and padding as the painted
        // text, so fits matches what is drawn.
        TextLayout.Layout layout = TextLayout.layout(design.visibleLines(), SignFont.metrics(), 1,
                design.doubled(), design.alignment(), sign.width(), sign.height(), padding);

        // The text is painted in sign-pixel space, turned into coloured rectangles, and each one
        // is scaled by k onto the board.
        for (Treatments.Rect r : Treatments.rects(SignTextMesh.paint(design, design.visibleLines(), sign.width(), sign.height(), padding, boardRgb), signW, signH)) {
            fill(g, x0 + r.x() * k, y0 + r.y() * k,
                    x0 + (r.x() + r.width()) * k, y0 + (r.y() + r.height()) * k, 0xFF000000 | r.rgb());
        }
        return layout.fits();
    }

    /** The board material for the current design. */
    private SignMaterial material() {
        return sign.material(design);
    }

    /**
     * Draws the board blocks and their trim from the block atlas in one buffer, picking a texture
     * variant per block by a position hash.
     */
    private void drawBoard(GuiGraphics g, float x0, float y0, float k) {
        SignMaterial m = material();
        // Board textures are read from the block atlas, the same one the world uses.
        TextureAtlas atlas = Minecraft.getInstance()
                .getModelManager().getAtlas(InventoryMenu.BLOCK_ATLAS);

        // Variants up to the first missing texture.
        List<TextureAtlasSprite> boards = new ArrayList<>();
        for (int v = 0; v < VARIANT_WEIGHTS.length; v++) {
            // Variant 0 is the plain board id and later ones add "_1", "_2" and so on. Variant 0
            // is always kept, so the list is never empty.
            TextureAtlasSprite s = atlas.getSprite(v == 0 ? m.board() : m.board().withSuffix("_" + v));
            if (v > 0 && s.contents().name().equals(MissingTextureAtlasSprite.getLocation())) {
                break;
            }
            boards.add(s);
        }
        int total = 0;
        // Only the weights of the variants found are summed: four variants give 10, one gives 4,
        // so total is never zero.
        for (int v = 0; v < boards.size(); v++) {
            total += VARIANT_WEIGHTS[v];
        }

        RenderSystem.setShaderTexture(0, InventoryMenu.BLOCK_ATLAS);
        // The shader and texture must be set before the buffer is drawn at the end.
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        var mat = g.pose().last().pose();
        var b = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_TEX);

        // Screen size of one block, in GUI units.
        float t = TextLayout.PIXELS_PER_BLOCK * k;
        // Every block on the board, variant chosen by weighted position hash.
        for (int by = 0; by < sign.height(); by++) {
            for (int bx = 0; bx < sign.width(); bx++) {
                // The hash depends only on block position, so each block keeps its variant from
                // frame to frame. Walking the weights: r = 5 with total 10 passes variant 0 (5 - 4
                // = 1) and stops at variant 1, since 1 < 3.
                int r = Math.floorMod(bx * 73856093 ^ by * 19349663, total);
                int v = 0;
                while (r >= VARIANT_WEIGHTS[v]) {
                    r -= VARIANT_WEIGHTS[v++];
                }
                quad(b, mat, x0 + bx * t, y0 + by * t, t, t, boards.get(v), 0, 16, 0, 16, false);
            }
        }

        // Trim along the outer edges, unless the material brings its own models.
        if (!m.extras().ownModels()) {
            TextureAtlasSprite trim = atlas.getSprite(m.trim());
            float bw = 2 * k;
            float right = x0 + sign.width() * t - bw;
            float bottom = y0 + sign.height() * t - bw;
            for (int by = 0; by < sign.height(); by++) {
                // The side strips use the trim's top two texel rows (0..2) for the left edge and
                // its bottom rows (14..16) for the right, turned so they run vertically.
                quad(b, mat, x0, y0 + by * t, bw, t, trim, 0, 16, 0, 2, true);
                quad(b, mat, right, y0 + by * t, bw, t, trim, 0, 16, 14, 16, true);
            }
            for (int bx = 0; bx < sign.width(); bx++) {
                // Top and bottom strips use the same texel rows without turning.
                quad(b, mat, x0 + bx * t, y0, t, bw, trim, 0, 16, 0, 2, false);
                quad(b, mat, x0 + bx * t, bottom, t, bw, trim, 0, 16, 14, 16, false);
            }
        }
        // All block and trim quads go out in this single draw call.
        BufferUploader.drawWithShader(b.buildOrThrow());
    }

    /** One atlas-sprite quad; UVs in sprite pixels (16 per block), turned rotates the texture. */
    private static void quad(BufferBuilder b, Matrix4f mat,
                             float x, float y, float w, float h, TextureAtlasSprite s,
                             float u0, float u1, float v0, float v1, boolean turned) {
        // Sprite pixels 0..16 map to the sprite's own 0..1 span within the atlas.
        float a0 = s.getU(u0 / 16.0F);
        float a1 = s.getU(u1 / 16.0F);
        float c0 = s.getV(v0 / 16.0F);
        float c1 = s.getV(v1 / 16.0F);
        // Turned swaps the roles of U and V so a horizontal texture strip runs down a tall quad.
        if (turned) {
            b.addVertex(mat, x, y, 0).setUv(a1, c0);
            b.addVertex(mat, x, y + h, 0).setUv(a0, c0);
            b.addVertex(mat, x + w, y + h, 0).setUv(a0, c1);
            b.addVertex(mat, x + w, y, 0).setUv(a1, c1);
        } else {
            b.addVertex(mat, x, y, 0).setUv(a0, c0);
            b.addVertex(mat, x, y + h, 0).setUv(a0, c1);
            b.addVertex(mat, x + w, y + h, 0).setUv(a1, c1);
            b.addVertex(mat, x + w, y, 0).setUv(a1, c0);
        }
    }

    /** Fills a rectangle with float coordinates by scaling the pose. */
    private static void fill(GuiGraphics g, float x1, float y1, float x2, float y2, int argb) {
        // GuiGraphics.fill takes whole numbers, so a unit square is scaled through the pose to get
        // fractional edges.
        g.pose().pushPose();
        g.pose().translate(x1, y1, 0);
        g.pose().scale(x2 - x1, y2 - y1, 1);
        g.fill(0, 0, 1, 1, argb);
        g.pose().popPose();
    }

    /** Nearest physical pixel, in logical coordinates. */
    private static float snap(float v, double guiScale) {
        // Example: 10.3 at GUI scale 2 is 20.6 physical pixels, rounded to 21, which gives 10.5.
        return (float) (Math.round(v * guiScale) / guiScale);
    }

    /**
     * Adapts a placed controller block entity to the editor.
     */
    private record SignTarget(SignControllerBlockEntity sign) implements Target {

        @Override
        public SignDesign design() {
            return sign.design();
        }

        @Override
        public int width() {
            return sign.width();
        }

        @Override
        public int height() {
            return sign.height();
        }

        @Override
        public int padding(SignDesign design) {
            return SignAccess.textPadding(sign.getBlockState(), design);
        }

        @Override
        public List<String> frames() {
            // A signboard block supplies its frames for its state; any other block offers only
            // "neon:none", which hides the frame picker.
            return sign.getBlockState().getBlock() instanceof SignboardBlock b
                    ? b.frames(sign.getBlockState()) : List.of("neon:none");
        }

        @Override
        public SignMaterial material(SignDesign design) {
            // A signboard block's own material wins over the design.
            if (sign.getBlockState().getBlock() instanceof SignboardBlock b) {
                return b.material();
            }
            // Other blocks: the material of the design's backing.
            return SignMaterials.byBacking(design.backing()).map(SignMaterials.Board::material)
                    .orElse(SignMaterials.OAK.material());
        }

        @Override
        public boolean showsAutomation() {
            LocalPlayer player = Minecraft.getInstance().player;
            // The toggle shows when the sign has no owner, the local player owns it, or the player
            // has permission level 2.
            return player != null && (sign.owner() == null || sign.owner().equals(player.getUUID())
                    || player.hasPermissions(2));
        }

        @Override
        public boolean automation() {
            return sign.acceptsAutomation();
        }

        @Override
        public boolean gone() {
            return sign.isRemoved();
        }

        @Override
        public void submit(SignDesign design, boolean automation) {
            // The edit is sent to the server as an EditSign payload addressed by the block's
            // position.
            PacketDistributor.sendToServer(new SignPayloads.EditSign(sign.getBlockPos(), design, automation));
        }
    }

}
