/*
 * Stand-in for Minecraft's MultiPlayerGameMode: the client's side of player actions, which it sends
 * to the server through the connection, and the local player's game mode (survival on this host).
 */
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public GameType getPlayerMode() {
        return GameType.SURVIVAL;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        minecraft.getConnection().server().handleContainerButtonClick(containerId, buttonId);
    }
}
