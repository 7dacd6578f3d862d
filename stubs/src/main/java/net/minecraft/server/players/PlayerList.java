/* Stand-in for Minecraft's PlayerList: the players on a server and the operators with their permission levels. */
package net.minecraft.server.players;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PlayerList {
    private final MinecraftServer server;
    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();
    private final Map<UUID, GameProfile> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Joins a player: listed here and added to its level. (The real method also takes the connection and login cookie.) */
    public void placeNewPlayer(ServerPlayer player) {
        players.put(player.getUUID(), player);
        player.level().addFreshEntity(player);
    }

    /** The player leaves: its menu closes and it is removed from its level. */
    public void remove(ServerPlayer player) {
        if (player.containerMenu != player.inventoryMenu) player.closeContainer();
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player.getUUID(), player);
    }

    public void op(GameProfile profile) {
        ops.put(profile.getId(), profile);
    }

    public boolean isOp(GameProfile profile) {
        return ops.containsKey(profile.getId());
    }
}
