/* Stand-in for Minecraft's PacketListener: the receiver a packet is handled by. */
package net.minecraft.network;

import net.minecraft.network.protocol.PacketFlow;

public interface PacketListener {
    PacketFlow flow();
}
