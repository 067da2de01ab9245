/*
 * Handles the /controlpanel and /cp commands and panel packets from clients. It checks the admin
 * permission, runs any requested change through PanelActions, records that change in AuditLog, and
 * answers with a PanelSnapshotPayload. Every reply goes through send, which builds a new snapshot
 * from live server state, so the client sees the state after the action has run. Packet handlers
 * queue their work with enqueueWork so that player, permission and server state are read on the
 * main server thread. At server start, a configured value replaces the server's own setting only
 * when it is set away from its unset form: SERVER_DEFAULT, an empty string or a non-positive
 * number.
 */
package com.galnetec.nutecservercp.server;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.galnetec.nutecservercp.NuTecServerCP;
import com.galnetec.nutecservercp.ServerCPConfig;
import com.galnetec.nutecservercp.network.ChangeSettingPayload;
import com.galnetec.nutecservercp.network.PanelSnapshot;
import com.galnetec.nutecservercp.network.PanelSnapshotPayload;
import com.galnetec.nutecservercp.network.RequestPanelPayload;
import com.galnetec.nutecservercp.server.mute.MuteManager;
import com.galnetec.nutecservercp.server.note.PlayerNotes;
import com.galnetec.nutecservercp.server.vanish.VanishManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.BanListEntry;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server-side controller for the control panel: reacts to server start (applies configured
 * startup settings), serves the {@code /controlpanel} command (opens the client panel), answers
 * refresh and setting-change requests from panel-holding clients, and assembles the snapshot from
 * live server state.
 */
public final class ServerPanelService {

  private ServerPanelService() {}

  /**
   * The permission level is fetched through ServerCPConfig.adminPermission() on every call. It is
   * checked when a command runs and again on each incoming packet.
   */
  public static boolean isAdmin(ServerPlayer player) {
    return player.permissions().hasPermission(ServerCPConfig.adminPermission());
  }

  /** Applies the configured startup settings. */
  public static void onServerStarted(ServerStartedEvent event) {
    MinecraftServer server = event.getServer();
    // SERVER_DEFAULT leaves the server's flight setting as it is; any other toggle value is turned
    // into a boolean by comparing it with ON.
    if (ServerCPConfig.ALLOW_FLIGHT.get() != ServerCPConfig.Toggle.SERVER_DEFAULT
        && server.isDedicatedServer()) {
      // The flight override is only applied on dedicated servers.
      PanelActions.setAllowFlight(server, ServerCPConfig.ALLOW_FLIGHT.get() == ServerCPConfig.Toggle.ON);
    }
    // An empty configured MOTD keeps the server's current MOTD.
    if (!ServerCPConfig.MOTD.get().isEmpty()) server.setMotd(ServerCPConfig.MOTD.get());
    // Zero or a negative value keeps the current distance. For example, VIEW_DISTANCE 12 sets 12
    // and 0 changes nothing; the same rule applies to simulation distance below.
    if (ServerCPConfig.VIEW_DISTANCE.get() > 0)
      server.getPlayerList().setViewDistance(ServerCPConfig.VIEW_DISTANCE.get());
    if (ServerCPConfig.SIMULATION_DISTANCE.get() > 0)
      server.getPlayerList().setSimulationDistance(ServerCPConfig.SIMULATION_DISTANCE.get());
    // byName gives null for a name it doesn't recognise, so a blank or unknown config string skips
    // the difficulty change. The true flag forces the change even when the difficulty is locked,
    // and the lock is applied only afterwards.
    Difficulty difficulty = Difficulty.byName(ServerCPConfig.DIFFICULTY.get());
    if (difficulty != null) server.setDifficulty(difficulty, true);
    if (ServerCPConfig.DIFFICULTY_LOCKED.get() != ServerCPConfig.Toggle.SERVER_DEFAULT) {
      server.setDifficultyLocked(ServerCPConfig.DIFFICULTY_LOCKED.get() == ServerCPConfig.Toggle.ON);
    }
  }

  /** The admin commands ({@code /controlpanel} and {@code /cp}): send the panel to the caller. */
  public static void onRegisterCommands(RegisterCommandsEvent event) {
    // Both names are registered as separate literals with the same permission requirement and the
    // same handler.
    for (String name : new String[] {"controlpanel", "cp"}) {
      event.getDispatcher()
          .register(
              Commands.literal(name)
                  .requires(source -> source.permissions().hasPermission(ServerCPConfig.adminPermission()))
                  .executes(ServerPanelService::openFromCommand));
    }
  }

  /**
   * Returns 1 when the panel is sent and 0 when the client lacks the mod. getPlayerOrException
   * throws for a non-player source such as the console, and Brigadier reports that as a command
   * error.
   */
  private static int openFromCommand(CommandContext<CommandSourceStack> context)
      throws CommandSyntaxException {
    ServerPlayer admin = context.getSource().getPlayerOrException();
    // A client without the mod has not registered the snapshot channel, so the command stops with
    // a message instead of sending a payload the client can't receive.
    if (!admin.connection.hasChannel(PanelSnapshotPayload.TYPE)) {
      context
          .getSource()
          .sendFailure(
              Component.literal(
                  "Install NuTec Server Control Panel on your client to use the control panel."));
      return 0;
    }
    ServerPanelService.send(admin, PanelSnapshotPayload.OPEN, "", false);
    return 1;
  }

