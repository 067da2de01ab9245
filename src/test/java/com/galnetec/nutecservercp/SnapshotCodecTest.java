/*
 * Builds one panel snapshot payload with values in each section, encodes it with the payload's
 * stream codec into a buffer that wraps Netty's empty buffer, and decodes it back. The test passes
 * only if the decoded payload equals the original and nothing is left unread.
 */
package com.galnetec.nutecservercp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.galnetec.nutecservercp.network.PanelSnapshot;
import com.galnetec.nutecservercp.network.PanelSnapshotPayload;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

class SnapshotCodecTest {
    @Test
    void fullSnapshotRoundTripsThroughTheStreamCodec() {
        UUID id = UUID.randomUUID();
        // The trailing empty string puts an empty text field in the encoding next to non-empty
        // ones.
        PanelSnapshot.BanEntry ban = new PanelSnapshot.BanEntry("Griefer", "tnt", "Admin", "2026-12-01 10:00", "");
        // The values vary in sign and type: negative long and int coordinates, a negative gamerule
        // value given as text, fractional floats, and two notes. A field that is swapped, skipped
        // or read with the wrong width would then break equality.
        PanelSnapshot snapshot = new PanelSnapshot(
                new PanelSnapshot.Stats("1.0", 2, 20, 12.5F, 19.8F, 512, 4096, 123456),
                new PanelSnapshot.AntiCheat(false, 2.5, true, false, true),
                new PanelSnapshot.ServerInfo(true, false, "Welcome", 12, 8, 30, true),
                new PanelSnapshot.WorldInfo("hard", true, -30500L, false, true, true, false,
                        1234.5, -200, -7, -16, -60, 300),
                List.of(new PanelSnapshot.GameRuleEntry("pvp", "gamerule.pvp", "gamerule.category.minecraft.player", true, "true"),
                        new PanelSnapshot.GameRuleEntry("spawn_radius", "gamerule.spawn_radius", "gamerule.category.minecraft.spawning", false, "-3")),
                List.of(new PanelSnapshot.PlayerEntry(id, "Steve", "creative", 0.1F, true, true, 19.5F, 20F, 17, 42,
                        true, "minecraft:the_nether", -100, -64, -5, true, true,
                        List.of(new PanelSnapshot.NoteEntry("2026-12-17 10:00", "Admin", "second"),
                                new PanelSnapshot.NoteEntry("2026-12-16 09:00", "Mod", "first")))),
                new PanelSnapshot.Access(true, true, List.of("Alex", "Steve"), List.of("Admin"), List.of(ban),
                        List.of(new PanelSnapshot.BanEntry("10.0.0.9", "", "", "2026-12-02 11:00", "2027-01-01 00:00")),
                        List.of(new PanelSnapshot.MuteEntry(id, "Steve", "spam", "Admin", "2026-12-18 10:00"))),
                List.of(new PanelSnapshot.AuditEntry("2026-12-17 10:00:00", "Admin", "PvP OFF")));
        PanelSnapshotPayload payload = new PanelSnapshotPayload(PanelSnapshotPayload.RESULT, "Done", true, snapshot);

        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.EMPTY_BUFFER);
        PanelSnapshotPayload.STREAM_CODEC.encode(buf, payload);
        // Equality holds because records and List.of lists compare element by element, so list
        // order must survive the round trip.
        assertEquals(payload, PanelSnapshotPayload.STREAM_CODEC.decode(buf));
        // A leftover byte would mean the encoder wrote something the decoder never reads.
        assertFalse(buf.isReadable());
    }
}
