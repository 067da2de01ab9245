/*
 * Checks the panel actions that are not addressed to a single player: each test starts a Host with
 * an operator Admin, sends key/value pairs through ok or refused, and then inspects the reply, the
 * server state and the files in the world folder. send counts snapshots on the Admin client's
 * connection before and after two ticks, so every action must produce exactly one RESULT reply. ok
 * also requires the notice to be the newest audit entry, and refused requires the audit count to
 * stay the same, so successes are audited and refusals are not. The host and admin fields are set
 * by start and used by every helper.
 */
package com.galnetec.nutecservercp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.nutecservercp.network.ChangeSettingPayload;
import com.galnetec.nutecservercp.network.PanelSnapshot;
import com.galnetec.nutecservercp.network.PanelSnapshotPayload;
import com.galnetec.nutecservercp.server.AuditLog;
import com.galnetec.nutecservercp.server.PanelActions;
import com.galnetec.nutecservercp.server.mute.MuteManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.IpBanListEntry;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Panel actions outside player.…: sent from an admin's client, applied to the server, answered with a notice. */
class PanelActionsTest {
    @TempDir
    Path world;
    /**
     * Set by start, so cached, send and read can reach the server without taking a parameter.
     */
    private Host host;
    /**
     * The operator whose client sends every action.
     */
    private ServerPlayer admin;

    @Test
    void configBackedSettingsAreSavedAndAppliedAgainAtStart() {
        try (Host h = start()) {
            // A successful flight or vanish toggle is saved to the config file checked after the
            // restart below.
            ok("flight.speedCheck", "false", "Movement speed check OFF");
            // 500 is capped; the notice and the saved config both show 100x.
            ok("flight.speedMultiplier", "500", "Allowed speed set to 100x vanilla");
            // Upper-case "FALSE" is accepted, so boolean values are matched without regard to
            // case.
            ok("flight.scaleWithFlySpeed", "FALSE", "Scale with fly speed OFF");
            ok("flight.movedWronglyCheck", "false", "Moved-wrongly check OFF");
            ok("flight.vehicleCheck", "false", "Vehicle speed check OFF");
            ok("vanish.fakeMessages", "false", "Fake join/leave messages OFF");
            ok("server.allowFlight", "true", "Flight allowed");
            // 200 characters are accepted, but the snapshot and the server keep only the first
            // 150.
            ok("server.motd", "m".repeat(200), "MOTD updated");
            // 40 is capped at 32 chunks.
            ok("server.viewDistance", "40", "View distance set to 32 chunks");
            // 1 is raised to 2 chunks.
            ok("server.simulationDistance", "1", "Simulation distance set to 2 chunks");
            ok("world.difficulty", "hard", "Difficulty set to hard");
            PanelSnapshot s = ok("world.difficultyLocked", "true", "Difficulty locked");
            // The snapshot shows the MOTD cut to 150 characters and the clamped distances 32 and
            // 2.
            assertEquals(new PanelSnapshot.ServerInfo(true, true, "m".repeat(150), 32, 2, 0, false), s.server());
            // The anti-cheat section holds the five flight values saved above, with the multiplier
            // at 100.0.
            assertEquals(new PanelSnapshot.AntiCheat(false, 100.0, false, false, false), s.antiCheat());
            assertTrue(s.world().difficultyLocked());
            // The name has to be one of the known difficulties.
            refused("world.difficulty", "brutal", "Unknown difficulty brutal");
            // A world that lost these settings gets them back from the config at start.
            h.server.setDifficultyLocked(false);
            // Both values are undone on the server directly, without the panel, so the checks
            // after the restart show that they come back from the config.
            h.server.setDifficulty(Difficulty.PEACEFUL, false);

            // Restarting reads the saved server config again and applies it at start.
            h.restart();
            // The mod's config is read from the serverconfig folder inside the world.
            String toml = read("serverconfig/nutecservercp-server.toml");
            // The file text is passed as the failure message, so a failing check prints the whole
            // config.
            assertTrue(toml.contains("speedCheckMultiplier = 100.0") && toml.contains("fakeJoinLeaveMessages = false"), toml);
            // After the restart every toggle saved as OFF reads false.
            assertFalse(ServerCPConfig.SPEED_CHECK.get() || ServerCPConfig.SCALE_WITH_FLY_SPEED.get()
                    || ServerCPConfig.MOVED_WRONGLY_CHECK.get() || ServerCPConfig.VEHICLE_CHECK.get()
                    || ServerCPConfig.VANISH_FAKE_MESSAGES.get());
            assertEquals(100.0, ServerCPConfig.SPEED_MULTIPLIER.get());
            assertTrue(h.server.allowFlight());
            // The MOTD applied at start is the 150-character version.
            assertEquals("m".repeat(150), h.server.getMotd());
            assertEquals(List.of(32, 2), List.of(h.server.getPlayerList().getViewDistance(),
                    h.server.getPlayerList().getSimulationDistance()));
            // HARD and the lock are back, even though the world was set to PEACEFUL and unlocked
            // before the restart.
            assertEquals(Difficulty.HARD, h.server.getWorldData().getDifficulty());
            assertTrue(h.server.getWorldData().isDifficultyLocked());
        }
    }

