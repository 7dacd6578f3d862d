/* Stand-in for Minecraft's ClientGamePacketListener: the client's handler for in-game packets. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.PacketFlow;

public interface ClientGamePacketListener extends PacketListener {
    @Override
    default PacketFlow flow() {
        return PacketFlow.CLIENTBOUND;
    }

    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);
}
