/* Stand-in for Minecraft's Connection: one end of a client/server connection (the in-process host needs no socket). */
package net.minecraft.network;

import net.minecraft.network.protocol.PacketFlow;

public class Connection {
    private final PacketFlow receiving;

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }
}
