/*
 * Covers mutes, moderation notes and the audit log through a Host whose operator client, Admin,
 * sends ChangeSettingPayload actions, with each answer read back as the newest
 * PanelSnapshotPayload on that client's connection. Chatter joins as a bare connection that
 * records everything the server sends it, so chat-side effects are read with last and Host.chat.
 * Persistence is checked by restarting on the same @TempDir world folder, once after hand-editing
 * the saved mutes file. The last test calls Durations and Mute directly, with no server running.
 */
package com.galnetec.nutecservercp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.nutecservercp.network.ChangeSettingPayload;
import com.galnetec.nutecservercp.network.PanelSnapshot;
import com.galnetec.nutecservercp.network.PanelSnapshotPayload;
import com.galnetec.nutecservercp.server.AuditLog;
import com.galnetec.nutecservercp.server.Durations;
import com.galnetec.nutecservercp.server.mute.MuteData.Mute;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mutes, moderation notes and the audit log, set from the panel and kept in the world folder. */
class ModerationTest {
    /**
     * Built the same way Host.joinBare builds the joined player's UUID, so action keys made from
     * it address that player.
     */
    static final UUID CHATTER = UUIDUtil.createOfflinePlayerUUID("Chatter");
    /**
     * The remaining time looks rounded up to whole minutes (durationsAndExpiry maps 61 s to 2m),
     * so it still reads 30m while less than a minute has passed since the mute.
     */
    static final String BLOCKED = "You are muted for another 30m: spam";

    @TempDir
    Path world;

    @Test
    void muteBlocksChatAndChatCommandsUntilLiftedOrExpiredAndLastsAcrossRestarts() throws Exception {
        // try-with-resources closes the Host even when an assertion fails, disconnecting the
        // client and halting the server.
        try (Host host = new Host(world)) {
            host.join("Admin", true);
            // Chatter joins without the mod, which is why the "cp" command below answers with the
            // install message.
            Connection chatter = host.joinBare("Chatter", false, true);
            // A mute value is "minutes\nreason": here 30 minutes for "spam", reported back as "30
            // min".
            assertEquals("Chatter muted for 30 min", set(host, "player." + CHATTER + ".mute", "30\nspam").notice());
            assertEquals("You have been muted for 30 min: spam", last(chatter));
            PanelSnapshot snapshot = latest(host).snapshot();
            assertTrue(snapshot.players().stream().filter(p -> p.name().equals("Chatter")).findFirst().orElseThrow().muted());
            PanelSnapshot.MuteEntry mute = snapshot.access().mutes().get(0);
            // The entry's source is the name of the operator who sent the action.
            assertEquals(List.of(CHATTER, "Chatter", "spam", "Admin"), List.of(mute.uuid(), mute.name(), mute.reason(), mute.source()));

            // The Admin client's line count is taken now, so the check below shows that nothing
            // Chatter sent reached it.
            int seen = host.clientChat().size();
            chatter.sendToServer(new ServerboundChatPacket("hello"));
            chatter.sendToServer(new ServerboundChatCommandPacket("msg Admin hi"));
            // Other commands still run for a muted player.
            chatter.sendToServer(new ServerboundChatCommandPacket("cp"));
            // Two ticks give the server time to handle the three queued packets before the
            // recorded chat is read.
            host.tick(2);
            List<String> chat = Host.chat(chatter);
            // Plain chat and /msg are both refused with the mute text, while "cp" still runs.
            assertEquals(List.of(BLOCKED, BLOCKED, "Install NuTec Server Control Panel on your client to use the control panel."),
                    chat.subList(chat.size() - 3, chat.size()));
            assertEquals(seen, host.clientChat().size());

            // The mute has to come back from the world folder, because restart halts the server
            // and starts a new one.
            host.restart();
            host.join("Admin", true);
            // The old connection belonged to the halted server, so Chatter joins again on a new
            // one.
            chatter = host.joinBare("Chatter", false, true);
            chatter.sendToServer(new ServerboundChatPacket("hello"));
            host.tick(1);
            assertEquals(BLOCKED, last(chatter));

            set(host, "player." + CHATTER + ".unmute", "");
            // Lifting a mute also tells the player.
            assertEquals("You can chat again.", last(chatter));
            chatter.sendToServer(new ServerboundChatCommandPacket("msg Admin hi"));
            host.tick(2);
            // Once unmuted, the whisper reaches the Admin client's chat.
            assertEquals("Chatter whispers to you: hi", host.clientChat().get(host.clientChat().size() - 1));

            set(host, "player." + CHATTER + ".mute", "0");
            // A mute of "0" is permanent (Durations.length(0) reads "permanently"), and the
            // refusal then carries neither a remaining time nor a reason.
            chatter.sendToServer(new ServerboundChatCommandPacket("me waves"));
            host.tick(1);
            assertEquals("You are muted.", last(chatter));
            // The top-level unmute action takes the UUID as text, and its notice resolves the
            // name.
            assertEquals("Chatter unmuted", set(host, "unmute", CHATTER.toString()).notice());
            // A second unmute has nothing to lift, so it comes back flagged as an error.
            PanelSnapshotPayload refused = set(host, "unmute", CHATTER.toString());
            assertTrue(refused.error());
            assertEquals("That player isn't muted.", refused.notice());

            // A lapsed mute (its end moved into the past in the saved file) no longer holds.
            set(host, "player." + CHATTER + ".mute", "5");
            // Stopping by hand rather than calling restart leaves a gap in which the saved file
            // can be edited before the next start.
            host.mc.disconnect();
            host.server.halt(false);
            Path file = world.resolve("data/nutecservercp_mutes.json");
            // Every saved end time becomes 1 ms. Mute.expired is true once the time reaches the
            // end, so any present time counts as expired.
            Files.writeString(file, Files.readString(file).replaceAll("\"until\": \\d+", "\"until\": 1"));
            host.start();
            host.join("Admin", true);
            chatter = host.joinBare("Chatter", false, true);
            chatter.sendToServer(new ServerboundChatPacket("hello"));
            host.tick(2);
            // The message is broadcast, which shows the loaded mute no longer applies.
            assertEquals("<Chatter> hello", host.clientChat().get(host.clientChat().size() - 1));
            assertEquals("That player isn't muted.", set(host, "unmute", CHATTER.toString()).notice());
            // The lapsed mute no longer appears in the snapshot's mute list.
            assertTrue(latest(host).snapshot().access().mutes().isEmpty());
        }
    }

