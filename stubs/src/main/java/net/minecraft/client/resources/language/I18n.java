/*
 * Stand-in for Minecraft's I18n: client-side translation of a key into plain text, through the same
 * loaded language that translatable components use. An unknown key translates to itself.
 */
package net.minecraft.client.resources.language;

import java.util.IllegalFormatException;

import net.minecraft.network.chat.contents.TranslatableContents;

public class I18n {
    private I18n() {
    }

    public static String get(String key, Object... args) {
        String pattern = TranslatableContents.lookup(key);
        if (pattern == null) {
            pattern = key;
        }
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }

    public static boolean exists(String key) {
        return TranslatableContents.lookup(key) != null;
    }
}
