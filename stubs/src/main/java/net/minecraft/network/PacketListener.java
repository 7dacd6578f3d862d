/* Stand-in for Minecraft's PacketListener: the receiver a packet is handled by. */
package net.minecraft.network;

public interface PacketListener {
}
