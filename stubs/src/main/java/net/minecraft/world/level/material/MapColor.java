/* Stand-in for Minecraft's MapColor: the colours blocks show on maps, each with an id and an RGB value. */
package net.minecraft.world.level.material;

/**
 * Only some of Minecraft's map colours are defined in this stub, and none of its lookup-by-id or
 * shading methods.
 */
public class MapColor {
    private static final MapColor[] MATERIAL_COLORS = new MapColor[64];

    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor SAND = new MapColor(2, 16247203);
    public static final MapColor FIRE = new MapColor(4, 16711680);
    public static final MapColor METAL = new MapColor(6, 10987431);
    public static final MapColor SNOW = new MapColor(8, 16777215);
    public static final MapColor STONE = new MapColor(11, 7368816);
    public static final MapColor WOOD = new MapColor(13, 9402184);
    public static final MapColor QUARTZ = new MapColor(14, 16776437);
    public static final MapColor COLOR_ORANGE = new MapColor(15, 14188339);
    public static final MapColor COLOR_YELLOW = new MapColor(18, 15066419);
    public static final MapColor COLOR_BLUE = new MapColor(25, 3361970);
    public static final MapColor COLOR_BROWN = new MapColor(26, 6704179);
    public static final MapColor COLOR_GREEN = new MapColor(27, 6717235);
    public static final MapColor COLOR_RED = new MapColor(28, 10040115);
    public static final MapColor COLOR_BLACK = new MapColor(29, 1644825);
    public static final MapColor PODZOL = new MapColor(34, 8476209);
    public static final MapColor TERRACOTTA_RED = new MapColor(47, 9321518);

    public final int col;
    public final int id;

    private MapColor(int id, int col) {
        if (id < 0 || id > 63) throw new IndexOutOfBoundsException("Map colour ID must be between 0 and 63 (inclusive)");
        this.id = id;
        this.col = col;
        MATERIAL_COLORS[id] = this;
    }
}
