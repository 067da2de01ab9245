// Stand-in for Minecraft's ServerCommonPacketListenerImpl: the server end of a client link (send, keep-alive, disconnect).
package net.minecraft.server.network;

import io.netty.channel.ChannelFutureListener;

import javax.annotation.Nullable;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundKeepAlivePacket;
import net.minecraft.network.protocol.game.ServerboundKeepAlivePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Util;

public abstract class ServerCommonPacketListenerImpl {
    protected final MinecraftServer server;
    protected final Connection connection;
    private int latency;
    private long keepAliveTime = Util.getMillis();
    private boolean keepAlivePending;

    protected ServerCommonPacketListenerImpl(MinecraftServer server, Connection connection) {
        this.server = server;
        this.connection = connection;
    }

    public void send(Packet<?> packet) {
        send(packet, null);
    }

    /** The queued link has no channel future, so the listener is never called. */
    public void send(Packet<?> packet, @Nullable ChannelFutureListener listener) {
        connection.sendToClient(packet);
    }

    public void send(CustomPacketPayload payload) {
        connection.sendToClient(payload);
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return connection.clientHasChannel(type);
    }

    public void disconnect(Component reason) {
        connection.disconnect(reason);
        onDisconnect(reason);
    }

    protected abstract void onDisconnect(Component reason);

    /** Round-trip time of the last keep-alive, smoothed, in milliseconds. */
    public int latency() {
        return latency;
    }

    /** Every 15 seconds the client is asked to echo the current time back. */
    protected void keepConnectionAlive() {
        long now = Util.getMillis();
        if (!keepAlivePending && now - keepAliveTime >= 15000L) {
            keepAlivePending = true;
            keepAliveTime = now;
            send(new ClientboundKeepAlivePacket(now));
        }
    }

    public void handleKeepAlive(ServerboundKeepAlivePacket packet) {
        if (keepAlivePending && packet.id() == keepAliveTime) {
            latency = (int) ((latency * 3L + Util.getMillis() - keepAliveTime) / 4);
            keepAlivePending = false;
        }
    }
}
