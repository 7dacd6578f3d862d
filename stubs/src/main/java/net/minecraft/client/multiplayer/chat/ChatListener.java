/*
 * Stand-in for Minecraft's ChatListener: takes the system messages the server sends the player. The windowless
 * client shows them the one way it can, on standard output: "[CHAT] text" for a chat line, "[ACTION BAR] text" for
 * a line above the hotbar. The last action-bar line stays on the screen, where a test reads it.
 */
package net.minecraft.client.multiplayer.chat;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;

public class ChatListener {
    @Nullable
    private Component lastActionBar;

    /** Shows a system message in the chat, or above the hotbar when overlay. */
    public void handleSystemMessage(Component message, boolean overlay) {
        if (overlay) lastActionBar = message;
        System.out.println((overlay ? "[ACTION BAR] " : "[CHAT] ") + message.getString());
    }

    @Nullable
    public Component lastActionBar() {
        return lastActionBar;
    }
}
