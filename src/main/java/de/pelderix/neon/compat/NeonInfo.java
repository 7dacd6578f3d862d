/*
 * Gathers the text and data that the guide, Jade and JEI show for this mod's blocks. Guide pages
 * come from each content area and are filtered by whether all their items are enabled. For Jade,
 * each ...Data method reads the world and writes a small tag, and the matching ...Lines method
 * reads only that tag back into translatable lines, so the key names written and read must stay in
 * step. Emblems skip the tag and read the block state directly. Tube colours for JEI are listed
 * per gas, each with every coating that gas accepts.
 */
package de.pelderix.neon.compat;

import de.pelderix.neon.electric.ElectricContent;
import de.pelderix.neon.emblem.EmblemBlockEntity;
import de.pelderix.neon.emblem.EmblemContent;
import de.pelderix.neon.emblem.EmblemFinish;
import de.pelderix.neon.emblem.ReliefBlock;
import de.pelderix.neon.era.EraContent;
import de.pelderix.neon.logic.Channels;
import de.pelderix.neon.logic.NeonColors;
import de.pelderix.neon.logic.NeonStrokes;
import de.pelderix.neon.logic.SignDesign;
import de.pelderix.neon.logic.Treatments;
import de.pelderix.neon.neon.NeonAccess;
import de.pelderix.neon.neon.NeonContent;
import de.pelderix.neon.neon.NeonPieceBlockEntity;
import de.pelderix.neon.neon.PieceDrawing;
import de.pelderix.neon.neon.RedstoneMode;
import de.pelderix.neon.neon.TransformerBlockEntity;
import de.pelderix.neon.registry.ModRegistry;
import de.pelderix.neon.sign.SignContent;
import de.pelderix.neon.sign.SignPlane;
import de.pelderix.neon.workshop.EaselBlock;
import de.pelderix.neon.workshop.EaselBlockEntity;
import de.pelderix.neon.workshop.PaintTinBlock;
import de.pelderix.neon.workshop.PaintTinBlockEntity;
import de.pelderix.neon.workshop.PaintTinItem;
import de.pelderix.neon.workshop.WorkshopContent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Shared info for the guide pages, the Jade tooltips and the JEI tube colours.
 * Jade data is a small {@link CompoundTag} snapshot per block, turned into
 * translatable lines by the matching {@code ...Lines} method.
 */
public final class NeonInfo {

    /** A guide page: the items it teaches, and the paragraphs shown for it. */
    public record Page(List<Item> items, List<String> keys) {
        /**
         * A page with no items counts as enabled, since allMatch on an empty stream is true.
         */
        public boolean enabled() {
            return items.stream().allMatch(ModRegistry::enabled);
        }
    }

    private NeonInfo() {
    }

    // ------------------------------------------------------------------
    // The guide
    // ------------------------------------------------------------------

    /** Every content area's guide pages, in order. */
    public static List<Page> allPages() {
        // The content areas' pages are concatenated in this fixed order, and callers receive them
        // in that order.
        return Stream.of(
                        SignContent.infoPages(),
                        EmblemContent.infoPages(),
                        NeonContent.infoPages(),
                        EraContent.infoPages(),
                        ElectricContent.infoPages(),
                        WorkshopContent.infoPages()
                )
                .flatMap(List::stream)
                .toList();
    }

    /** The pages whose items are all enabled. */
    public static List<Page> pages() {
        // Recomputes allPages on each call and drops any page that holds even one disabled item.
        return allPages().stream().filter(Page::enabled).toList();
    }

    /** A stack of every registered item that is disabled. */
    public static List<ItemStack> hidden() {
        List<ItemStack> out = new ArrayList<>();
        // Walks every registered item entry in registry order and keeps those that ModRegistry
        // reports as disabled, as one single-item stack each.
        ModRegistry.ITEMS.getEntries().forEach(item -> {
            if (!ModRegistry.enabled(item.get())) {
                out.add(new ItemStack(item.get()));
            }
        });
        return out;
    }

    // ------------------------------------------------------------------
    // Jade
    // ------------------------------------------------------------------

    public static final String SIGN = "sign";
    public static final String EMBLEM = "emblem";
    public static final String NEON = "neon";
    public static final String WORKSHOP = "workshop";

