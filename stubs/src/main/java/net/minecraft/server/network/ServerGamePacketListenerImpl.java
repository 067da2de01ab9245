// Stand-in for Minecraft's ServerGamePacketListenerImpl: handles what a player's client sends in game.
package net.minecraft.server.network;

import com.mojang.logging.LogUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundMoveVehiclePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundKeepAlivePacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundMoveVehiclePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.slf4j.Logger;

/**
 * Drains the packets the client queued on the Connection once per tick and sends each to its
 * handler, then checks keep-alive and idle time. A disconnect ends in onDisconnect, which removes
 * the player only once.
 */
public class ServerGamePacketListenerImpl extends ServerCommonPacketListenerImpl implements ServerGamePacketListener {
    private static final Logger LOGGER = LogUtils.getLogger();

    public ServerPlayer player;
    private int aboveGroundTicks;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        super(server, connection);
        this.player = player;
        player.connection = this;
        connection.player = player;
    }

    /** Handles everything the client sent since the last tick, then notices a closed link or an idle player. */
    public void tick() {
        Object packet;
        while (!player.hasDisconnected() && (packet = connection.pollToServer()) != null) handle(packet);
        if (player.hasDisconnected()) return;
        if (!connection.isConnected()) {
            Component reason = connection.disconnectReason();
            onDisconnect(reason == null ? Component.translatable("multiplayer.disconnect.generic") : reason);
            return;
        }
        keepConnectionAlive();
        int idleMinutes = server.playerIdleTimeout();
        if (idleMinutes > 0 && Util.getMillis() - player.getLastActionTime() > idleMinutes * 60_000L) {
            disconnect(Component.translatable("multiplayer.disconnect.idling"));
        }
    }

    private void handle(Object packet) {
        // Unknown packet types throw here, whereas Minecraft has each packet call its own handler
        // on the listener.
        if (packet instanceof CustomPacketPayload payload) NetworkRegistry.handleServerbound(payload, player);
        else if (packet instanceof ServerboundChatPacket chat) handleChat(chat.message());
        else if (packet instanceof ServerboundChatCommandPacket command) handleChatCommand(command.command());
        else if (packet instanceof ServerboundMovePlayerPacket move) handleMovePlayer(move);
        else if (packet instanceof ServerboundMoveVehiclePacket move) handleMoveVehicle(move);
        else if (packet instanceof ServerboundKeepAlivePacket keepAlive) handleKeepAlive(keepAlive);
        else if (packet instanceof ServerboundContainerClosePacket close) handleContainerClose(close);
        else if (packet instanceof ServerboundContainerClickPacket click) handleContainerClick(click);
        else throw new IllegalArgumentException("Not a serverbound game packet: " + packet);
    }

    /** Posts ServerChatEvent; unless it is cancelled, everyone sees the line. */
    public void handleChat(String message) {
        player.resetLastActionTime();
        Component text = Component.translatable("chat.type.text", player.getDisplayName(), message);
        ServerChatEvent event = NeoForge.EVENT_BUS.post(new ServerChatEvent(player, message, text));
        // Chat goes out as an unsigned system message, whereas Minecraft checks the message and
        // its signature and broadcasts it as player chat.
        if (!event.isCanceled()) server.getPlayerList().broadcastSystemMessage(event.getMessage(), false);
    }

    public void handleChatCommand(String command) {
        player.resetLastActionTime();
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    public void handleMovePlayer(ServerboundMovePlayerPacket packet) {
        handlePlayerPositionChange(packet.x(), packet.y(), packet.z(), packet.yRot(), packet.xRot(), packet.onGround());
    }

    /**
     * The two anti-cheat checks: a move much longer than the player's motion allows (100, or 300 while
     * gliding, in squared blocks) is refused, and so is one that can't end where the client says (the
     * world border is this stand-in's only obstacle). A refused player is put back where they were.
     */
    private void handlePlayerPositionChange(double x, double y, double z, float yRot, float xRot, boolean onGround) {
        double dx = x - player.getX();
        double dy = y - player.getY();
        double dz = z - player.getZ();
        double moved = dx * dx + dy * dy + dz * dz;
        double expected = player.getDeltaMovement().lengthSqr();
        float limit = player.isFallFlying() ? 300.0f : 100.0f;
        if (moved - expected > limit) {
            LOGGER.warn("{} moved too quickly! {},{},{}", player.getGameProfile().name(), dx, dy, dz);
            send(new ClientboundPlayerPositionPacket(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot()));
            return;
        }
        Vec3 end = player.level().getWorldBorder().clampToBounds(x, y, z);
        if (end.distanceToSqr(x, y, z) > 0.0625) {
            LOGGER.warn("{} moved wrongly!", player.getGameProfile().name());
            send(new ClientboundPlayerPositionPacket(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot()));
            return;
        }
        player.absSnapTo(x, y, z, yRot, xRot);
        if (moved > 0) player.resetLastActionTime();
        // Hovering without being allowed to fly gets the player kicked after 80 moves off the ground.
        boolean hovering = !onGround && dy >= -0.03125 && !player.getAbilities().mayfly && !player.isFallFlying();
        // The count rises per move packet here; Minecraft counts server ticks while the client is
        // floating.
        aboveGroundTicks = hovering ? aboveGroundTicks + 1 : 0;
        if (aboveGroundTicks > 80 && !server.allowFlight()) {
            LOGGER.warn("{} was kicked for floating too long!", player.getGameProfile().name());
            disconnect(Component.translatable("multiplayer.disconnect.flying"));
        }
    }

    /** The vehicle version of the checks above: 100 squared blocks, and the same border test. */
    public void handleMoveVehicle(ServerboundMoveVehiclePacket packet) {
        Entity vehicle = player.getVehicle();
        if (vehicle == null) return;
        double dx = packet.x() - vehicle.getX();
        double dy = packet.y() - vehicle.getY();
        double dz = packet.z() - vehicle.getZ();
        double moved = dx * dx + dy * dy + dz * dz;
        if (moved - vehicle.getDeltaMovement().lengthSqr() > 100.0) {
            LOGGER.warn("{} (vehicle of {}) moved too quickly! {},{},{}", vehicle.getName().getString(),
                    player.getGameProfile().name(), dx, dy, dz);
            send(new ClientboundMoveVehiclePacket(vehicle));
            return;
        }
        Vec3 end = vehicle.level().getWorldBorder().clampToBounds(packet.x(), packet.y(), packet.z());
        if (end.distanceToSqr(packet.x(), packet.y(), packet.z()) > 0.0625) {
            LOGGER.warn("{} (vehicle of {}) moved wrongly!", vehicle.getName().getString(), player.getGameProfile().name());
            send(new ClientboundMoveVehiclePacket(vehicle));
            return;
        }
        vehicle.absSnapTo(packet.x(), packet.y(), packet.z(), packet.yRot(), packet.xRot());
        player.absSnapTo(packet.x(), packet.y(), packet.z(), player.getYRot(), player.getXRot());
        player.resetLastActionTime();
    }

    public void handleContainerClose(ServerboundContainerClosePacket packet) {
        if (packet.containerId() == player.containerMenu.containerId) player.doCloseContainer();
    }

    /** A click in a menu no longer open (or no longer valid) is ignored; the result goes back to the client. */
    public void handleContainerClick(ServerboundContainerClickPacket packet) {
        player.resetLastActionTime();
        if (packet.containerId() != player.containerMenu.containerId || !player.containerMenu.stillValid(player)) return;
        player.containerMenu.clicked(packet.slotNum(), packet.buttonNum(), packet.clickType(), player);
        player.containerMenu.broadcastChanges();
    }

    /** Once: the player leaves the world and everyone else is told. */
    @Override
    protected void onDisconnect(Component reason) {
        if (player.hasDisconnected()) return;
        LOGGER.info("{} lost connection: {}", player.getGameProfile().name(), reason.getString());
        player.disconnect();
        server.getPlayerList().broadcastSystemMessage(Component.translatable("multiplayer.player.left", player.getDisplayName())
                .withStyle(ChatFormatting.YELLOW), false);
        server.getPlayerList().remove(player);
    }
}