    /**
     * Server-wide actions must reach connected players, the world's game rules and the files
     * written by a save.
     */
    @Test
    void serverActionsReachEveryPlayerAndTheWorld() {
        try (Host h = start()) {
            // Bob joins with the mod and without operator rights.
            Connection bob = h.joinBare("Bob", true, false);
            ServerPlayer bobPlayer = h.server.getPlayerList().getPlayerByName("Bob");
            ok("allPlayers.flySpeed", "2", "Everyone's fly speed set to 40x");
            // Both players end up with a flying speed of 1, even though "2" was sent.
            assertEquals(List.of(1f, 1f), List.of(admin.getAbilities().getFlyingSpeed(), bobPlayer.getAbilities().getFlyingSpeed()));
            // Bob's client was sent the same speed in an abilities packet.
            assertEquals(1f, last(bob, ClientboundPlayerAbilitiesPacket.class).flyingSpeed());

            // The PvP toggle is stored as the PVP game rule.
            assertFalse(ok("server.pvp", "false", "PvP OFF").server().pvp());
            assertFalse(h.server.getGameRules().get(GameRules.PVP));
            // 500 minutes is capped at 120; the next call shows that a negative value turns the
            // idle kick off (0).
            ok("server.idleTimeout", "500", "Idle players kicked after 120 min");
            assertEquals(120, h.server.playerIdleTimeout());
            ok("server.idleTimeout", "-5", "Idle kick disabled");
            assertEquals(0, h.server.playerIdleTimeout());

            ok("server.broadcast", "Restart soon", "Message sent");
            // A blank broadcast is refused.
            refused("server.broadcast", "  ", "Type a message first.");
            List<String> chat = Host.chat(bob);
            assertEquals("[Server] Restart soon", chat.get(chat.size() - 1));
            // The Admin client receives the same broadcast line as Bob.
            assertEquals(chat.get(chat.size() - 1), h.clientChat().get(h.clientChat().size() - 1));

            // Muted through MuteManager rather than the panel; the mutes file does not exist until
            // a save writes it.
            MuteManager.mute(bobPlayer, "Admin", 0, "");
            Path mutes = world.resolve("data/nutecservercp_mutes.json");
            assertFalse(Files.exists(mutes));
            // The save writes both the mod's mutes file and the level data.
            ok("server.saveAll", "", "All worlds saved");
            assertTrue(read("data/nutecservercp_mutes.json").contains("Bob"));
            // The PvP rule set above is present in the saved level data.
            assertTrue(read("level.json").contains("\"pvp\": \"false\""));

            // Sent without send, which expects a reply snapshot; the checks below look at the
            // stopped server instead.
            ClientPacketDistributor.sendToServer(new ChangeSettingPayload("server.stop", ""));
            h.tick(2);
            // Two ticks are enough for the server to stop and to drop Bob's connection.
            assertFalse(h.server.isRunning());
            assertFalse(bob.isConnected());
            // The server stops once the tick's work is done, so the stop is audited in the file too.
            assertTrue(read("nutecservercp-audit.log").contains("Stopping server..."));
            // The mod's ServerStoppedEvent listener let go of the world's mutes.
            assertFalse(MuteManager.isMuted(bobPlayer.getUUID()));
        }
    }