    /** The Jade provider ids. */
    public static List<String> jadeUids() {
        return List.of(SIGN, EMBLEM, NEON, WORKSHOP);
    }

    /** The {@code CompoundTag} key a provider's data rides under. */
    public static String dataKey(String uid) {
        // Prefixes the provider id, so SIGN gives the key neon_sign.
        return "neon_" + uid;
    }

    // ---------------------------------------------------------------- signs

    /** Snapshot of the sign controlling the position; empty when there is none. */
    public static CompoundTag signData(LevelReader level, BlockPos any) {
        // The tag stays empty when no sign controls the position; signLines treats a missing width
        // as that case and returns no lines.
        CompoundTag data = new CompoundTag();
        SignPlane.controllerOf(level, any).ifPresent(sign -> {
            SignDesign design = sign.design();
            data.putInt("width", sign.width());
            data.putInt("height", sign.height());
            data.putString("treatment", design.treatment());
            // The light mode is stored lower-cased; signLines compares it against redstone to pick
            // the redstone lit line.
            data.putString("light", design.light().name().toLowerCase(Locale.ROOT));
            data.putBoolean("lit", sign.lit());
            // Channel settings are written only for designs whose light is not OFF, so such a sign
            // never gets a mode key and never shows a channels line.
            if (design.light() != SignDesign.Light.OFF) {
                putChannels(data, design.channels());
            }
            data.putString("owner", sign.ownerName());
            // Only the number of editors is stored, not who they are.
            data.putInt("editors", sign.editors().size());
        });
        return data;
    }

    /** Translatable Jade lines for a sign, from {@link #signData}. */
    public static List<Component> signLines(CompoundTag data) {
        List<Component> out = new ArrayList<>();
        if (!data.contains("width")) {
            return out;
        }
        out.add(Component.translatable("jade.neon.sign.size",
                data.getInt("width"), data.getInt("height")));

        String treatment = data.getString("treatment");
        // There are three cases. A treatment that does not parse as a resource location is shown
        // raw. A known one uses the sign treatment key built from its path. Any other uses the
        // electric style key, with the raw string as fallback, so for a:b the key ends in b.
        ResourceLocation id = ResourceLocation.tryParse(treatment);
        Component name = id == null
                ? Component.literal(treatment)
                : Treatments.known(treatment)
                        ? Component.translatable("gui.neon.sign.treatment." + id.getPath())
                        : Component.translatableWithFallback(
                                "message.neon.electric.style." + id.getPath(), treatment);
        out.add(Component.translatable("jade.neon.sign.style", name));

        String owner = data.getString("owner");
        out.add(owner.isEmpty()
                ? Component.translatable("jade.neon.sign.no_owner")
                : Component.translatable("jade.neon.sign.owner", owner));
        // Zero editors, which is also what a missing key reads as, adds no line.
        int editors = data.getInt("editors");
        if (editors > 0) {
            out.add(Component.translatable("jade.neon.sign.editors", editors));
        }
        boolean redstone = "redstone".equals(data.getString("light"));
        out.add(litLine(data.getBoolean("lit"), redstone));
        // The channels line needs both lit and a stored mode, so an unlit sign hides its channel
        // settings.
        if (data.getBoolean("lit") && data.contains("mode")) {
            out.add(channelsLine(data));
        }
        return out;
    }

    // ---------------------------------------------------------------- emblem

    /** Jade lines for an emblem: the held item, the finish and, for copper, its stage. */
    public static List<Component> emblemLines(Level level, BlockPos pos, BlockState state) {
        List<Component> out = new ArrayList<>();
        // Blocks that are not reliefs get no lines.
        if (!(state.getBlock() instanceof ReliefBlock relief)) {
            return out;
        }
        // A missing holder entity is shown the same as an empty emblem.
        EmblemBlockEntity entity = relief.holder(level, state, pos);
        ItemStack item = entity == null ? ItemStack.EMPTY : entity.item();
        out.add(item.isEmpty()
                ? Component.translatable("jade.neon.emblem.empty")
                : Component.translatable("jade.neon.emblem.item", item.getHoverName()));

        EmblemFinish finish = state.getValue(ReliefBlock.FINISH);
        out.add(Component.translatable("jade.neon.emblem.finish",
                Component.translatable("jade.neon.finish." + finish.getSerializedName())));

        if (finish == EmblemFinish.COPPER) {
            // The stage key ends with the oxidation property's value as a string.
            Component stage = Component.translatable(
                    "tooltip.neon.copper." + state.getValue(ReliefBlock.OXIDATION));
            // A waxed emblem wraps the stage in the waxed line; otherwise the bare stage is the
            // line.
            out.add(state.getValue(ReliefBlock.WAXED)
                    ? Component.translatable("jade.neon.emblem.waxed", stage)
                    : stage);
        }
        return out;
    }

