/*
 * Stand-in for Minecraft's CycleButton: a button stepping through a fixed list of values. A press
 * moves to the next value (the previous one with Shift held), relabels the button and reports the
 * new value to its OnValueChange. The label is the value alone or "name: value".
 */
package net.minecraft.client.gui.components;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final OnValueChange<T> onValueChange;
    private final OptionInstance.TooltipSupplier<T> tooltipSupplier;
    private final boolean displayOnlyValue;
    private int index;
    private T value;

    CycleButton(int x, int y, int width, int height, Component name, int index, T value, List<T> values,
            Function<T, Component> valueStringifier, OnValueChange<T> onValueChange,
            OptionInstance.TooltipSupplier<T> tooltipSupplier, boolean displayOnlyValue) {
        super(x, y, width, height, label(name, valueStringifier.apply(value), displayOnlyValue));
        this.name = name;
        this.index = index;
        this.value = value;
        this.values = values;
        this.valueStringifier = valueStringifier;
        this.onValueChange = onValueChange;
        this.tooltipSupplier = tooltipSupplier;
        this.displayOnlyValue = displayOnlyValue;
        setTooltip(tooltipSupplier.apply(value));
    }

    private static Component label(Component name, Component value, boolean displayOnlyValue) {
        return displayOnlyValue ? value : Component.translatable("options.generic_value", name, value);
    }

    public static <T> Builder<T> builder(Function<T, Component> valueStringifier) {
        return new Builder<>(valueStringifier);
    }

    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return new Builder<Boolean>(on -> Component.translatable(on ? "options.on" : "options.off"))
                .withValues(true, false)
                .withInitialValue(initialValue);
    }

    @Override
    public void onPress() {
        cycleValue(Screen.hasShiftDown() ? -1 : 1);
    }

    private void cycleValue(int delta) {
        // Minecraft can switch to an alternate value list while Alt is held; this stub always
        // cycles the one list.
        index = Math.floorMod(index + delta, values.size());
        T next = values.get(index);
        updateValue(next);
        onValueChange.onValueChange(this, next);
    }

    private void updateValue(T value) {
        this.value = value;
        setMessage(label(name, valueStringifier.apply(value), displayOnlyValue));
        setTooltip(tooltipSupplier.apply(value));
    }

    /** Told of each value a press moves to. */
    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> cycleButton, T value);
    }

    /** Collects the values, the first value and the display options of a cycle button. */
    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private List<T> values = List.of();
        private int initialIndex;
        private T initialValue;
        private boolean displayOnlyValue;
        private OptionInstance.TooltipSupplier<T> tooltipSupplier = value -> null;

        public Builder(Function<T, Component> valueStringifier) {
            this.valueStringifier = valueStringifier;
        }

        public Builder<T> withValues(Collection<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            return withValues(List.of(values));
        }

        public Builder<T> withInitialValue(T value) {
            int i = values.indexOf(value);
            if (i != -1) {
                initialIndex = i;
            }
            initialValue = value;
            return this;
        }

        public Builder<T> withTooltip(OptionInstance.TooltipSupplier<T> tooltipSupplier) {
            this.tooltipSupplier = tooltipSupplier;
            return this;
        }

        public Builder<T> displayOnlyValue() {
            displayOnlyValue = true;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            if (values.isEmpty()) {
                throw new IllegalStateException("No values for cycle button");
            }
            T value = initialValue != null ? initialValue : values.get(initialIndex);
            return new CycleButton<>(x, y, width, height, name, initialIndex, value, values, valueStringifier,
                    onValueChange, tooltipSupplier, displayOnlyValue);
        }
    }
}
