// Stand-in for NeoForge's NetworkRegistry: registered payload channels, their codecs and handlers.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    record Channel(StreamCodec<? super FriendlyByteBuf, ?> codec, IPayloadHandler<?> handler, boolean toServer, boolean optional) {
    }

    private static final Map<CustomPacketPayload.Type<?>, Channel> CHANNELS = new HashMap<>();

    private NetworkRegistry() {
    }

    static void register(CustomPacketPayload.Type<?> type, Channel channel) {
        if (CHANNELS.putIfAbsent(type, channel) != null) {
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
        }
    }

    public static boolean knows(CustomPacketPayload.Type<?> type) {
        return CHANNELS.containsKey(type);
    }

    public static boolean allOptional() {
        return CHANNELS.values().stream().allMatch(Channel::optional);
    }

    /** Encodes the payload with its codec and decodes a fresh copy, as the other side would see it. */
    @SuppressWarnings("unchecked")
    public static CustomPacketPayload roundTrip(CustomPacketPayload payload) {
        StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) channel(payload).codec();
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.EMPTY_BUFFER);
        codec.encode(buf, payload);
        CustomPacketPayload copy = codec.decode(buf);
        if (buf.isReadable()) throw new IllegalStateException(buf.readableBytes() + " bytes left after " + payload.type().id());
        return copy;
    }

    public static void handleServerbound(CustomPacketPayload payload, Player sender) {
        handle(payload, sender, true);
    }

    public static void handleClientbound(CustomPacketPayload payload, Player receiver) {
        handle(payload, receiver, false);
    }

    @SuppressWarnings("unchecked")
    private static void handle(CustomPacketPayload payload, Player player, boolean toServer) {
        // The context handed to the handler answers only player() and runs enqueued work at once;
        // NeoForge's context also gives the connection and flow and can reply or disconnect.
        Channel channel = channel(payload);
        if (channel.toServer() != toServer) throw new IllegalStateException(payload.type().id() + " sent the wrong way");
        ((IPayloadHandler<CustomPacketPayload>) channel.handler()).handle(payload, () -> player);
    }

    private static Channel channel(CustomPacketPayload payload) {
        Channel channel = CHANNELS.get(payload.type());
        if (channel == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        return channel;
    }
}
