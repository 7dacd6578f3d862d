/* Stand-in for NeoForge's ClientPlayerNetworkEvent: the local player's connection events on the game bus. */
package net.neoforged.neoforge.client.event;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.Nullable;

/**
 * Stores all three values, but nothing here reads them back, unlike NeoForge's event, which has a
 * getter for each.
 */
public abstract class ClientPlayerNetworkEvent extends Event {
    @Nullable
    private final MultiPlayerGameMode multiPlayerGameMode;
    @Nullable
    private final LocalPlayer player;
    @Nullable
    private final Connection connection;

    protected ClientPlayerNetworkEvent(@Nullable MultiPlayerGameMode multiPlayerGameMode, @Nullable LocalPlayer player,
            @Nullable Connection connection) {
        this.multiPlayerGameMode = multiPlayerGameMode;
        this.player = player;
        this.connection = connection;
    }

    /** Posted when the client leaves its server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(@Nullable MultiPlayerGameMode multiPlayerGameMode, @Nullable LocalPlayer player,
                @Nullable Connection connection) {
            super(multiPlayerGameMode, player, connection);
        }
    }
}
