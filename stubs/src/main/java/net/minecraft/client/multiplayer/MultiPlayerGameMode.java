/*
 * Stand-in for Minecraft's MultiPlayerGameMode: the client's side of player actions, which it sends
 * to the server through the connection, and the local player's game mode.
 */
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private GameType localPlayerMode = GameType.SURVIVAL;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    public void setLocalMode(GameType localPlayerMode) {
        this.localPlayerMode = localPlayerMode;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        minecraft.getConnection().server().handleContainerButtonClick(containerId, buttonId);
    }
}