    // ------------------------------------------------------------------ neon

    /** Snapshot of a neon piece or transformer; empty for any other block. */
    public static CompoundTag neonData(Level level, BlockPos any) {
        CompoundTag data = new CompoundTag();
        // The block entity at the looked-at position decides which kind is recorded.
        BlockEntity be = level.getBlockEntity(any);

        if (be instanceof NeonPieceBlockEntity piece) {
            data.putString("kind", "piece");

            ListTag tubes = new ListTag();
            for (NeonColors.Tube tube : tubesIn(piece.drawing())) {
                // Each tube is stored as its gas id, plus a slash and the coating id when coated;
                // tubeName splits it back at the first slash.
                tubes.add(StringTag.valueOf(
                        tube.gas().id() + (tube.coating() == null ? "" : "/" + tube.coating().id())));
            }
            data.put("tubes", tubes);
            // Size is written only when NeonAccess reports one; size[0] is the width and size[1]
            // the height.
            NeonAccess.signSize(level, any).ifPresent(size -> {
                data.putInt("width", size[0]);
                data.putInt("height", size[1]);
            });
        } else if (be instanceof TransformerBlockEntity) {
            data.putString("kind", "transformer");
            // The redstone key is absent when no mode is reported.
            NeonAccess.redstoneMode(level, any)
                    .ifPresent(mode -> data.putString("redstone", mode.id()));
        } else {
            // Any other block returns an empty tag before lit is written, so neonLines finds no
            // kind and adds nothing.
            return data;
        }

        // Both kinds share lit and the channel settings; channels are written only when NeonAccess
        // reports a config.
        data.putBoolean("lit", NeonAccess.lit(level, any));
        NeonAccess
               .channels(level, any)
               .ifPresent(config -> putChannels(data, config));
        return data;
    }

    /** Translatable Jade lines for the neon pieces, from {@link #neonData}. */
    public static List<Component> neonLines(CompoundTag data) {
        List<Component> out = new ArrayList<>();
        String kind = data.getString("kind");
        boolean lit = data.getBoolean("lit");

        if (kind.equals("piece")) {
            out.add(litLine(lit, false));
            // Reads the tubes as a string list, matching how neonData wrote them.
            ListTag tubes = data.getList("tubes", Tag.TAG_STRING);
            if (tubes.isEmpty()) {
                out.add(Component.translatable("jade.neon.neon.no_tube"));
            }
            for (int i = 0; i < tubes.size(); i++) {
                out.add(Component.translatable("jade.neon.neon.tube", tubeName(tubes.getString(i))));
            }
            // A missing width or height reads as 0, so a single-cell piece (1 by 1) shows no size
            // line, while a 2 by 1 piece does.
            if (data.getInt("width") > 1 || data.getInt("height") > 1) {
                out.add(Component.translatable("jade.neon.sign.size",
                        data.getInt("width"), data.getInt("height")));
            }
            // Pieces show channel settings only while lit; transformers below show them whenever a
            // mode is stored.
            if (lit && data.contains("mode")) {
                out.add(channelsLine(data));
            }
        } else if (kind.equals("transformer")) {
            out.add(Component.translatable(
                    lit ? "neon.transformer.on" : "neon.transformer.off"));
            out.add(Component.translatable("neon.transformer.redstone",
                    Component.translatable(RedstoneMode.byId(data.getString("redstone")).key())));
            if (data.contains("mode")) {
                out.add(channelsLine(data));
            }
        }
        return out;
    }

