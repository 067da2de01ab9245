package com.galnetec.nutecservercp.server.vanish;

import com.galnetec.nutecservercp.ServerCPConfig;
import com.galnetec.nutecservercp.mixin.vanish.ChunkMapAccessor;
import com.galnetec.nutecservercp.mixin.vanish.TrackedEntityInvoker;
import com.galnetec.nutecservercp.server.ServerPanelService;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Server-wide vanish state. Vanished players are removed from non-admin tab lists and their entity
 * tracking is re-evaluated; system messages about them can be detected so they don't leak. The set of
 * vanished players and their names persists in {@link VanishData}.
 */
public final class VanishManager {
    /**
     * Cleared and refilled from VanishData on every server start, and cleared on stop.
     */
    private static final Set<UUID> VANISHED = ConcurrentHashMap.newKeySet();

    /** Lowercased name → uuid, for mapping an insertion name back to a vanished player. */
    private static final Map<String, UUID> BY_NAME = new ConcurrentHashMap<>();

    @Nullable
    private static VanishData data;

    private VanishManager() {}

    /** {@code true} if at least one player is currently vanished (cheap mixin precheck). */
    public static boolean anyVanished() {
        return !VANISHED.isEmpty();
    }

    public static boolean isVanished(UUID uuid) {
        return VANISHED.contains(uuid);
    }

    public static boolean isVanished(@Nullable Entity entity) {
        return entity instanceof ServerPlayer p && VANISHED.contains(p.getUUID());
    }

    /** Whether {@code viewer} may see {@code target}: admins see vanished players, everyone sees non-vanished ones. */
    public static boolean canSee(ServerPlayer viewer, ServerPlayer target) {
        // A player always sees themselves, even while vanished.
        if (viewer == target) return true;
        return !VANISHED.contains(target.getUUID()) || ServerPanelService.isAdmin(viewer);
    }

    /** Same as the player overload, for when only the target's UUID is known. */
    public static boolean canSee(ServerPlayer viewer, UUID target) {
        return !VANISHED.contains(target) || viewer.getUUID().equals(target) || ServerPanelService.isAdmin(viewer);
    }

    /**
     * Whether {@code message} is a client-rendered system message (join/leave, death, advancement) about
     * a vanished player, so the mixins can drop the leak. Returns {@code false} immediately when nobody
     * is vanished.
     */
    public static boolean isMessageAboutVanished(Component message) {
        if (VANISHED.isEmpty()) return false;
        if (!(message.getContents() instanceof TranslatableContents translatable)) return false;
        String key = translatable.getKey();
        // Only these three translation key families count. Any other translatable message is never
        // treated as a leak.
        if (!key.startsWith("multiplayer.player.")
                && !key.startsWith("death.")
                && !key.startsWith("chat.type.advancement.")) return false;

        Object[] args = translatable.getArgs();
        // The player is expected as the first argument. A missing or non-Component first argument
        // means no match.
        if (args.length == 0 || !(args[0] instanceof Component subject)) return false;

        // The style's insertion is tried first. The rendered text is only the fallback when no
        // insertion is set.
        String name = subject.getStyle().getInsertion();
        if (name == null) name = subject.getString();
        // Lowercased to match the keys in BY_NAME. A known name still needs its UUID in VANISHED
        // to count.
        UUID uuid = BY_NAME.get(name.toLowerCase(Locale.ROOT));
        return uuid != null && VANISHED.contains(uuid);
    }

    public static void onServerStarted(ServerStartedEvent event) {
        data = event.getServer().getDataStorage().computeIfAbsent(VanishData.TYPE);
        // Clearing before reload stops state from a previous server in the same process from
        // carrying over.
        VANISHED.clear();
        BY_NAME.clear();
        data.players.forEach((uuid, name) -> {
            VANISHED.add(uuid);
            BY_NAME.put(name.toLowerCase(Locale.ROOT), uuid);
        });
    }

    public static void onServerStopped(ServerStoppedEvent event) {
        VANISHED.clear();
        BY_NAME.clear();
        data = null;
    }