    /**
     * Notes are added through the panel, and after a restart they must come back newest first with
     * their author.
     */
    @Test
    void notesAreKeptNewestFirstAcrossARestart() {
        try (Host host = new Host(world)) {
            host.join("Admin", true);
            host.joinBare("Chatter", false, false);
            String key = "player." + CHATTER + ".note";
            set(host, key, "  first  ");
            set(host, key, "second");
            // Text that is only whitespace is refused.
            assertEquals("Write a note first.", set(host, key, " ").notice());
            // 257 characters is refused as too long.
            assertEquals("That note is too long.", set(host, key, "x".repeat(257)).notice());

            host.restart();
            host.join("Admin", true);
            host.joinBare("Chatter", false, false);
            // After a restart no action has been sent yet, so the panel key is what asks for a
            // fresh snapshot.
            host.pressPanelKey();
            List<PanelSnapshot.NoteEntry> notes = latest(host).snapshot().players().stream()
                    .filter(p -> p.name().equals("Chatter")).findFirst().orElseThrow().notes();
            // Newest first; "  first  " comes back trimmed, and the two refused notes left no
            // entries.
            assertEquals(List.of("second", "first"), notes.stream().map(PanelSnapshot.NoteEntry::text).toList());
            // The author is the name of the admin who sent the note.
            assertEquals("Admin", notes.get(0).author());
        }
    }

