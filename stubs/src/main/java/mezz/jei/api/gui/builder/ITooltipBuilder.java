/* Stand-in for JEI's ITooltipBuilder: collects the tooltip lines a category adds. */
package mezz.jei.api.gui.builder;

import net.minecraft.network.chat.Component;

public interface ITooltipBuilder {
    void add(Component line);
}
