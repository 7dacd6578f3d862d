/*
 * Stand-in for Minecraft's ClientPacketListener: the client's end of its connection. It applies what the server
 * sends to the client level (block states; block entity data through onDataPacket), opens the screens of menus the
 * server opened, updates the open menu's slots and data slots and hands system messages to the chat listener.
 * server() is the connection's other end, where the client's menu clicks go.
 */
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final Connection connection = new Connection(PacketFlow.CLIENTBOUND);
    private ServerGamePacketListenerImpl server;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public ServerGamePacketListenerImpl server() {
        return server;
    }

    public void setServer(ServerGamePacketListenerImpl server) {
        this.server = server;
    }

    @Override
    public void handleBlockUpdate(BlockPos pos, BlockState state) {
        minecraft.level.setBlock(pos, state, Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
    }

    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity blockEntity = minecraft.level.getBlockEntity(packet.getPos());
        if (blockEntity != null && blockEntity.getType() == packet.getType()) {
            blockEntity.onDataPacket(connection, packet, minecraft.level.registryAccess());
        }
    }

    @Override
    public void handleOpenScreen(int containerId, MenuType<?> type, Component title, RegistryFriendlyByteBuf extraData) {
        MenuScreens.create(type, minecraft, containerId, title, extraData);
    }

    @Override
    public void handleContainerSetSlot(int containerId, int slot, ItemStack stack) {
        AbstractContainerMenu menu = minecraft.player.containerMenu;
        if (menu.containerId == containerId && slot < menu.slots.size()) menu.getSlot(slot).set(stack);
    }

    @Override
    public void handleContainerSetData(int containerId, int id, int value) {
        AbstractContainerMenu menu = minecraft.player.containerMenu;
        if (menu.containerId == containerId) menu.setData(id, value);
    }

    @Override
    public void handleSystemChat(Component message, boolean overlay) {
        minecraft.getChatListener().handleSystemMessage(message, overlay);
    }
}
