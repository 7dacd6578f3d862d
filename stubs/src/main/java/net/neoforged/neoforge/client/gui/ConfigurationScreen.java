/*
 * Stand-in for NeoForge's ConfigurationScreen: the generic screen editing a mod's config values. Plainer than
 * NeoForge's (one page, no sections to open): it lists every value of the mod's client and common configs, each
 * labelled by its key "<modid>.configuration.<name>"; a boolean is an on/off button, an integer a text box that takes
 * a number within the value's range. A change is set on the value and saved to the config file at once. Closing
 * returns to the screen it was opened from.
 */
package net.neoforged.neoforge.client.gui;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;
    private int row;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.translatable("neoforge.configuration.uititle", mod.getModId()));
        this.mod = mod;
        this.parent = parent;
    }

    @Override
    protected void init() {
        row = 0;
        for (ModConfig.Type type : new ModConfig.Type[] {ModConfig.Type.CLIENT, ModConfig.Type.COMMON}) {
            for (ModConfig config : ConfigTracker.INSTANCE.configs(type)) {
                if (config.getModId().equals(mod.getModId()) && config.getSpec() instanceof ModConfigSpec spec) {
                    addValues(spec.getValues());
                }
            }
        }
    }

    private void addValues(UnmodifiableConfig level) {
        for (UnmodifiableConfig.Entry entry : level.entrySet()) {
            Object value = entry.getRawValue();
            Component label = Component.translatable(mod.getModId() + ".configuration." + entry.getKey());
            int x = width / 2 - 100, y = 30 + 24 * row;
            if (value instanceof UnmodifiableConfig section) {
                addValues(section);
                continue;
            }
            row++;
            if (value instanceof ModConfigSpec.BooleanValue b) {
                addRenderableWidget(CycleButton.onOffBuilder(b.get()).create(x, y, 200, 20, label, (button, on) -> {
                    b.set(on);
                    b.save();
                }));
            } else if (value instanceof ModConfigSpec.IntValue i) {
                EditBox box = new EditBox(font, x, y, 200, 20, label);
                box.setValue(String.valueOf(i.get()));
                box.setResponder(text -> {
                    try {
                        int n = Integer.parseInt(text);
                        if (i.getSpec().test(n)) {
                            i.set(n);
                            i.save();
                        }
                    } catch (NumberFormatException ignored) {
                        // not a number yet: the value keeps what it had
                    }
                });
                addRenderableWidget(box);
            }
        }
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }
}