    /**
     * The log file is seeded before the server starts, so loading it has to skip a line without
     * fields and keep only the newest AuditLog.SHOWN entries.
     */
    @Test
    void auditLogAppendsToTheWorldFileAndReloadsItsNewestLines() throws Exception {
        // The audit log lives at the root of the world folder.
        Path file = world.resolve("nutecservercp-audit.log");
        List<String> lines = new ArrayList<>();
        // 150 lines of timestamp, author and message separated by tabs.
        for (int i = 0; i < 150; i++) lines.add("2026-01-01 00:00:00\tOld\tline " + i);
        lines.add(149, "no fields here");
        Files.write(file, lines);
        try (Host host = new Host(world)) {
            host.join("Admin", true);
            host.pressPanelKey();
            List<PanelSnapshot.AuditEntry> audit = latest(host).snapshot().audit();
            // Only AuditLog.SHOWN entries reach the snapshot, newest first.
            assertEquals(AuditLog.SHOWN, audit.size());
            assertEquals(List.of("line 149", "line 148"), audit.subList(0, 2).stream().map(PanelSnapshot.AuditEntry::message).toList());

            set(host, "world.borderSize", "1000");
            // The new record goes at index 151, after the 151 seeded lines, with the author and
            // message fields after the timestamp.
            assertTrue(Files.readAllLines(file).get(151).endsWith("\tAdmin\tWorld border set to 1000 blocks"));

            // Once stopped, records reach only the cache.
            host.mc.disconnect();
            // The server is halted directly so a record can be made while nothing is running.
            host.server.halt(false);
            // Recorded while stopped, this entry goes to the cache only.
            AuditLog.record("Admin", "after the stop");
            // The file still has the 152 lines written before the stop.
            assertEquals(152, Files.readAllLines(file).size());
            host.start();
            host.join("Admin", true);
            host.pressPanelKey();
            // After the restart the newest entry comes from the file, so the record made while
            // stopped was not kept.
            assertEquals("World border set to 1000 blocks", latest(host).snapshot().audit().get(0).message());
        }
    }

    /**
     * Durations and Mute are called directly; no server is needed.
     */
    @Test
    void durationsAndExpiry() {
        // Lengths are in minutes. Zero and negatives read "permanently", 2880 = 2 × 1440 gives "2
        // days", 60 gives "1 hour", and 90 stays "90 min".
        assertEquals(List.of("permanently", "permanently", "for 2 days", "for 1 hour", "for 90 min"),
                List.of(Durations.length(0), Durations.length(-5), Durations.length(2880), Durations.length(60),
                        Durations.length(90)));
        long now = System.currentTimeMillis();
        // Remaining times round up and never drop below 1m: 61 s gives 2m, a past end gives 1m,
        // 312 min = 5 h 12 m, and 6120 min = 4 × 1440 + 360 gives "4d 6h".
        assertEquals(List.of("2m", "1m", "5h 12m", "4d 6h"),
                List.of(Durations.remaining(now + 61_000), Durations.remaining(now - 5_000),
                        Durations.remaining(now + 312 * 60_000L), Durations.remaining(now + 6120 * 60_000L)));
        // The last argument is the end time in milliseconds: expired at 301000 and later, not
        // before.
        Mute mute = new Mute("Chatter", "", "Admin", 0, 301_000);
        assertFalse(mute.expired(300_999));
        assertTrue(mute.expired(301_000));
        // An end time of 0 never expires, even at Long.MAX_VALUE.
        assertFalse(new Mute("Chatter", "", "Admin", 0, 0).expired(Long.MAX_VALUE));
    }

    /** Sends a panel action from the admin's client and returns the server's answer. */
    private static PanelSnapshotPayload set(Host host, String key, String value) {
        // The payload goes out over the Admin client's connection, the only client the Host has.
        ClientPacketDistributor.sendToServer(new ChangeSettingPayload(key, value));
        // One tick is relied on to carry both the request and the reply here.
        host.tick(1);
        // If the server sent no reply, this returns an older snapshot instead.
        return latest(host);
    }

    private static PanelSnapshotPayload latest(Host host) {
        // Reads the packets the server sent to the Admin client.
        List<PanelSnapshotPayload> all = Host.snapshots(host.mc.getConnection().getConnection());
        // Throws IndexOutOfBoundsException when no snapshot has arrived yet.
        return all.get(all.size() - 1);
    }

    private static String last(Connection connection) {
        List<String> chat = Host.chat(connection);
        // Throws IndexOutOfBoundsException when the connection has received no chat.
        return chat.get(chat.size() - 1);
    }
}