  /** A panel-open/Refresh request from an admin's client. */
  public static void handleRequest(RequestPanelPayload payload, IPayloadContext context) {
    // Payloads arrive off the main thread; enqueueWork moves the handling onto the server thread,
    // where player and world state can be read.
    context.enqueueWork(() -> {
      // Contexts without a server-side player are ignored.
      if (!(context.player() instanceof ServerPlayer admin)) return;
      if (!isAdmin(admin)) {
        // Live refreshes are rejected silently; only an explicit open tells the player.
        if (!payload.live()) {
          admin.sendSystemMessage(
              Component.literal("You do not have permission to use the server control panel.")
                  .withStyle(ChatFormatting.RED));
        }
        return;
      }
      // The live flag selects LIVE or OPEN mode, so the client can tell a background refresh from
      // an explicit open.
      ServerPanelService.send(admin, payload.live() ? PanelSnapshotPayload.LIVE : PanelSnapshotPayload.OPEN, "", false);
    });
  }

  /** A setting change from an admin's client: perform the action, then reply with fresh state. */
  public static void handleChange(ChangeSettingPayload payload, IPayloadContext context) {
    context.enqueueWork(() -> {
      if (!(context.player() instanceof ServerPlayer admin)) return;
      if (!isAdmin(admin)) {
        // A client can send this packet directly, so permission is checked here as well.
        NuTecServerCP.LOGGER.warn(
            "[ControlPanel] Rejected '{}' from non-admin {}",
            payload.key(),
            admin.getGameProfile().name());
        return;
      }
      boolean error = false;
      String notice;
      try {
        // apply returns the notice text, which is both shown to the admin and written to the audit
        // log. If apply throws, neither the info line nor the audit entry is written, and the
        // exception's message becomes the notice instead.
        notice = PanelActions.apply(admin, payload.key(), payload.value());
        NuTecServerCP.LOGGER.info(
            "[ControlPanel] {}: {} = {}", admin.getGameProfile().name(), payload.key(), payload.value());
        AuditLog.record(admin.getGameProfile().name(), notice);
      } catch (RuntimeException e) {
        // An exception with no message still gives the admin a readable notice.
        notice = e.getMessage() == null ? "That didn't work." : e.getMessage();
        error = true;
      }
      // The action may have disconnected the player or taken away their admin rights.
      if (!admin.hasDisconnected() && isAdmin(admin)) {
        // A reply is sent after a failure too, with error set, so the client shows the failure
        // next to current state.
        ServerPanelService.send(admin, PanelSnapshotPayload.RESULT, notice, error);
      }
    });
  }

  /**
   * Each call builds a complete new snapshot from the server the admin's level belongs to.
   */
  private static void send(ServerPlayer admin, byte mode, String notice, boolean error) {
    PacketDistributor.sendToPlayer(
        admin,
        new PanelSnapshotPayload(mode, notice, error, buildSnapshot(admin.level().getServer())));
  }

