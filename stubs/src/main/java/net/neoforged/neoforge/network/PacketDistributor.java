/*
 * Stand-in for NeoForge's PacketDistributor: sends payloads to the server or to a player through
 * the transport the host installed in NetworkRegistry; with none installed a send does nothing.
 */
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.Transport t = NetworkRegistry.transport();
        if (t == null) return;
        t.sendToServer(payload);
        for (CustomPacketPayload p : payloads) t.sendToServer(p);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.Transport t = NetworkRegistry.transport();
        if (t == null) return;
        t.sendToPlayer(player, payload);
        for (CustomPacketPayload p : payloads) t.sendToPlayer(player, p);
    }
}