    /**
     * Names are matched without regard to case, first among online players and then in the
     * server's name cache.
     */
    @Test
    void whitelistAndOperatorsResolveNamesOnlineThenFromTheCache() {
        try (Host h = start()) {
            Connection bob = h.joinBare("Bob", true, false);
            Connection carl = h.joinBare("Carl", true, false);
            // Ghost is only in the name cache and never joins.
            NameAndId ghost = cached("Ghost");
            // Lower-case "bob" resolves to the online player, and the notice and the list use his
            // own spelling.
            ok("whitelist.add", "bob", "Bob added to the whitelist");
            // "GHOST" resolves through the name cache.
            ok("whitelist.add", "GHOST", "Ghost added to the whitelist");
            // Neither online nor cached, so no entry is made.
            refused("whitelist.add", "Nobody", "Unknown player Nobody");
            // Turning the whitelist on by itself leaves Carl, who is not listed, connected.
            ok("whitelist.enabled", "true", "Whitelist ON");
            assertTrue(carl.isConnected());
            PanelSnapshot s = ok("whitelist.enforce", "true", "Enforce whitelist ON");
            // Enforcing the whitelist removes Carl; Bob is listed, and the Admin client stays
            // connected even though Admin is not on the list.
            assertFalse(carl.isConnected());
            assertTrue(bob.isConnected() && h.mc.getConnection().getConnection().isConnected());
            assertEquals(List.of("Bob", "Ghost"), s.access().whitelisted());
            // While enforcement is on, removing Bob from the list disconnects him.
            ok("whitelist.remove", "Bob", "Bob removed from the whitelist");
            assertFalse(bob.isConnected());

            // Operator status can be given to a player who is only in the cache.
            ok("op.add", "Ghost", "Ghost is now an operator");
            assertTrue(h.server.getPlayerList().isOp(ghost));
            ok("op.remove", "ghost", "Ghost is no longer an operator");
            assertFalse(h.server.getPlayerList().isOp(ghost));
            // An admin removing their own operator status is refused, and the status stays.
            refused("op.remove", "Admin", "You can't de-op yourself here.");
            assertTrue(h.server.getPlayerList().isOp(admin.nameAndId()));
        }
    }

    /**
     * The value of ban.name is "name\nminutes\nreason", where the reason is optional; unban and
     * unbanIp take a name or an address.
     */
    @Test
    void bansUnbansAndUnmutes() {
        try (Host h = start()) {
            Connection bob = h.joinBare("Bob", true, false);
            ServerPlayer bobPlayer = h.server.getPlayerList().getPlayerByName("Bob");
            cached("Ghost");
            // A name alone, with no minutes line, is refused as a bad duration.
            refused("ban.name", "Bob", "Bad duration");
            // "admin" matches the sender regardless of case, so the self-ban is refused.
            refused("ban.name", "admin\n0", "You can't ban yourself.");
            ok("ban.name", "Bob\n60\nGriefing", "Bob banned for 1 hour");
            // The kick message gives the length and the reason on separate lines.
            assertEquals("You are banned from this server for 1 hour.\nReason: Griefing", bob.disconnectReason().getString());
            // Zero minutes with no reason line gives a permanent ban with an empty reason.
            PanelSnapshot s = ok("ban.name", "Ghost\n0", "Ghost banned permanently");
            // Bans are listed in the order they were added, as name and reason.
            assertEquals(List.of("Bob:Griefing", "Ghost:"), s.access().bans().stream().map(b -> b.name() + ":" + b.reason()).toList());
            // The notice repeats the name exactly as it was typed.
            ok("unban", "bob", "bob unbanned");
            // A second unban finds nothing to lift and is refused.
            refused("unban", "bob", "bob isn't banned.");
            assertEquals(List.of("Ghost"), h.server.getPlayerList().getBans().getEntries().stream().map(e -> e.getUser().name()).toList());

            // The IP ban is added straight to the server's list, so unbanIp is tested on its own.
            h.server.getPlayerList().getIpBans().add(new IpBanListEntry("10.0.0.9", null, "Admin", null, null));
            ok("unbanIp", "10.0.0.9", "10.0.0.9 unbanned");
            assertFalse(h.server.getPlayerList().getIpBans().isBanned("10.0.0.9"));
            refused("unbanIp", "10.0.0.9", "10.0.0.9 isn't banned.");

            // Muted by "Console" through MuteManager; unmute by UUID still works, and the notice
            // names the player.
            MuteManager.mute(admin, "Console", 0, "");
            ok("unmute", admin.getUUID().toString(), "Admin unmuted");
            assertFalse(MuteManager.isMuted(admin.getUUID()));
            // Bob was never muted, so the unmute is refused.
            refused("unmute", bobPlayer.getUUID().toString(), "That player isn't muted.");
        }
    }

