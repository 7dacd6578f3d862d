/*
 * The stand-in host's client start, doing what the game and NeoForge do when a player opens a single-player world
 * (no window): loads the mods for the client dist, starts an integrated server, builds Minecraft over the mods'
 * assets and posts the client registration events (renderers, menu screens, item colours, geometry loaders, client
 * reload listeners), stitches the block atlas and runs the reload listeners, then logs a player in: a ServerPlayer
 * on the server, a LocalPlayer in a ClientLevel, joined by a connection. It is the transport for payloads: each one
 * is written with its registered stream codec into a buffer and read back on the other side before its handler
 * runs. tick runs one server tick (the overworld's time then sent to the client level, as the game's time update) and
 * one client tick.
 */
package net.neoforged.fml.loading;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.TextureAtlasStitchedEvent;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.minecraft.client.renderer.texture.TextureAtlas;

public final class ClientHost implements NetworkRegistry.Transport {
    /** The geometry loaders the mods registered, by the id a model's "loader" field names. */
    public static final Map<ResourceLocation, IGeometryLoader<?>> GEOMETRY_LOADERS = new HashMap<>();

    public final IntegratedServer server;
    public final Minecraft minecraft;
    public final ServerPlayer serverPlayer;

    private ClientHost() {
        ModLoading.load();
        server = new IntegratedServer(RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
        ModLoading.startServer(server);
        ResourceManager assets = ServerData.resources(PackType.CLIENT_RESOURCES);
        minecraft = new Minecraft(assets);
        ModLoading.postModBus(new EntityRenderersEvent.RegisterRenderers());
        ModLoading.postModBus(new RegisterMenuScreensEvent(MenuScreens.SCREENS));
        ModLoading.postModBus(new RegisterColorHandlersEvent.Item(minecraft.getItemColors()));
        ModLoading.postModBus(new ModelEvent.RegisterGeometryLoaders(GEOMETRY_LOADERS));
        List<PreparableReloadListener> listeners = new ArrayList<>();
        ModLoading.postModBus(new RegisterClientReloadListenersEvent(listeners));
        minecraft.getModelManager().reload(assets);
        ModLoading.postModBus(new TextureAtlasStitchedEvent(minecraft.getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS)));
        ServerData.reload(Runnable::run, assets, listeners);

        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player");
        serverPlayer = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        server.getPlayerList().placeNewPlayer(serverPlayer);
        ClientLevel level = new ClientLevel(Level.OVERWORLD, server.registryAccess());
        minecraft.level = level;
        minecraft.gameMode = new MultiPlayerGameMode(minecraft);
        minecraft.player = new LocalPlayer(minecraft, level, profile);
        ClientPacketListener connection = new ClientPacketListener(minecraft);
        connection.setServer(new ServerGamePacketListenerImpl(serverPlayer, connection));
        minecraft.setConnection(connection);
        NetworkRegistry.setTransport(this);
        OtherMods.joined();
    }

    private static ClientHost instance;

    /** The one client of this process, started on first use. */
    public static synchronized ClientHost start() {
        if (instance == null) instance = new ClientHost();
        return instance;
    }

    /** One server tick (the player's open menu sends its changes), then one client tick. */
    public void tick() {
        server.tickServer(() -> true);
        serverPlayer.containerMenu.broadcastChanges();
        minecraft.level.setGameTime(server.overworld().getGameTime());
        minecraft.level.setDayTime(server.overworld().getDayTime());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (minecraft.screen != null) minecraft.screen.tick();
        minecraft.getSoundManager().tick(minecraft.isPaused());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    @Override
    public void sendToServer(CustomPacketPayload payload) {
        CustomPacketPayload received = carry(payload, NetworkRegistry.Direction.TO_SERVER);
        IPayloadContext context = () -> serverPlayer;
        server.execute(() -> NetworkRegistry.handle(received, context));
    }

    @Override
    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player != serverPlayer) return;
        CustomPacketPayload received = carry(payload, NetworkRegistry.Direction.TO_CLIENT);
        IPayloadContext context = () -> minecraft.player;
        NetworkRegistry.handle(received, context);
    }

    /** The payload as the other side reads it: encoded with its codec and decoded from the bytes. */
    @SuppressWarnings("unchecked")
    private CustomPacketPayload carry(CustomPacketPayload payload, NetworkRegistry.Direction direction) {
        NetworkRegistry.Registration<?> registration = NetworkRegistry.registration(payload.type().id())
                .filter(r -> r.direction() == direction)
                .orElseThrow(() -> new IllegalStateException("Payload " + payload.type().id() + " is not registered " + direction));
        StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) registration.codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        codec.encode(buf, payload);
        CustomPacketPayload read = codec.decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        return read;
    }
}