    /** Records a vanished player's current name on login and tells them they're still hidden. */
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isVanished(player)) {
            // Stores the name again in case it changed since the player was last seen.
            remember(player);
            player.sendSystemMessage(Component.literal("You joined vanished. Only admins can see you.").withStyle(ChatFormatting.AQUA));
        }
    }

    /** Periodic reminder so a vanished admin can't forget they're hidden. */
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Runs only every 40 ticks, which is about every two seconds at 20 ticks per second, and
        // only while someone is vanished.
        if (VANISHED.isEmpty() || server.getTickCount() % 40 != 0) return;
        Component reminder = Component.literal("You are vanished").withStyle(ChatFormatting.AQUA);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (isVanished(p)) p.sendOverlayMessage(reminder);
        }
    }

    /** Set or clear {@code player}'s vanish. Hidden from non-admins on vanish; (re)revealed on return. */
    public static void setVanished(ServerPlayer player, boolean vanished) {
        // Does nothing if the state is already as requested or no server is running.
        if (vanished == isVanished(player) || data == null) return;
        MinecraftServer server = player.level().getServer();
        boolean fake = ServerCPConfig.VANISH_FAKE_MESSAGES.get();
        List<ServerPlayer> others = server.getPlayerList().getPlayers().stream()
                .filter(p -> p != player).toList();

        if (vanished) {
            // Must be added before refreshTracking and canSee run, so both already treat the
            // player as hidden.
            VANISHED.add(player.getUUID());
            remember(player);
            refreshTracking(player);
            for (ServerPlayer other : others) {
                if (canSee(other, player)) continue;
                // Admins are skipped by canSee and keep the tab list entry.
                other.connection.send(new ClientboundPlayerInfoRemovePacket(List.of(player.getUUID())));
                if (fake) other.sendSystemMessage(joinLeave("multiplayer.player.left", player));
            }
            player.sendSystemMessage(Component.literal("You are now vanished. Only admins can see you.").withStyle(ChatFormatting.AQUA));
        } else {
            // Removed before the re-add and tracking refresh so canSee is true for every viewer
            // again.
            VANISHED.remove(player.getUUID());
            data.players.remove(player.getUUID());
            // Drops every name key that points at this UUID.
            BY_NAME.values().remove(player.getUUID());
            for (ServerPlayer other : others) {
                // Admins already see them; this re-add also un-hides them from non-admins.
                if (ServerPanelService.isAdmin(other)) continue;
                other.connection.send(ClientboundPlayerInfoUpdatePacket.createPlayerInitializing(List.of(player)));
                if (fake) other.sendSystemMessage(joinLeave("multiplayer.player.joined", player));
            }
            // Runs after the UUID leaves VANISHED so tracking can re-show the entity to
            // non-admins.
            refreshTracking(player);
            player.sendSystemMessage(Component.literal("You are visible again.").withStyle(ChatFormatting.AQUA));
        }
        data.setDirty();
    }

    /** Re-evaluate {@code viewer}'s visibility of every vanished player. */
    public static void refreshViewer(ServerPlayer viewer) {
        for (ServerPlayer target : viewer.level().getServer().getPlayerList().getPlayers()) {
            if (target == viewer || !isVanished(target)) continue;
            if (canSee(viewer, target)) {
                viewer.connection.send(ClientboundPlayerInfoUpdatePacket.createPlayerInitializing(List.of(target)));
            } else {
                viewer.connection.send(new ClientboundPlayerInfoRemovePacket(List.of(target.getUUID())));
            }
            // Re-run distance tracking so the target's entity appears/disappears for the viewer.
            var tracked = ((ChunkMapAccessor)
                    target.level().getChunkSource().chunkMap).nutecservercp$getEntityMap().get(target.getId());
            // With no tracked entity for the target, only the tab list entry changes.
            if (tracked != null) ((TrackedEntityInvoker) tracked)
                    .nutecservercp$updatePlayer(viewer);
        }
    }

    private static void refreshTracking(ServerPlayer player) {
        var tracked = ((ChunkMapAccessor)
                player.level().getChunkSource().chunkMap).nutecservercp$getEntityMap().get(player.getId());
        if (tracked == null) return;
        // Only viewers in the player's own level are re-evaluated.
        for (ServerPlayer viewer : player.level().players()) {
            if (viewer != player) ((TrackedEntityInvoker) tracked)
                    .nutecservercp$updatePlayer(viewer);
        }
    }

    private static void remember(ServerPlayer player) {
        if (data == null) return;
        String name = player.getGameProfile().name();
        data.players.put(player.getUUID(), name);
        BY_NAME.put(name.toLowerCase(Locale.ROOT), player.getUUID());
        data.setDirty();
    }

    private static Component joinLeave(String key, ServerPlayer player) {
        // Uses the display name so the fake message is rendered like a genuine join or leave
        // message.
        return Component.translatable(key, player.getDisplayName()).withStyle(ChatFormatting.YELLOW);
    }
}
