/* Stand-in for Minecraft's FeatureFlag: one named feature toggle, a bit in its registry's mask. */
package net.minecraft.world.flag;

public class FeatureFlag {
    final int index;

    FeatureFlag(int index) {
        this.index = index;
    }
}