  /** Assembles live server state for one panel snapshot. */
  public static PanelSnapshot buildSnapshot(MinecraftServer server) {
    PlayerList playerList = server.getPlayerList();
    Runtime jvm = Runtime.getRuntime();
    // Average tick time in nanoseconds is turned into milliseconds; for example, 25,000,000 ns
    // gives 25 ms.
    float mspt = server.getAverageTickTimeNanos() / 1_000_000F;
    float tickRate = server.tickRateManager().tickrate();
    // With a tick rate of 20, an mspt of 25 gives 1000/25 = 40, which is capped to 20; an mspt of
    // 80 gives 12.5. Memory values are bytes divided by 1,048,576, so they are in MiB.
    PanelSnapshot.Stats stats =
        new PanelSnapshot.Stats(
            server.getServerVersion(),
            server.getPlayerCount(),
            server.getMaxPlayers(),
            mspt,
            // No measured tick time: report the configured rate; otherwise cap TPS at it.
            mspt <= 0 ? tickRate : Math.min(tickRate, 1000F / mspt),
            (jvm.totalMemory() - jvm.freeMemory()) / 1_048_576L,
            jvm.maxMemory() / 1_048_576L,
            server.getTickCount());

    PanelSnapshot.AntiCheat antiCheat =
        new PanelSnapshot.AntiCheat(
            ServerCPConfig.SPEED_CHECK.get(),
            ServerCPConfig.SPEED_MULTIPLIER.get(),
            ServerCPConfig.SCALE_WITH_FLY_SPEED.get(),
            ServerCPConfig.MOVED_WRONGLY_CHECK.get(),
            ServerCPConfig.VEHICLE_CHECK.get());

    PanelSnapshot.ServerInfo info =
        new PanelSnapshot.ServerInfo(
            server.allowFlight(),
            server.getGameRules().get(GameRules.PVP),
            server.getMotd() == null ? "" : server.getMotd(),
            playerList.getViewDistance(),
            playerList.getSimulationDistance(),
            server.playerIdleTimeout(),
            ServerCPConfig.VANISH_FAKE_MESSAGES.get());

    // Time, weather, border and spawn are all read from the overworld only.
    ServerLevel overworld = server.overworld();
    GameRules rules = server.getGameRules();
    WorldBorder border = overworld.getWorldBorder();
    BlockPos spawn = overworld.getRespawnData().pos();
    // Day time is the total tick count of the clock returned by PanelActions.overworldClock.
    long dayTime =
        server.clockManager().getInstance(PanelActions.overworldClock(server)).totalTicks();
    PanelSnapshot.WorldInfo world =
        new PanelSnapshot.WorldInfo(
            server.getWorldData().getDifficulty().getSerializedName(),
            server.getWorldData().isDifficultyLocked(),
            dayTime,
            rules.get(GameRules.ADVANCE_TIME),
            overworld.isRaining(),
            overworld.isThundering(),
            rules.get(GameRules.ADVANCE_WEATHER),
            border.getSize(),
            (int) border.getCenterX(),
            (int) border.getCenterZ(),
            spawn.getX(),
            spawn.getY(),
            spawn.getZ());

    // Each rule is sent with its id, its description and category language keys, a flag marking
    // boolean rules, and its current value as a string.
    List<PanelSnapshot.GameRuleEntry> ruleEntries = new ArrayList<>();
    rules.availableRules()
        .forEach(
            rule ->
                ruleEntries.add(
                    new PanelSnapshot.GameRuleEntry(
                        rule.id(),
                        rule.getDescriptionId(),
                        rule.category().id().toLanguageKey("gamerule.category"),
                        rule.valueClass() == Boolean.class,
                        rules.getAsString(rule))));

    // One entry is made per online player, including vanished ones. Vanish, mute and notes state
    // is looked up for each player, the last two by UUID.
    List<PanelSnapshot.PlayerEntry> players = new ArrayList<>();
    for (ServerPlayer p : playerList.getPlayers()) {
      Abilities a = p.getAbilities();
      players.add(
          new PanelSnapshot.PlayerEntry(
              p.getUUID(),
              p.getGameProfile().name(),
              p.gameMode().getName(),
              a.getFlyingSpeed(),
              a.mayfly,
              a.flying,
              p.getHealth(),
              p.getMaxHealth(),
              p.getFoodData().getFoodLevel(),
              p.connection.latency(),
              playerList.isOp(p.nameAndId()),
              p.level().dimension().identifier().toString(),
              p.getBlockX(),
              p.getBlockY(),
              p.getBlockZ(),
              VanishManager.isVanished(p),
              MuteManager.isMuted(p.getUUID()),
              PlayerNotes.entries(p.getUUID())));
    }

    // A new formatter is made on each call and shared only by this snapshot's ban entries, so no
    // instance is used from two threads.
    SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    List<PanelSnapshot.BanEntry> bans =
        playerList.getBans().getEntries().stream().map(e -> ban(e, date)).toList();
    List<PanelSnapshot.BanEntry> ipBans =
        playerList.getIpBans().getEntries().stream().map(e -> ban(e, date)).toList();
    // The whitelist and operator names are sorted case-insensitively before they are sent.
    PanelSnapshot.Access access =
        new PanelSnapshot.Access(
            server.isUsingWhitelist(),
            server.isEnforceWhitelist(),
            sorted(playerList.getWhiteListNames()),
            sorted(playerList.getOpNames()),
            bans,
            ipBans, MuteManager.entries());

    // The audit section holds at most AuditLog.SHOWN entries, newest first.
    return new PanelSnapshot(
        stats, antiCheat, info, world, ruleEntries, players, access, AuditLog.recent());
  }

  /**
   * A null reason, source or date becomes an empty string. A ban with no expiry date, meaning a
   * permanent one, therefore has an empty expiry.
   */
  private static PanelSnapshot.BanEntry ban(BanListEntry<?> entry, SimpleDateFormat date) {
    return new PanelSnapshot.BanEntry(
        entry.getDisplayName().getString(),
        entry.getReason() == null ? "" : entry.getReason(),
        entry.getSource() == null ? "" : entry.getSource(),
        entry.getCreated() == null ? "" : date.format(entry.getCreated()),
        entry.getExpires() == null ? "" : date.format(entry.getExpires()));
  }

  /**
   * Names are sorted without regard to case, so ["bob", "Alice", "carl"] becomes ["Alice", "bob",
   * "carl"].
   */
  private static List<String> sorted(String[] names) {
    return Arrays.stream(names).sorted(String.CASE_INSENSITIVE_ORDER).toList();
  }
}
