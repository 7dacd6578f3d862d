/* Stand-in for Minecraft's ServerPlayer: a player on the server, with its game mode, text filter, permissions, menus
 * and the commands it types, whose feedback goes to its chat. */
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.TextFilter;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    /** The connection to this player's client; null for a player no client controls. */
    @Nullable
    public net.minecraft.server.network.ServerGamePacketListenerImpl connection;
    private final TextFilter textFilter;
    private ClientInformation clientInformation;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile, ClientInformation clientInformation) {
        super(level, BlockPos.ZERO, 0.0F, gameProfile);
        this.server = server;
        this.textFilter = server.createTextFilterForPlayer(this);
        this.clientInformation = clientInformation;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public TextFilter getTextFilter() {
        return textFilter;
    }

    public boolean isTextFilteringEnabled() {
        return clientInformation.textFilteringEnabled();
    }

    public boolean setGameMode(GameType type) {
        return gameMode.changeGameModeForPlayer(type);
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    @Override
    protected int getPermissionLevel() {
        return server.getProfilePermissions(getGameProfile());
    }

    /** Chat and action-bar messages go to the player's client; a player no client controls sees none. */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        if (connection != null) connection.sendSystemMessage(message, actionBar);
    }

    @Override
    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    /** The source of the commands this player types: at its position and level, with its permission level. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), serverLevel(), getPermissionLevel(), getName().getString(), server);
    }

    @Nullable
    @Override
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        ItemEntity entity = super.drop(stack, dropAround, includeThrowerName);
        if (entity != null) level().addFreshEntity(entity);
        return entity;
    }

    private void nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) null);
    }

    /** Builds the provider's menu and makes it the open one; a connected client opens it too, with the extra data the writer wrote. */
    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider, @Nullable Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        nextContainerCounter();
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        if (connection != null) connection.openScreen(menu, menu.getType(), provider.getDisplayName(), extraDataWriter);
        return OptionalInt.of(containerCounter);
    }
}
