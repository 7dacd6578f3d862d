/* Stand-in for Jade's ITooltip: the lines of a Jade tooltip being built. */
package snownee.jade.api;

import java.util.List;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    void add(Component component);

    default void addAll(List<Component> components) {
        for (Component component : components) add(component);
    }
}
