/*
 * Stand-in for Create's DisplaySource: what a Display Link reads from. transferData asks the target
 * for its size, the source for its lines (none becomes one empty line), keeps text with click
 * events off targets that ask for sanitizing, and hands the rest to the target.
 */
package com.simibubi.create.api.behaviour.display;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public abstract class DisplaySource {
    public abstract List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats);

    public void transferData(DisplayLinkContext context, DisplayTarget activeTarget, int line) {
        DisplayTargetStats stats = activeTarget.provideStats(context);
        List<MutableComponent> text = provideText(context, stats);
        if (text.isEmpty()) text = List.of(Component.empty());
        if (activeTarget.requiresComponentSanitization()) {
            for (MutableComponent component : text) {
                if (hasClickEvent(component)) return;
            }
        }
        activeTarget.acceptText(line, text, context);
    }

    private static boolean hasClickEvent(Component component) {
        if (component.getStyle().getClickEvent() != null) return true;
        for (Component sibling : component.getSiblings()) {
            if (hasClickEvent(sibling)) return true;
        }
        return false;
    }
}