    /**
     * Covers time, weather, border and spawn actions on the overworld, plus how standing in the
     * Nether changes what is allowed.
     */
    @Test
    void worldClockWeatherBorderAndSpawn() {
        try (Host h = start()) {
            // The overworld's clock, whose total ticks are set directly below.
            var clock = PanelActions.overworldClock(h.server);
            // With the cycle off, the five ticks below leave the clock at 30500.
            ok("world.daylightCycle", "false", "Day/night cycle OFF");
            // 30500 is 6500 ticks into the third day (30500 − 24000).
            h.server.clockManager().setTotalTicks(clock, 30500);
            h.tick(5);
            // Each time moves the clock forward to that time's next occurrence.
            assertEquals(49000, ok("world.time", "day", "Time set to 07:00").world().dayTime());
            // "noon" is 6000, which comes next on that same day: 48000 + 6000 = 54000.
            assertEquals(54000, ok("world.time", "noon", "Time set to 12:00").world().dayTime());
            // 99999 is capped at 23999, the last tick of a day, which is reached at 48000 + 23999
            // = 71999 and reads 05:59.
            assertEquals(71999, ok("world.time", "99999", "Time set to 05:59").world().dayTime());
            // "sunrise" is 0, which the next day starts with: 72000.
            assertEquals(72000, ok("world.time", "sunrise", "Time set to 06:00").world().dayTime());
            // Words other than the known times are parsed as numbers, and the parse error becomes
            // the notice.
            refused("world.time", "dusk", "For input string: \"dusk\"");

            // A clear spell is at least 20 ticks; then the cycle brings rain.
            PanelSnapshot s = ok("world.weather", "clear:5", "Weather set to clear for 0 min");
            h.tick(10);
            assertFalse(s.world().raining() || h.server.overworld().isRaining());
            h.tick(10);
            assertTrue(h.server.overworld().isRaining());
            // 36000 ticks at 1200 ticks per minute gives 30 minutes.
            s = ok("world.weather", "thunder:36000", "Weather set to thunder for 30 min");
            assertTrue(s.world().raining() && s.world().thundering());
            // A 100-tick rain is still falling after 90 ticks and over after 100.
            ok("world.weather", "rain:100", "Weather set to rain for 0 min");
            h.tick(90);
            assertTrue(h.server.overworld().isRaining() && !h.server.overworld().isThundering());
            h.tick(10);
            assertFalse(h.server.overworld().isRaining() || h.server.overworld().isThundering());
            // With the weather cycle off, a 20-tick rain is still falling 30 ticks later.
            ok("world.weatherCycle", "false", "Weather cycle OFF");
            ok("world.weather", "rain:20", "Weather set to rain for 0 min");
            h.tick(30);
            assertTrue(h.server.overworld().isRaining());
            // Only clear, rain and thunder are accepted.
            refused("world.weather", "snow", "Unknown weather snow");

            // A size of 0 is raised to 1 block.
            assertEquals(1.0, ok("world.borderSize", "0", "World border set to 1 blocks").world().borderSize());
            // The notice shows the size as a whole number, 100.
            ok("world.borderSize", "100.7", "World border set to 100 blocks");
            admin.teleportTo(h.server.overworld(), 100.5, 70, -40.5, Set.of(), 0, 0, true);
            // The border is centred at the admin's position, 100.5 and −40.5.
            s = ok("world.borderCenterHere", "", "World border centred on you");
            // The snapshot gives the border centre as whole numbers cut toward zero, so −40.5
            // becomes −40.
            assertEquals(List.of(100, -40), List.of(s.world().borderX(), s.world().borderZ()));
            s = ok("world.spawnHere", "", "World spawn set to your position");
            // The spawn is stored as a block position, so z −40.5 rounds down to −41.
            assertEquals(List.of(100, 70, -41), List.of(s.world().spawnX(), s.world().spawnY(), s.world().spawnZ()));
            ServerLevel nether = h.server.getLevel(Level.NETHER);
            admin.teleportTo(nether, 8, 40, 8, Set.of(), 0, 0, true);
            // Centring the border from the Nether is refused, and the centre stays at 100.5.
            refused("world.borderCenterHere", "", "Stand in the Overworld to do that.");
            assertEquals(100.5, h.server.overworld().getWorldBorder().getCenterX());
            // Setting the spawn from the Nether is accepted and stores the Nether as the respawn
            // dimension.
            ok("world.spawnHere", "", "World spawn set to your position");
            assertEquals(Level.NETHER, h.server.getWorldData().getRespawnData().dimension());
            assertEquals(new BlockPos(8, 40, 8), h.server.getWorldData().getRespawnData().pos());
        }
    }

