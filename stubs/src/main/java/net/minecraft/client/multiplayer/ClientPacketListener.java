// Stand-in for Minecraft's ClientPacketListener: the client end of a Connection, with the tab list and chat handling.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Gui;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;

public class ClientPacketListener {
    private final Connection connection;
    private final Map<UUID, PlayerInfo> playerInfo = new LinkedHashMap<>();

    public ClientPacketListener(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    /** Whether the server registered this payload type. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return connection.serverHasChannel(type);
    }

    /** What the player types in chat: a command without its slash, or a message. */
    public void sendCommand(String command) {
        connection.sendToServer(new ServerboundChatCommandPacket(command));
    }

    public void sendChat(String message) {
        connection.sendToServer(new ServerboundChatPacket(message));
    }

    @Nullable
    public PlayerInfo getPlayerInfo(UUID id) {
        return playerInfo.get(id);
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return playerInfo.values();
    }

    /** Chat and tab-list packets change what the client shows; the client has no use for the others here. */
    public void handle(Object packet, Gui gui) {
        if (packet instanceof ClientboundSystemChatPacket chat) {
            if (chat.overlay()) {
                gui.setOverlayMessage(chat.content());
            } else {
                gui.addChat(chat.content());
            }
        } else if (packet instanceof ClientboundPlayerInfoUpdatePacket update
                && update.actions().contains(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER)) {
            update.entries().forEach(entry -> playerInfo.put(entry.profileId(), new PlayerInfo(entry.profile())));
        } else if (packet instanceof ClientboundPlayerInfoRemovePacket remove) {
            remove.profileIds().forEach(playerInfo::remove);
        }
    }
}
