// Stand-in for Minecraft's Connection: one queued, single-threaded link between a client and the server.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class Connection {
    private final boolean clientModded;
    /** A test may clear this to stand for a server without the mod. */
    public boolean serverModded = true;
    private final Deque<Object> toClient = new ArrayDeque<>();
    private final Deque<Object> toServer = new ArrayDeque<>();
    private final List<Object> sentToClient = new ArrayList<>();
    private boolean connected = true;
    @Nullable
    private Component disconnectReason;
    @Nullable
    public ServerPlayer player;

    public Connection(boolean clientModded) {
        this.clientModded = clientModded;
        // A client without the mod is only let in when every channel is optional.
        if (!clientModded && !NetworkRegistry.allOptional()) {
            disconnect(Component.literal("This server requires the mod's network channels."));
        }
    }

    public boolean clientHasChannel(CustomPacketPayload.Type<?> type) {
        return clientModded && NetworkRegistry.knows(type);
    }

    public boolean serverHasChannel(CustomPacketPayload.Type<?> type) {
        return serverModded && NetworkRegistry.knows(type);
    }

    /** Payloads cross encoded and decoded with their STREAM_CODEC; a side without the channel drops them. */
    public void sendToClient(Object packet) {
        if (packet instanceof CustomPacketPayload payload) {
            if (!clientHasChannel(payload.type())) return;
            packet = NetworkRegistry.roundTrip(payload);
        }
        if (!connected) return;
        sentToClient.add(packet);
        toClient.add(packet);
    }

    public void sendToServer(Object packet) {
        if (packet instanceof CustomPacketPayload payload) {
            if (!serverHasChannel(payload.type())) return;
            packet = NetworkRegistry.roundTrip(payload);
        }
        if (connected) toServer.add(packet);
    }

    public List<Object> sentToClient() {
        return sentToClient;
    }

    @Nullable
    public Object pollToClient() {
        return toClient.poll();
    }

    @Nullable
    public Object pollToServer() {
        return toServer.poll();
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect(Component reason) {
        connected = false;
        disconnectReason = reason;
        toServer.clear();
    }

    @Nullable
    public Component disconnectReason() {
        return disconnectReason;
    }
}
