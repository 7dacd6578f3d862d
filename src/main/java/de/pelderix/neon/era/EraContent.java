/*
 * Defines the era signboard materials and the three mount blocks, and registers all of them as
 * static fields when the class initializes. Each board goes through add, which builds a
 * SignMaterial, registers it with a block factory chosen by its mounting, and appends the
 * resulting EraBoard to the shared BOARDS list in declaration order. The helpers plaster, hanging,
 * smalt and paints derive ids, names, model paths and textures from one short key, and paints
 * repeats a definition once for every Paint colour. The mount blocks and their items are
 * registered through ModRegistry, and boards and infoPages later read the filled list.
 */
package de.pelderix.neon.era;

import de.pelderix.neon.Neon;
import de.pelderix.neon.compat.NeonInfo;
import de.pelderix.neon.logic.SignFaces;
import de.pelderix.neon.registry.ModRegistry;
import de.pelderix.neon.registry.NeonSystem;
import de.pelderix.neon.sign.SignContent;
import de.pelderix.neon.sign.SignMaterial;
import de.pelderix.neon.sign.SignMaterials;
import de.pelderix.neon.sign.SignboardBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/** Era signboard materials and the mount blocks they attach to. */
public final class EraContent {
    private EraContent() {
    }

    /**
     * Has an empty body, but calling it forces class initialization, which runs every static
     * initializer below and so registers all boards and mounts.
     */
    public static void init() {
    }

    /**
     * Pairs a registered board with its model path, its mounting and its chips and rim flags. The
     * era value is a plain string that boards(String) matches exactly: "antiquity", "guild",
     * "georgian" or "modern".
     */
    public record EraBoard(SignMaterials.Board board, String model, SignFaces.Mounting mounting, boolean chips, boolean rim, String era) {
        /** True for painted fascia boards; smalt boards are excluded. */
        public boolean drips() {
            // Fascia and smalt boards share the "era/fascia_" prefix, so the suffix check is what
            // splits them: "era/fascia_red" gives true, "era/fascia_blue_smalt" gives false, and
            // "era/plaster_red" fails the prefix.
            return model.startsWith("era/fascia_") && !model.endsWith("_smalt");
        }
    }

    /**
     * Must stay declared above every board field, because static initializers run in textual order
     * and add would otherwise hit a null list. Only add writes to it, and it is never cleared.
     */
    private static final List<EraBoard> BOARDS = new ArrayList<>();
    static final int CREAM_TEXT = 0xE8DAB0;
    static final int POMPEIAN_TEXT = 0x96261F;
    static final int BLACK_TEXT = 0x1F2225;
    static final int STONE_TEXT = 0x747474;
    static final int ENAMEL_BLUE_TEXT = 0x143897;
    static final int ENAMEL_WHITE_TEXT = 0xEEEEEA;

    /**
     * Every board definition passes through here. It builds the material, registers it with the
     * given block factory, and records the result, so boards are created and listed in the order
     * their fields appear.
     */
    private static EraBoard add(String name, String block, String english, String model, ResourceLocation board, ResourceLocation trim,
                                net.minecraft.world.level.material.MapColor map, SoundType sound, int color,
                                boolean wood, SignFaces.Mounting mount, String treatment, int text, int accent, int edge, boolean chips, boolean rim,
                                String era, java.util.function.BiFunction<SignMaterial, BlockBehaviour.Properties, ? extends SignboardBlock> kind) {
        // Wooden boards are tagged for the axe and all others for the pickaxe, so the wood flag
        // also decides which tool mines the block.
        TagKey<Block> tool = wood ? BlockTags.MINEABLE_WITH_AXE : BlockTags.MINEABLE_WITH_PICKAXE;
        SignMaterial material = new SignMaterial(name, english, NeonSystem.ERAS, board, trim, map, sound, null,
            color, wood, tool, new SignMaterial.Extras(block, english, treatment, text, accent, edge, true));
        // SignMaterials.register receives the factory, so the block class comes from the caller:
        // an EraBoardBlock variant via kind, or plain SignboardBlock for the stone tablet.
        EraBoard result = new EraBoard(SignMaterials.register(material, kind), model, mount, chips, rim, era);
        // Appending here makes list order equal declaration order, which boards() and infoPages()
        // both expose.
        BOARDS.add(result);
        return result;
    }

