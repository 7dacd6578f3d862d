/* Stand-in for Minecraft's DyeColor: the sixteen dye colours with their ids, names, colours and c:dyes tags. */
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.StringRepresentable;

/**
 * Unlike NeoForge, whose getColor first asks a dye item for its own colour, this stub decides by
 * the c:dyes tags alone, so a dye item outside its tag gives null.
 */
public enum DyeColor implements StringRepresentable {
    WHITE(0, "white", 0xF9FFFE, 0xF0F0F0, 0xFFFFFF),
    ORANGE(1, "orange", 0xF9801D, 0xEB8844, 0xFF681F),
    MAGENTA(2, "magenta", 0xC74EBD, 0xC354CD, 0xFF00FF),
    LIGHT_BLUE(3, "light_blue", 0x3AB3DA, 0x6689D3, 0x9AC0CD),
    YELLOW(4, "yellow", 0xFED83D, 0xDECF2A, 0xFFFF00),
    LIME(5, "lime", 0x80C71F, 0x41CD34, 0xBFFF00),
    PINK(6, "pink", 0xF38BAA, 0xD88198, 0xFF69B4),
    GRAY(7, "gray", 0x474F52, 0x434343, 0x808080),
    LIGHT_GRAY(8, "light_gray", 0x9D9D97, 0xABABAB, 0xD3D3D3),
    CYAN(9, "cyan", 0x169C9C, 0x287697, 0x00FFFF),
    PURPLE(10, "purple", 0x8932B8, 0x7B2FBE, 0xA020F0),
    BLUE(11, "blue", 0x3C44AA, 0x253192, 0x0000FF),
    BROWN(12, "brown", 0x835432, 0x51301A, 0x8B4513),
    GREEN(13, "green", 0x5E7C16, 0x3B511A, 0x00FF00),
    RED(14, "red", 0xB02E26, 0xB3312C, 0xFF0000),
    BLACK(15, "black", 0x1D1D21, 0x1E1B1B, 0x000000);

    private static final DyeColor[] BY_ID = values();

    private final int id;
    private final String name;
    private final int textureDiffuseColor;
    private final int fireworkColor;
    private final int textColor;
    private final TagKey<Item> tag;

    DyeColor(int id, String name, int textureDiffuseColor, int fireworkColor, int textColor) {
        this.id = id;
        this.name = name;
        this.textureDiffuseColor = 0xFF000000 | textureDiffuseColor;
        this.fireworkColor = fireworkColor;
        this.textColor = textColor;
        this.tag = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "dyes/" + name));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTextColor() {
        return textColor;
    }

    /** NeoForge: the item tag {@code c:dyes/<name>}. */
    public TagKey<Item> getTag() {
        return tag;
    }

    @Nullable
    public static DyeColor byName(String name, @Nullable DyeColor fallback) {
        for (DyeColor c : BY_ID) {
            if (c.name.equals(name)) return c;
        }
        return fallback;
    }

    /** NeoForge: the colour whose dye tag holds the stack's item, or null. */
    @Nullable
    public static DyeColor getColor(ItemStack stack) {
        for (DyeColor c : BY_ID) {
            if (stack.is(c.getTag())) return c;
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