    /**
     * The distinct tubes whose strokes touch this piece's cell, in order of first
     * appearance.
     */
    public static List<NeonColors.Tube> tubesIn(PieceDrawing piece) {
        // A LinkedHashSet drops repeated tubes while keeping the order in which strokes first
        // reach this cell.
        Set<NeonColors.Tube> out = new LinkedHashSet<>();
        List<NeonColors.Tube> segments = piece.drawing().segments();
        for (NeonStrokes.Stroke stroke : piece.drawing().strokes()) {
            // Strokes that point at a segment index outside the segment list are skipped rather
            // than indexed.
            if (stroke.segment() < 0 || stroke.segment() >= segments.size()) {
                continue;
            }
            // One pixel inside the cell is enough; the break stops the scan of that stroke's
            // remaining pixels.
            for (int[] px : stroke.pixels()) {
                if (piece.inCell(px[0], px[1])) {
                    out.add(segments.get(stroke.segment()));
                    break;
                }
            }
        }
        // Returns an unmodifiable list copied from the set.
        return List.copyOf(out);
    }

    /** Names a tube id of the form {@code gas} or {@code gas/coating}. */
    private static Component tubeName(String id) {
        // For x/y the gas key is neon.gas.x and the coating colour key is color.minecraft.y; with
        // no slash the whole id is the gas.
        int slash = id.indexOf('/');
        Component gas = Component.translatable("neon.gas." + (slash < 0 ? id : id.substring(0, slash)));
        return slash < 0
                ? gas
                : Component.translatable("jade.neon.neon.coated", gas,
                        Component.translatable("color.minecraft." + id.substring(slash + 1)));
    }

    // -------------------------------------------------------------- workshop

    /** Snapshot of an easel or a row of paint tins; empty for any other block. */
    public static CompoundTag workshopData(Level level, BlockPos any) {
        CompoundTag data = new CompoundTag();
        BlockState state = level.getBlockState(any);

        if (state.getBlock() instanceof EaselBlock) {
            // The easel's block entity sits at its lower part, found with EaselBlock.lower from
            // whichever part was looked at.
            BlockEntity be = level.getBlockEntity(EaselBlock.lower(state, any));
            if (!(be instanceof EaselBlockEntity easel)) {
                return data;
            }
            data.putString("kind", "easel");
            data.putBoolean("pattern", easel.hasPattern());
            List<String> lines = easel.design().visibleLines();
            // Only the first visible line of a pattern is kept; a pattern with no visible lines
            // leaves no first key and shows as blank.
            if (easel.hasPattern() && !lines.isEmpty()) {
                data.putString("first", lines.get(0));
            }
            // Preview size is written even without a pattern, but workshopLines shows it only when
            // a pattern exists.
            data.putInt("width", easel.previewWidth());
            data.putInt("height", easel.previewHeight());
            return data;
        }

        if (state.getBlock() instanceof PaintTinBlock) {
            // TINS in the block state gives how many tins stand here, and so the length of the
            // coats array.
            int tinCount = state.getValue(PaintTinBlock.TINS);
            data.putString("kind", "tins");
            int[] coats = new int[tinCount];
            for (int i = 0; i < tinCount; i++) {
                // Each slot reads its coats from the block entity; without a paint tin entity,
                // every slot is reported as full.
                coats[i] = level.getBlockEntity(any) instanceof PaintTinBlockEntity tins
                        ? tins.coats(i)
                        : PaintTinItem.fullCoats();
            }
            data.putIntArray("coats", coats);
        }
        return data;
    }

    /** Translatable Jade lines for the workshop, from {@link #workshopData}. */
    public static List<Component> workshopLines(CompoundTag data) {
        List<Component> out = new ArrayList<>();
        // A missing kind reads as an empty string and falls to the default, which adds no lines.
        switch (data.getString("kind")) {
            case "easel" -> {
                if (!data.getBoolean("pattern")) {
                    out.add(Component.translatable("jade.neon.easel.empty"));
                } else {
                    out.add(data.contains("first")
                            ? Component.translatable("jade.neon.easel.pattern", data.getString("first"))
                            : Component.translatable("jade.neon.easel.blank"));
                    out.add(Component.translatable("jade.neon.easel.size",
                            data.getInt("width"), data.getInt("height")));
                }
            }
            case "tins" -> {
                // Adds one line per tin in stored order; zero coats uses the empty key, and any
                // other count shows the coats out of the full amount.
                for (int coats : data.getIntArray("coats")) {
                    out.add(Component.translatable(
                            coats == 0 ? "tooltip.neon.paint_tin.empty" : "tooltip.neon.paint_tin.coats",
                            coats, PaintTinItem.fullCoats()));
                }
            }
            default -> { }
        }
        return out;
    }

