/*
 * Stand-in for Minecraft's ServerGamePacketListenerImpl: the server's end of one player's connection. The client
 * runs in the same process, so what the server sends reaches the client's packet listener at once: block updates
 * with the block entity's update packet, an opened menu with the extra data its writer put in a buffer (read back
 * from a copy of the bytes), the open menu's changed slots and data slots, and system messages. The client's button clicks and
 * closes come back here and run on the server thread.
 */
package net.minecraft.server.network;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ServerGamePacketListenerImpl implements ContainerSynchronizer {
    public final ServerPlayer player;
    private final ClientGamePacketListener client;

    public ServerGamePacketListenerImpl(ServerPlayer player, ClientGamePacketListener client) {
        this.player = player;
        this.client = client;
        player.connection = this;
    }

    @SuppressWarnings("unchecked")
    public void send(Packet<?> packet) {
        ((Packet<ClientGamePacketListener>) packet).handle(client);
    }

    /** The block at pos changed: its state, then its block entity's update packet, if it gives one. */
    public void blockChanged(ServerLevel level, BlockPos pos) {
        client.handleBlockUpdate(pos.immutable(), level.getBlockState(pos));
        BlockEntity blockEntity = level.getBlockEntity(pos);
        Packet<?> packet = blockEntity == null ? null : blockEntity.getUpdatePacket();
        if (packet != null) send(packet);
    }

    public void openScreen(AbstractContainerMenu menu, MenuType<?> type, Component title, @Nullable Consumer<RegistryFriendlyByteBuf> extraData) {
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
        if (extraData != null) extraData.accept(out);
        client.handleOpenScreen(menu.containerId, type, title,
                new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(ByteBufUtil.getBytes(out)), player.level().registryAccess()));
        menu.setSynchronizer(this);
    }

    @Override
    public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
        client.handleContainerSetSlot(menu.containerId, slot, stack);
    }

    @Override
    public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
        client.handleContainerSetData(menu.containerId, id, value);
    }

    /** A chat line, or an action-bar line when overlay, for the player's client. */
    public void sendSystemMessage(Component message, boolean overlay) {
        client.handleSystemChat(message, overlay);
    }

    public void handleContainerButtonClick(int containerId, int buttonId) {
        player.server.execute(() -> {
            AbstractContainerMenu menu = player.containerMenu;
            if (menu.containerId == containerId && menu.stillValid(player) && menu.clickMenuButton(player, buttonId)) menu.broadcastChanges();
        });
    }

    public void handleContainerClose(int containerId) {
        player.server.execute(() -> {
            if (player.containerMenu.containerId == containerId) player.closeContainer();
        });
    }
}
