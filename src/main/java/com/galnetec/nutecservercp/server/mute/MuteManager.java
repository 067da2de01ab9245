/*
 * Enforces mutes by cancelling chat events and a fixed set of chat-like commands from muted
 * players, and tells each of them why. It holds the server's MuteData from server start until
 * server stop. Outside that window, lookups return null, mute does nothing, entries is empty and
 * unmute throws. Expired mutes are removed when looked up, not by a timer.
 */
package com.galnetec.nutecservercp.server.mute;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.galnetec.nutecservercp.network.PanelSnapshot;
import com.galnetec.nutecservercp.server.Durations;
import com.galnetec.nutecservercp.server.mute.MuteData.Mute;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Enforces mutes on chat messages and on chat-like commands.
 */
public final class MuteManager {
    /**
     * Matched only against the first literal of a parsed command.
     */
    private static final Set<String> CHAT_COMMANDS = Set.of("msg", "tell", "w", "me", "say", "teammsg", "tm");
    @Nullable
    private static MuteData data;

    private MuteManager() {
    }

    public static void onServerStarted(ServerStartedEvent event) {
        // Loads the stored mutes, or creates empty data if none exist.
        data = event.getServer().getDataStorage().computeIfAbsent(MuteData.TYPE);
    }

    public static void onServerStopped(ServerStoppedEvent event) {
        data = null;
    }

    public static void onChat(ServerChatEvent event) {
        if (blocked(event.getPlayer())) {
            event.setCanceled(true);
        }
    }

    public static void onCommand(CommandEvent event) {
        CommandContextBuilder<CommandSourceStack> context = event.getParseResults().getContext();
        // Only player-run commands are checked; console and other non-player sources pass through.
        if (context.getSource().getEntity() instanceof ServerPlayer player
                && !context.getNodes().isEmpty()
                && CHAT_COMMANDS.contains(context.getNodes().get(0).getNode().getName())
                && blocked(player)) {
            event.setCanceled(true);
        }
    }

    private static boolean blocked(ServerPlayer player) {
        Mute mute = get(player.getUUID());
        if (mute == null) {
            return false;
        }
        // For example, a timed mute with reason "spam" reads "You are muted for another …: spam";
        // a permanent mute with no reason reads "You are muted.".
        player.sendSystemMessage(Component.literal("You are muted"
                + (mute.until() > 0 ? " for another " + Durations.remaining(mute.until()) : "")
                + (mute.reason().isEmpty() ? "." : ": " + mute.reason())).withStyle(ChatFormatting.RED));
        return true;
    }

    @Nullable
    public static Mute get(UUID uuid) {
        if (data == null) {
            return null;
        }
        Mute mute = data.mutes.get(uuid);
        if (mute != null && mute.expired(System.currentTimeMillis())) {
            // Expired mutes are dropped lazily on lookup.
            data.mutes.remove(uuid);
            data.setDirty();
            return null;
        }
        return mute;
    }

    public static boolean isMuted(UUID uuid) {
        return get(uuid) != null;
    }

    /**
     * 10 minutes gives until = now + 600000; 0 or fewer minutes stores 0, a mute with no end. An
     * existing mute for the same UUID is replaced.
     */
    public static void mute(ServerPlayer target, String source, long minutes, String reason) {
        if (data == null) {
            return;
        }
        long now = System.currentTimeMillis();
        data.mutes.put(target.getUUID(), new Mute(
                target.getGameProfile().name(), reason, source, now, minutes > 0 ? now + minutes * 60_000L : 0));
        data.setDirty();
        target.sendSystemMessage(Component.literal("You have been muted " + Durations.length(minutes)
                + (reason.isEmpty() ? "." : ": " + reason)).withStyle(ChatFormatting.RED));
    }

    /** @return the player's name as recorded when the mute was created */
    public static String unmute(UUID uuid) {
        // Going through get means an expired mute is treated as absent, so it also throws here.
        Mute mute = get(uuid);
        if (mute == null || data == null) {
            throw new IllegalArgumentException("That player isn't muted.");
        }
        data.mutes.remove(uuid);
        data.setDirty();
        return mute.name();
    }

    public static List<PanelSnapshot.MuteEntry> entries() {
        if (data == null) {
            return List.of();
        }
        long now = System.currentTimeMillis();
        // Expired mutes are left out but not removed; mutes with no end get an empty date string.
        return data.mutes.entrySet().stream().filter(e -> !e.getValue().expired(now))
                .map(e -> new PanelSnapshot.MuteEntry(e.getKey(), e.getValue().name(), e.getValue().reason(),
                        e.getValue().source(), e.getValue().until() > 0 ? Durations.date(e.getValue().until()) : ""))
                .toList();
    }
}