    /**
     * Game rules parse their value by type and range, and every refused value leaves both the rule
     * and the audit log unchanged.
     */
    @Test
    void gameRulesAndBadInputAreRefusedWithoutAnAudit() {
        try (Host h = start()) {
            // Booleans are accepted in any case.
            ok("gamerule.keep_inventory", "TRUE", "keep_inventory = true");
            assertTrue(h.server.getGameRules().get(GameRules.KEEP_INVENTORY));
            // Surrounding spaces are trimmed before the number is parsed.
            PanelSnapshot s = ok("gamerule.spawn_radius", " 5 ", "spawn_radius = 5");
            // spawn_radius is reported as a non-boolean rule with the value "5".
            assertTrue(s.gameRules().stream().anyMatch(r -> r.id().equals("spawn_radius") && r.value().equals("5") && !r.isBoolean()));
            refused("gamerule.spawn_radius", "abc", "Invalid value for spawn_radius: abc");
            // 5000 is refused as out of range for this rule.
            refused("gamerule.spawn_radius", "5000", "Invalid value for spawn_radius: 5000");
            // Boolean rules take true or false only, not "1".
            refused("gamerule.keep_inventory", "1", "Expected true/false");
            refused("gamerule.no_such_rule", "true", "Unknown game rule no_such_rule");
            // Config-backed booleans give the same refusal for "yes".
            refused("flight.speedCheck", "yes", "Expected true/false");
            refused("no.such.key", "1", "Unknown setting no.such.key");
            // After all the refusals the rules and the speed check still hold the values that were
            // accepted.
            assertEquals(5, h.server.getGameRules().get(GameRules.SPAWN_RADIUS));
            assertTrue(h.server.getGameRules().get(GameRules.KEEP_INVENTORY) && ServerCPConfig.SPEED_CHECK.get());
            // Only the two successes reached the audit log file.
            List<String> audit = read("nutecservercp-audit.log").lines().map(l -> l.substring(l.indexOf('\t') + 1)).toList();
            // Each line has its timestamp column removed before the comparison, leaving author and
            // message.
            assertEquals(List.of("Admin\tkeep_inventory = true", "Admin\tspawn_radius = 5"), audit);
        }
    }

    /**
     * Fills the host and admin fields used by the helpers and returns the host for the test's
     * try-with-resources.
     */
    private Host start() {
        host = new Host(world);
        admin = host.join("Admin", true);
        return host;
    }

    private NameAndId cached(String name) {
        // Uses the same offline UUID a joining player with this name would get.
        NameAndId id = new NameAndId(UUIDUtil.createOfflinePlayerUUID(name), name);
        // Once in the name cache, the player can be found by name without ever joining.
        host.server.services().nameToIdCache().add(id);
        return id;
    }

    private PanelSnapshotPayload send(String key, String value) {
        Connection link = host.mc.getConnection().getConnection();
        // Counting first means the check below sees only replies caused by this action.
        int before = Host.snapshots(link).size();
        ClientPacketDistributor.sendToServer(new ChangeSettingPayload(key, value));
        // Two ticks carry the request to the server and the reply back.
        host.tick(2);
        List<PanelSnapshotPayload> replies = Host.snapshots(link);
        // Exactly one new reply; the key is the failure message, so a failing check names the
        // action.
        assertEquals(before + 1, replies.size(), key);
        PanelSnapshotPayload reply = replies.get(before);
        // Every reply to a panel action is expected in RESULT mode.
        assertEquals(PanelSnapshotPayload.RESULT, reply.mode());
        return reply;
    }

    private PanelSnapshot ok(String key, String value, String notice) {
        PanelSnapshotPayload reply = send(key, value);
        assertEquals(notice, reply.notice());
        assertFalse(reply.error());
        // A success must also be the newest audit entry, with the same text as the notice.
        assertEquals(notice, reply.snapshot().audit().get(0).message());
        return reply.snapshot();
    }

    private void refused(String key, String value, String notice) {
        // The audit count before the action; the reply's audit list must be the same size, so
        // nothing was recorded.
        int audited = AuditLog.recent().size();
        PanelSnapshotPayload reply = send(key, value);
        assertEquals(notice, reply.notice());
        assertTrue(reply.error());
        assertEquals(audited, reply.snapshot().audit().size());
    }

    private String read(String file) {
        try {
            return Files.readString(world.resolve(file));
        } catch (IOException e) {
            // Rethrown unchecked, so the tests calling read need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    private static <T> T last(Connection connection, Class<T> type) {
        // The newest packet of the type; throws IndexOutOfBoundsException if none was sent.
        List<T> all = connection.sentToClient().stream().filter(type::isInstance).map(type::cast).toList();
        return all.get(all.size() - 1);
    }
}
