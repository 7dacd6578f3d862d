/*
 * Stand-in for Minecraft's LocalPlayer: the player this client controls. Its game mode is the one
 * the client's game mode holds; its permission level is 0, as before the server sends one.
 */
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player {
    protected final Minecraft minecraft;

    /** A player at the origin; the server's position follows on login. */
    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile gameProfile) {
        super(level, BlockPos.ZERO, 0.0F, gameProfile);
        this.minecraft = minecraft;
    }

    @Override
    public boolean isSpectator() {
        return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.CREATIVE;
    }

    /** Tells the server the open menu closed, then closes it here. */
    @Override
    public void closeContainer() {
        minecraft.getConnection().server().handleContainerClose(containerMenu.containerId);
        super.closeContainer();
    }

    @Override
    protected int getPermissionLevel() {
        return 0;
    }
}
