/* Stand-in for Minecraft's FastColor: packed ARGB colour helpers. */
package net.minecraft.util;

public final class FastColor {
    private FastColor() {
    }

    /** Stand-in for FastColor.ARGB32: 0xAARRGGBB ints. */
    public static final class ARGB32 {
        private ARGB32() {
        }

        public static int opaque(int color) {
            return color | 0xFF000000;
        }
    }
}
