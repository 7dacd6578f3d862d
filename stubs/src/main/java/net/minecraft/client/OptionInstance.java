/* Stand-in for Minecraft's OptionInstance: one client setting holding its current value. */
package net.minecraft.client;

import net.minecraft.client.gui.components.Tooltip;

import org.jetbrains.annotations.Nullable;

public final class OptionInstance<T> {
    private final String caption;
    private T value;

    OptionInstance(String caption, T initialValue) {
        this.caption = caption;
        this.value = initialValue;
    }

    public static OptionInstance<Boolean> createBoolean(String caption, boolean initialValue) {
        return new OptionInstance<>(caption, initialValue);
    }

    public T get() {
        return value;
    }

    @Override
    public String toString() {
        return caption;
    }

    /** Gives the tooltip shown for a value, or null for none. */
    @FunctionalInterface
    public interface TooltipSupplier<T> {
        @Nullable
        Tooltip apply(T value);
    }
}