    // ----------------------------------------------------------------- shared

    private static void putChannels(CompoundTag data, Channels.Config config) {
        // The lower-cased mode name is what channelsLine switches on.
        data.putString("mode", config.mode().name().toLowerCase(Locale.ROOT));
        data.putInt("channels", config.channels());
        data.putInt("flash", config.flashTicks());
        data.putInt("step", config.stepTicks());
    }

    /**
     * Picks one of four keys; the redstone variants are used only when the caller passes true,
     * which signLines does for the redstone light mode.
     */
    private static Component litLine(boolean lit, boolean redstone) {
        if (redstone) {
            return Component.translatable(
                    lit ? "jade.neon.lit_redstone" : "jade.neon.unlit_redstone");
        }
        return Component.translatable(lit ? "jade.neon.lit" : "jade.neon.unlit");
    }

    /** Describes the channel mode stored by {@link #putChannels}; flash time is shown in seconds. */
    private static Component channelsLine(CompoundTag data) {
        // Flash ticks are divided by 20 and shown with one decimal, so 30 ticks reads 1.5; unknown
        // or missing modes fall to steady.
        return switch (data.getString("mode")) {
            case "chase" -> Component.translatable("jade.neon.mode.chase",
                    data.getInt("channels"), data.getInt("step"));
            case "flash" -> Component.translatable("jade.neon.mode.flash",
                    String.format(Locale.ROOT, "%.1f", data.getInt("flash") / 20.0));
            case "buzz" -> Component.translatable("jade.neon.mode.buzz");
            default -> Component.translatable("jade.neon.mode.steady");
        };
    }

    // ------------------------------------------------------------- tube swatches

    /** A gas, optionally with a phosphor coating, and how it is shown in JEI. */
    public record TubeColor(NeonColors.Gas gas, @Nullable NeonColors.Phosphor coating) {

        /** The colour when lit, and when unlit. */
        public int lit() {
            return NeonColors.lit(gas, coating);
        }

        public int unlit() {
            // The unlit colour depends only on the coating, so every uncoated tube shares one
            // unlit colour.
            return NeonColors.unlit(coating);
        }

        /** The gas name, clear or with its coating colour. */
        public Component name() {
            Component g = Component.translatable("neon.gas." + gas.id());
            return coating == null
                    ? Component.translatable("jei.neon.tube_colors.clear", g)
                    : Component.translatable("jei.neon.tube_colors.coated", g,
                            Component.translatable("color.minecraft." + coating.id()));
        }

        /** The lit colour as a hex code. */
        public Component litLine() {
            // Formats the colour as six upper-case hex digits with zero padding, so 0x00AB12
            // becomes #00AB12.
            return Component.translatable("jei.neon.tube_colors.lit",
                    String.format(Locale.ROOT, "#%06X", lit()));
        }

        public Component unlitLine() {
            // Uncoated tubes read as glass when unlit, and coated ones as milky.
            return Component.translatable("jei.neon.tube_colors.unlit",
                    Component.translatable(coating == null
                            ? "jei.neon.tube_colors.glass"
                            : "jei.neon.tube_colors.milky"));
        }
    }

    /** Every gas uncoated, each followed by every coating it accepts. */
    public static List<TubeColor> tubeColors() {
        List<TubeColor> out = new ArrayList<>();
        // Order follows the enum declarations: each gas uncoated first, then its accepted coatings
        // in Phosphor order.
        for (NeonColors.Gas gas : NeonColors.Gas.values()) {
            out.add(new TubeColor(gas, null));
            for (NeonColors.Phosphor phosphor : NeonColors.Phosphor.values()) {
                if (NeonColors.accepts(gas, phosphor)) {
                    out.add(new TubeColor(gas, phosphor));
                }
            }
        }
        return out;
    }
}