    /**
     * Maps each mounting to the matching EraBoardBlock constructor. The switch expression has no
     * default, so a new Mounting constant will not compile until it gets a case here.
     */
    private static java.util.function.BiFunction<SignMaterial, BlockBehaviour.Properties, ? extends SignboardBlock> kind(SignFaces.Mounting mount) {
        return switch (mount) {
            case WALL -> EraBoardBlock.Wall::new;
            case EITHER -> EraBoardBlock.Mounted::new;
            case FREE -> EraBoardBlock.Free::new;
        };
    }

    private static ResourceLocation tex(String path) {
        // For example, "plaster_red" becomes Neon.id("block/material/plaster_red").
        return Neon.id("block/material/" + path);
    }

    /**
     * The trim argument names another plaster colour: red is trimmed with black, cream and black
     * with red.
     */
    public static final EraBoard RED_PLASTER = plaster("red", "Red", 0x9C3320, MapColor.COLOR_RED, CREAM_TEXT, "black");
    public static final EraBoard CREAM_PLASTER = plaster("cream", "Cream", 0xD8C595, MapColor.SAND, POMPEIAN_TEXT, "red");
    public static final EraBoard BLACK_PLASTER = plaster("black", "Black", 0x25282B, MapColor.COLOR_BLACK, CREAM_TEXT, "red");

    /** A plaster wall panel; its trim uses another plaster colour's texture. */
    private static EraBoard plaster(String colour, String englishColour, int color, MapColor map, int text, String trim) {
        // For colour "red" this gives name "red_plaster", block "red_plaster_wall_panel", English
        // "Red Plaster Wall Panel" and model "era/plaster_red". All plaster panels are wall-only,
        // use stone sound, have no accent (-1), no edge, chips or rim, and belong to "antiquity".
        return add(colour + "_plaster", colour + "_plaster_wall_panel", englishColour + " Plaster Wall Panel", "era/plaster_" + colour,
            tex("plaster_" + colour), tex("plaster_" + trim), map, SoundType.STONE, color,
            false, SignFaces.Mounting.WALL, "neon:plain", text, -1, 0, false, false, "antiquity",
            kind(SignFaces.Mounting.WALL));
    }

    /**
     * Unlike the other boards, this one uses the plain SignboardBlock constructor instead of
     * kind(WALL). It is the only board here with an edge of 2 and a rim.
     */
    public static final EraBoard STONE_TABLET = add("stone_tablet", "stone_tablet", "Stone Tablet", "era/stone_tablet",
        tex("stone_tablet"), tex("stone_tablet"), MapColor.QUARTZ, SoundType.STONE, 0xBABBC0,
        false, SignFaces.Mounting.WALL, "neon:carved", STONE_TEXT, -1, 2, false, true, "antiquity",
        SignboardBlock::new);

    public static final EraBoard OAK_HANGING_BOARD = hanging("oak", "Oak", tex("board_oak"), 0x9F844D, MapColor.WOOD);
    public static final EraBoard SPRUCE_HANGING_BOARD = hanging("spruce", "Spruce", tex("board_spruce"), 0x675631, MapColor.PODZOL);
    public static final EraBoard DARK_OAK_HANGING_BOARD = hanging("dark_oak", "Dark Oak", tex("board_dark_oak"), 0x453623, MapColor.COLOR_BROWN);

    /** A free-hanging wooden board with wrought-iron trim. */
    private static EraBoard hanging(String kind, String wood, ResourceLocation grain, int color, MapColor map) {
        // For kind "oak": name "oak_hanging", block "oak_hanging_board", model
        // "era/hanging_board_oak". The kind parameter shadows nothing the compiler needs, because
        // kind(...) is still resolved as a method call. These boards are wooden, so they are mined
        // with an axe.
        return add(kind + "_hanging", kind + "_hanging_board", wood + " Hanging Board", "era/hanging_board_" + kind,
            grain, tex("wrought_iron"), map, SoundType.WOOD, color,
            true, SignFaces.Mounting.FREE, "neon:drop_shade", CREAM_TEXT, -1, 0, false, false, "guild", kind(SignFaces.Mounting.FREE));
    }

    /** The gold-leaf fascia board, one per paint. */
    public static final java.util.List<EraBoard> FASCIA_BOARDS = paints(paint -> add(paint.id() + "_fascia", paint.id() + "_fascia_board",
        paint.english() + " Fascia Board", "era/fascia_" + paint.id(), tex("fascia_" + paint.id()), tex("gold_leaf"),
        paint.map, SoundType.WOOD, paint.rgb, true, SignFaces.Mounting.EITHER, "neon:gilt",
        BLACK_TEXT, 0x1F2225, 0, false, false, "georgian", kind(SignFaces.Mounting.EITHER)));

