package com.galnetec.nutecservercp;

import com.galnetec.nutecservercp.client.NuTecServerCPClient;
import com.galnetec.nutecservercp.network.PanelSnapshotPayload;
import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerPlayer;

/** Test host: the stand-in dedicated server with the mod in a world folder, and the one stand-in client. */
public final class Host implements AutoCloseable {
    public final Path world;
    public DedicatedServer server;
    public final Minecraft mc = Minecraft.getInstance();

    public Host(Path world) {
        this.world = world;
        start();
    }

    public void start() {
        server = new DedicatedServer(world);
        server.start();
    }

    /** Stops the server and starts a new one on the same world folder. */
    public void restart() {
        mc.disconnect();
        server.halt(false);
        start();
    }

    /** Joins the client with the mod and returns its server-side player, an operator when asked. */
    public ServerPlayer join(String name, boolean op) {
        mc.joinServer(server, name, true);
        return player(name, op);
    }

    /** A player without a client: what it receives is read from the returned connection. */
    public Connection joinBare(String name, boolean modded, boolean op) {
        Connection connection = new Connection(modded);
        server.getPlayerList().placeNewPlayer(connection, new GameProfile(UUIDUtil.createOfflinePlayerUUID(name), name));
        player(name, op);
        return connection;
    }

    private ServerPlayer player(String name, boolean op) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (op) server.getPlayerList().op(player.nameAndId());
        return player;
    }

    public void tick(int times) {
        for (int i = 0; i < times; i++) {
            mc.tick();
            server.tickServer();
        }
    }

    /** Presses the panel key and lets the request and the snapshot cross. */
    public void pressPanelKey() {
        mc.pressKey(NuTecServerCPClient.OPEN_PANEL.getKey());
        tick(2);
    }

    public static List<PanelSnapshotPayload> snapshots(Connection connection) {
        return connection.sentToClient().stream()
                .filter(PanelSnapshotPayload.class::isInstance).map(PanelSnapshotPayload.class::cast).toList();
    }

    public static List<String> chat(Connection connection) {
        return connection.sentToClient().stream().filter(ClientboundSystemChatPacket.class::isInstance)
                .map(p -> ((ClientboundSystemChatPacket) p).content().getString()).toList();
    }

    public List<String> clientChat() {
        return mc.gui.chatLines().stream().map(Component::getString).toList();
    }

    @Override
    public void close() {
        mc.disconnect();
        if (server.isRunning()) server.halt(false);
    }
}
