/*
 * Stand-in for Minecraft's ClientGamePacketListener: the client's handler for in-game packets. Besides the block
 * entity data packet, the in-process host hands the fields of vanilla's block update, open screen (with NeoForge's
 * extra menu data), container slot/data and system chat packets straight to the methods of the same names.
 */
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.PacketListener;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public interface ClientGamePacketListener extends PacketListener {
    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);

    void handleBlockUpdate(BlockPos pos, BlockState state);

    void handleOpenScreen(int containerId, MenuType<?> type, Component title, RegistryFriendlyByteBuf extraData);

    void handleContainerSetSlot(int containerId, int slot, ItemStack stack);

    void handleContainerSetData(int containerId, int id, int value);

    void handleSystemChat(Component message, boolean overlay);
}