    /** The paints that also come as smalt boards. */
    public static final java.util.List<Paint> SMALT_PAINTS = java.util.List.of(Paint.BLACK, Paint.BLUE, Paint.GREEN);

    /** Gilt smalt boards for black, blue and green. */
    public static final java.util.List<EraBoard> SMALT_BOARDS = java.util.List.of(
        smalt(Paint.BLACK, 0x1F2225), smalt(Paint.BLUE, 0x143897), smalt(Paint.GREEN, 0x09462C));

    /**
     * Builds a smalt variant of a fascia board. The block colour is the given ink rather than
     * paint.rgb, while the map colour still comes from the paint.
     */
    private static EraBoard smalt(Paint paint, int ink) {
        // For BLUE the model is "era/fascia_blue_smalt", so drips() is false for smalt boards even
        // though they share the fascia prefix.
        return add(paint.id() + "_smalt", paint.id() + "_smalt_board", paint.english() + " Smalt Board",
            "era/fascia_" + paint.id() + "_smalt", tex("fascia_" + paint.id() + "_smalt"), tex("gold_leaf"),
            paint.map, SoundType.WOOD, ink, true, SignFaces.Mounting.EITHER, "neon:gilt",
            BLACK_TEXT, 0x1F2225, 0, false, false, "georgian", kind(SignFaces.Mounting.EITHER));
    }

    /** A wall-only glass panel with gold-leaf trim. */
    public static final EraBoard GILT_GLASS = add("gilt_glass", "gilt_glass", "Gilt Glass", "era/gilt_glass",
        tex("gilt_glass"), tex("gold_leaf"), MapColor.COLOR_BLACK, SoundType.GLASS, 0x1F2225,
        false, SignFaces.Mounting.WALL, "neon:gilt", BLACK_TEXT, -1, 0, false, false, "georgian",
        kind(SignFaces.Mounting.WALL));

    /** Enamel panels, one per paint: light paints get blue text, dark ones white. */
    public static final java.util.List<EraBoard> ENAMEL_PANELS = paints(paint -> add(paint.id() + "_enamel",
        paint.id() + "_enamel_panel", paint.english() + " Enamel Panel", "era/enamel_" + paint.id(),
        tex("enamel_" + paint.id()), tex("wrought_iron"), paint.map, SoundType.METAL, paint.rgb,
        false, SignFaces.Mounting.EITHER, "neon:plain", paint.light() ? ENAMEL_BLUE_TEXT : ENAMEL_WHITE_TEXT, -1, 0, true, false,
        "georgian", kind(SignFaces.Mounting.EITHER)));

    /** A plain aluminum panel for the modern era. */
    public static final EraBoard ALUMINUM_PANEL = add("aluminum", "aluminum_panel", "Aluminum Panel", "era/aluminum_panel",
        tex("aluminum"), tex("aluminum"), MapColor.METAL, SoundType.METAL, 0xB4BABF, false, SignFaces.Mounting.EITHER, "neon:plain", BLACK_TEXT, -1, 0, false, false, "modern", kind(SignFaces.Mounting.EITHER));

    /**
     * Applies the definition to each Paint in declaration order, BLACK first. Each call goes
     * through add, so all eight boards of one list land in BOARDS before the next list starts.
     */
    private static java.util.List<EraBoard> paints(java.util.function.Function<Paint, EraBoard> definition) {
        java.util.List<EraBoard> out = new java.util.ArrayList<>();
        for (Paint paint : Paint.values()) {
            out.add(definition.apply(paint));
        }
        // Returns an unmodifiable copy, so the public lists cannot be changed from outside.
        return java.util.List.copyOf(out);
    }

    /** Paint colours for fascia boards and enamel panels. */
    public enum Paint {
        /**
         * The order of the constants sets the order of the fascia and enamel lists and of their
         * info pages. Renaming a constant changes the registry names derived from id().
         */
        BLACK   (0x25282B, MapColor.COLOR_BLACK,  DyeColor.BLACK),
        WHITE   (0xDEE0DF, MapColor.SNOW,         DyeColor.WHITE),
        CREAM   (0xD8C595, MapColor.SAND,         null),
        RED     (0xB02418, MapColor.COLOR_RED,    DyeColor.RED),
        BLUE    (0x22409C, MapColor.COLOR_BLUE,   DyeColor.BLUE),
        GREEN   (0x1B4C30, MapColor.COLOR_GREEN,  DyeColor.GREEN),
        YELLOW  (0xE4B420, MapColor.COLOR_YELLOW, DyeColor.YELLOW),
        BROWN   (0x52301C, MapColor.COLOR_BROWN,  DyeColor.BROWN);

