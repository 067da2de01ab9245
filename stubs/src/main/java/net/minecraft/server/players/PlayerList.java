// Stand-in for Minecraft's PlayerList: who is online, joining and leaving, broadcasts, and the access lists.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.storage.LevelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new LinkedHashMap<>();
    private final UserBanList bans = new UserBanList();
    private final IpBanList ipBans = new IpBanList();
    private final StoredUserList<NameAndId, ServerOpListEntry> ops = new StoredUserList<>(user -> user.id().toString());
    private final StoredUserList<NameAndId, UserWhiteListEntry> whitelist = new StoredUserList<>(user -> user.id().toString());
    private int viewDistance = 10;
    private int simulationDistance = 10;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer placeNewPlayer(Connection connection, GameProfile profile) {
        return placeNewPlayer(connection, profile, "127.0.0.1");
    }

    /** Joins a player from {@code address}; a refused player is disconnected with the reason and null returned. */
    @Nullable
    public ServerPlayer placeNewPlayer(Connection connection, GameProfile profile, String address) {
        NameAndId id = new NameAndId(profile);
        Component refusal = canPlayerLogin(id, address);
        if (refusal != null) {
            connection.disconnect(refusal);
            return null;
        }
        ServerPlayer old = getPlayer(id.id());
        if (old != null) old.connection.disconnect(Component.translatable("multiplayer.disconnect.duplicate_login"));
        // Each joining player starts centred on the world spawn point, whereas Minecraft loads the
        // player's saved position and data from storage.
        LevelData.RespawnData spawn = server.getWorldData().getRespawnData();
        ServerLevel level = server.getLevel(spawn.dimension());
        ServerPlayer player = new ServerPlayer(server, level, profile, address);
        player.absSnapTo(spawn.pos().getX() + 0.5, spawn.pos().getY(), spawn.pos().getZ() + 0.5, spawn.yaw(), spawn.pitch());
        new ServerGamePacketListenerImpl(server, connection, player);
        players.add(player);
        playersByUUID.put(player.getUUID(), player);
        server.services().nameToIdCache().add(id);
        broadcastAll(ClientboundPlayerInfoUpdatePacket.createPlayerInitializing(List.of(player)));
        player.connection.send(ClientboundPlayerInfoUpdatePacket.createPlayerInitializing(players));
        level.addNewPlayer(player);
        player.onUpdateAbilities();
        broadcastSystemMessage(Component.translatable("multiplayer.player.joined", player.getDisplayName())
                .withStyle(ChatFormatting.YELLOW), false);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    @Nullable
    private Component canPlayerLogin(NameAndId id, String address) {
        UserBanListEntry ban = bans.get(id);
        if (ban != null) {
            return Component.translatable("multiplayer.disconnect.banned.reason", ban.getReason() == null ? "Banned by an operator." : ban.getReason());
        }
        if (!isWhiteListed(id)) return Component.translatable("multiplayer.disconnect.not_whitelisted");
        IpBanListEntry ipBan = ipBans.get(address);
        if (ipBan != null) {
            return Component.translatable("multiplayer.disconnect.banned_ip.reason", ipBan.getReason() == null ? "Banned by an operator." : ipBan.getReason());
        }
        if (players.size() >= server.getMaxPlayers() && !ops.contains(id)) return Component.translatable("multiplayer.disconnect.server_full");
        return null;
    }

    /** Takes a disconnected player out of the world and everyone's tab list. */
    public void remove(ServerPlayer player) {
        // Nothing is saved on leaving, unlike Minecraft, which writes the player's data to storage
        // here.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.discard();
        players.remove(player);
        playersByUUID.remove(player.getUUID(), player);
        broadcastAll(new ClientboundPlayerInfoRemovePacket(List.of(player.getUUID())));
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public int getPlayerCount() {
        return players.size();
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        return playersByUUID.get(id);
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getGameProfile().name().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void broadcastAll(Packet<?> packet) {
        for (ServerPlayer player : players) player.connection.send(packet);
    }

    /** Every player and the console get the message. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        server.sendSystemMessage(message);
        for (ServerPlayer player : players) player.sendSystemMessage(message, overlay);
    }

    public UserBanList getBans() {
        return bans;
    }

    public IpBanList getIpBans() {
        return ipBans;
    }

    public StoredUserList<NameAndId, UserWhiteListEntry> getWhiteList() {
        return whitelist;
    }

    public StoredUserList<NameAndId, ServerOpListEntry> getOps() {
        return ops;
    }

    public boolean isOp(NameAndId user) {
        return ops.contains(user);
    }

    public void op(NameAndId user) {
        // Only the list changes, while Minecraft also sends an online player their new permission
        // level.
        ops.add(new ServerOpListEntry(user, server.operatorUserPermissionLevel()));
    }

    public void deop(NameAndId user) {
        ops.remove(user);
    }

    /** Operators get in even when they aren't on the whitelist. */
    public boolean isWhiteListed(NameAndId user) {
        return !server.isUsingWhitelist() || ops.contains(user) || whitelist.contains(user);
    }

    public String[] getOpNames() {
        return ops.getEntries().stream().map(e -> e.getUser().name()).toArray(String[]::new);
    }

    public String[] getWhiteListNames() {
        return whitelist.getEntries().stream().map(e -> e.getUser().name()).toArray(String[]::new);
    }

    public int getViewDistance() {
        return viewDistance;
    }

    public void setViewDistance(int distance) {
        // Only the number is stored, while Minecraft also sends the new distance to clients and to
        // each level's chunk source.
        viewDistance = distance;
    }

    public int getSimulationDistance() {
        return simulationDistance;
    }

    public void setSimulationDistance(int distance) {
        simulationDistance = distance;
    }
}
