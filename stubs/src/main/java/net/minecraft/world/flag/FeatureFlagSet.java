/* Stand-in for Minecraft's FeatureFlagSet: a set of feature flags as a bit mask. */
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet(0L);

    private final long mask;

    FeatureFlagSet(long mask) {
        this.mask = mask;
    }

    public static FeatureFlagSet of() {
        return EMPTY;
    }

    public static FeatureFlagSet of(FeatureFlag flag) {
        return new FeatureFlagSet(1L << flag.index);
    }

    /**
     * Unlike Minecraft, this stub makes no universe check; Minecraft throws when joining sets from
     * different registries.
     */
    public FeatureFlagSet join(FeatureFlagSet other) {
        return new FeatureFlagSet(mask | other.mask);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureFlagSet s && s.mask == mask;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mask);
    }
}