        /**
         * Used as the block colour of fascia and enamel boards. The map field supplies their map
         * colour.
         */
        public final int rgb;
        public final MapColor map;
        /** The matching vanilla dye; null for cream. */
        public final DyeColor dye;

        Paint(int rgb, MapColor map, DyeColor dye) {
            this.rgb = rgb;
            this.map = map;
            this.dye = dye;
        }

        public String id() {
            // BLACK becomes "black". This string is the key in every per-paint registry name,
            // model and texture path.
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        public String english() {
            // Upper-cases the first letter and lower-cases the rest, so YELLOW becomes "Yellow".
            return name().charAt(0) + name().substring(1).toLowerCase(java.util.Locale.ROOT);
        }

        /** Light paints take dark text. */
        boolean light() {
            // Used by the enamel panels to choose text: WHITE, CREAM and YELLOW get 0x143897, and
            // every other paint gets 0xEEEEEA.
            return this == WHITE || this == CREAM || this == YELLOW;
        }
    }

    /**
     * Registered lazily through a supplier: hardness 2.0, resistance 3.0, no occlusion, and it
     * catches fire from lava. Unlike the two metal mounts below, it does not require the correct
     * tool for drops.
     */
    public static final DeferredBlock<SignPostBlock> SIGN_POST = ModRegistry.BLOCKS.register("sign_post",
        () -> new SignPostBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.WOOD).sound(SoundType.WOOD).instrument(NoteBlockInstrument.BASS)
            .strength(2.0f, 3.0f).noOcclusion().ignitedByLava()));

    /** The metal frame that boards can be fixed to from above. */
    public static final DeferredBlock<RoofFrameBlock> ROOF_FRAME = ModRegistry.BLOCKS.register("roof_frame",
        () -> new RoofFrameBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.METAL).sound(SoundType.METAL)
            .strength(3.0f, 6.0f).requiresCorrectToolForDrops().noOcclusion()));

    /** The metal mount for blade signs. */
    public static final DeferredBlock<BladeMountBlock> BLADE_MOUNT = ModRegistry.BLOCKS.register("blade_mount",
        () -> new BladeMountBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.METAL).sound(SoundType.METAL)
            .strength(3.0f, 6.0f).requiresCorrectToolForDrops().noOcclusion()));

    /**
     * These fields must come after the block fields they wrap, because at this point the static
     * initializer reads SIGN_POST, ROOF_FRAME and BLADE_MOUNT.
     */
    public static final DeferredItem<BlockItem> SIGN_POST_ITEM = mountItem(SIGN_POST);
    public static final DeferredItem<BlockItem> ROOF_FRAME_ITEM = mountItem(ROOF_FRAME);
    public static final DeferredItem<BlockItem> BLADE_MOUNT_ITEM = mountItem(BLADE_MOUNT);

    private static DeferredItem<BlockItem> mountItem(DeferredBlock<? extends net.minecraft.world.level.block.Block> block) {
        // Creates a plain block item for the mount and passes it through ModRegistry.owned, tagged
        // with the ERAS system.
        return ModRegistry.owned(NeonSystem.ERAS, ModRegistry.ITEMS.registerSimpleBlockItem(block, new Item.Properties()));
    }

    public static List<EraBoard> boards() {
        // A read-only view of the live list. Once the class has initialized, it holds every board.
        return Collections.unmodifiableList(BOARDS);
    }

    public static List<EraBoard> boards(String era) {
        // Exact string match. An unknown era returns an empty list, and the result is
        // unmodifiable.
        return BOARDS.stream().filter(board -> board.era().equals(era)).toList();
    }

    /** Info pages for every era board, then one per mount. */
    public static List<NeonInfo.Page> infoPages() {
        // Board pages come first, in BOARDS order.
        List<NeonInfo.Page> pages = new ArrayList<>();
        for (EraBoard b : BOARDS) {
            pages.add(SignContent.boardPage(b.board()));
        }
        // The DeferredItem.get() calls resolve the registered items, so this must run only after
        // item registration.
        pages.add(new NeonInfo.Page(List.of(SIGN_POST_ITEM.get()), List.of("jei.neon.sign_post.0", "jei.neon.sign_post.1")));
        pages.add(new NeonInfo.Page(List.of(ROOF_FRAME_ITEM.get()), List.of("jei.neon.roof_frame.0")));
        pages.add(new NeonInfo.Page(List.of(BLADE_MOUNT_ITEM.get()), List.of("jei.neon.blade_mount.0")));
        return pages;
    }
}
