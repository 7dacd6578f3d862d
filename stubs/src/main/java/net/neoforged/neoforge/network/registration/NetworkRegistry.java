/*
 * Stand-in for NeoForge's NetworkRegistry: the table of registered payload types, each with its
 * direction, stream codec, handler and version, and the host's transport. PacketDistributor hands
 * payloads to the transport the host installs; with none installed a send does nothing. The host's
 * receiving end calls handle, which runs the handler registered for the payload's type.
 */
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new LinkedHashMap<>();
    @Nullable
    private static volatile Transport transport;

    private NetworkRegistry() {}

    /** Which side receives a payload. */
    public enum Direction {
        TO_CLIENT,
        TO_SERVER
    }

    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, Direction direction,
            String version) {
    }

    /** Where sent payloads go: the host's connection between server and client. */
    public interface Transport {
        void sendToServer(CustomPacketPayload payload);

        void sendToPlayer(ServerPlayer player, CustomPacketPayload payload);
    }

    static synchronized <T extends CustomPacketPayload> void register(Registration<T> registration) {
        ResourceLocation id = registration.type().id();
        if (PAYLOADS.containsKey(id)) throw new IllegalStateException("Payload " + id + " is registered twice");
        PAYLOADS.put(id, registration);
    }

    public static synchronized Optional<Registration<?>> registration(ResourceLocation id) {
        return Optional.ofNullable(PAYLOADS.get(id));
    }

    public static void setTransport(@Nullable Transport newTransport) {
        transport = newTransport;
    }

    @Nullable
    public static Transport transport() {
        return transport;
    }

    /** Runs the registered handler for a received payload; an unregistered type is refused. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void handle(T payload, IPayloadContext context) {
        Registration<?> r = registration(payload.type().id())
                .orElseThrow(() -> new IllegalStateException("Payload " + payload.type().id() + " is not registered"));
        ((IPayloadHandler<T>) r.handler()).handle(payload, context);
    }
}
