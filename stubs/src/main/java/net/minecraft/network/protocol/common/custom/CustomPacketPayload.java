/* Stand-in for Minecraft's CustomPacketPayload: a mod payload named by its Type id. */
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** Stand-in for CustomPacketPayload.Type: the id a payload travels under. */
    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
