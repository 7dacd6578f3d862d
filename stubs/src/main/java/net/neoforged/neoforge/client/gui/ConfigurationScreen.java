/*
 * Stand-in for NeoForge's ConfigurationScreen: the generic screen listing a mod's config files and
 * their values. Building the value editors is not done yet, so it opens empty; closing returns to
 * the screen it was opened from.
 */
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.translatable("neoforge.configuration.uititle", mod.getModId()));
        this.mod = mod;
        this.parent = parent;
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }
}
