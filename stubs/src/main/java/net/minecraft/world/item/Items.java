/* Stand-in for Minecraft's Items: the vanilla items the mod names (and those the stand-in's vanilla tags list), registered under their minecraft ids. */
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /**
     * Piston is the only BlockItem in this stub. In Minecraft the other block entries below, such
     * as planks, glass, lever and comparator, are BlockItems too.
     */
    public static final Item PISTON = register("piston", new BlockItem(Blocks.PISTON, new Item.Properties()));
    /**
     * Apple and bread carry no food properties in this stub, unlike Minecraft, where they are
     * edible.
     */
    public static final Item APPLE = register("apple", new Item(new Item.Properties()));
    public static final Item BLACK_STAINED_GLASS_PANE = register("black_stained_glass_pane", new Item(new Item.Properties()));
    public static final Item BONE_MEAL = register("bone_meal", new Item(new Item.Properties()));
    public static final Item BOOK = register("book", new Item(new Item.Properties()));
    public static final Item BREAD = register("bread", new Item(new Item.Properties()));
    /**
     * Bucket, flint and steel, spyglass and writable book are plain Items in this stub. They lack
     * the use behaviour of Minecraft's own item classes, and only their stack size or durability
     * matches.
     */
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item CLAY_BALL = register("clay_ball", new Item(new Item.Properties()));
    public static final Item COMMAND_BLOCK = register("command_block", new Item(new Item.Properties()));
    public static final Item COMPARATOR = register("comparator", new Item(new Item.Properties()));
    public static final Item DARK_OAK_PLANKS = register("dark_oak_planks", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item(new Item.Properties().durability(64)));
    public static final Item GLOWSTONE = register("glowstone", new Item(new Item.Properties()));
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item HONEYCOMB = register("honeycomb", new Item(new Item.Properties()));
    public static final Item IRON_AXE = register("iron_axe", new AxeItem(new Item.Properties().durability(250)));
    public static final Item IRON_BARS = register("iron_bars", new Item(new Item.Properties()));
    public static final Item LEVER = register("lever", new Item(new Item.Properties()));
    public static final Item NETHER_STAR = register("nether_star", new Item(new Item.Properties()));
    public static final Item OAK_PLANKS = register("oak_planks", new Item(new Item.Properties()));
    /**
     * Stacks to 64 in this stub, while Minecraft's oak sign stacks to 16.
     */
    public static final Item OAK_SIGN = register("oak_sign", new Item(new Item.Properties()));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item REDSTONE = register("redstone", new Item(new Item.Properties()));
    public static final Item SMOOTH_STONE = register("smooth_stone", new Item(new Item.Properties()));
    public static final Item SPRUCE_PLANKS = register("spruce_planks", new Item(new Item.Properties()));
    public static final Item SPYGLASS = register("spyglass", new Item(new Item.Properties().stacksTo(1)));
    public static final Item WRITABLE_BOOK = register("writable_book", new Item(new Item.Properties().stacksTo(1)));

    // Listed in the stand-in's vanilla tags (stubs' data/c and data/minecraft), which the mod's recipes name.
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item IRON_NUGGET = register("iron_nugget", new Item(new Item.Properties()));
    public static final Item COPPER_INGOT = register("copper_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_NUGGET = register("gold_nugget", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item FEATHER = register("feather", new Item(new Item.Properties()));
    public static final Item SAND = register("sand", new Item(new Item.Properties()));
    public static final Item GLASS = register("glass", new Item(new Item.Properties()));
    public static final Item GLASS_PANE = register("glass_pane", new Item(new Item.Properties()));
    public static final Item OAK_LOG = register("oak_log", new Item(new Item.Properties()));
    /**
     * Dyes are plain Items in this stub, not Minecraft's DyeItem.
     */
    public static final Item WHITE_DYE = register("white_dye", new Item(new Item.Properties()));
    public static final Item YELLOW_DYE = register("yellow_dye", new Item(new Item.Properties()));
    public static final Item RED_DYE = register("red_dye", new Item(new Item.Properties()));
    public static final Item BLACK_DYE = register("black_dye", new Item(new Item.Properties()));
    public static final Item GREEN_DYE = register("green_dye", new Item(new Item.Properties()));
    public static final Item BROWN_DYE = register("brown_dye", new Item(new Item.Properties()));
    public static final Item BLUE_DYE = register("blue_dye", new Item(new Item.Properties()));
    public static final Item ORANGE_DYE = register("orange_dye", new Item(new Item.Properties()));
    public static final Item MAGENTA_DYE = register("magenta_dye", new Item(new Item.Properties()));
    public static final Item LIGHT_BLUE_DYE = register("light_blue_dye", new Item(new Item.Properties()));
    public static final Item LIME_DYE = register("lime_dye", new Item(new Item.Properties()));
    public static final Item PINK_DYE = register("pink_dye", new Item(new Item.Properties()));
    public static final Item GRAY_DYE = register("gray_dye", new Item(new Item.Properties()));
    public static final Item LIGHT_GRAY_DYE = register("light_gray_dye", new Item(new Item.Properties()));
    public static final Item CYAN_DYE = register("cyan_dye", new Item(new Item.Properties()));
    public static final Item PURPLE_DYE = register("purple_dye", new Item(new Item.Properties()));

    private static Item register(String path, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(path), item);
    }
}
