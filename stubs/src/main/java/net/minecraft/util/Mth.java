/* Stand-in for Minecraft's Mth: the small math helpers (clamp, floor, ceil, modulo, lerp) the mod calls. */
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static int floor(float value) {
        return (int) Math.floor(value);
    }

    public static int ceil(float value) {
        return (int) Math.ceil(value);
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static int positiveModulo(int value, int divisor) {
        return Math.floorMod(value, divisor);
    }
}
