/* Stand-in for Minecraft's MenuScreens: the way a menu type's screen is built for an opened menu. */
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MenuScreens {
    private MenuScreens() {
    }

    /**
     * Builds the screen for a menu. The screen type is bounded by Screen alone: with MenuAccess in
     * the bound too, javac cannot type the mod's implicit lambdas passed to register.
     */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
