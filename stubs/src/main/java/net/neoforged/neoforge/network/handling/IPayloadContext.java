/* Stand-in for NeoForge's IPayloadContext: what a payload handler learns about the packet's arrival, here the player involved. */
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sending player on the server, the local player on the client. */
    Player player();
}
