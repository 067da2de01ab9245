/*
 * Builds the Overview tab: two rows of four stat cards, then one-click server actions, then the
 * online players, added to the RowList in that order. The stat cards ignore the snapshot given to
 * build and read ClientPanelState.snapshot() each time they draw. The other rows are fixed from
 * the build-time snapshot, apart from each player's status line. broadcastRow is package-visible
 * so ServerTab can reuse it.
 */
package com.galnetec.nutecservercp.client.tab;

import com.galnetec.nutecservercp.client.ClientPanelState;
import com.galnetec.nutecservercp.client.screen.ControlPanelScreen;
import com.galnetec.nutecservercp.client.ui.FlatButton;
import com.galnetec.nutecservercp.client.ui.FlatTextField;
import com.galnetec.nutecservercp.client.ui.RowList;
import com.galnetec.nutecservercp.client.ui.Ui;
import com.galnetec.nutecservercp.network.PanelSnapshot;

import java.util.Comparator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public final class OverviewTab {

    private OverviewTab() {
    }

    public static void build(ControlPanelScreen screen, RowList rows, PanelSnapshot s) {
        stats(rows);
        quickActions(rows, s);
        players(screen, rows, s);
    }

    /**
     * Both card rows draw nothing while ClientPanelState has no snapshot, so the card code needs
     * no further null checks.
     */
    private static void stats(RowList rows) {
        rows.custom(50, (g, x, y, w, h, mx, my) -> {
            PanelSnapshot n = ClientPanelState.snapshot();
            if (n == null) {
                return;
            }
            Font font = Minecraft.getInstance().font;
            PanelSnapshot.Stats st = n.stats();
            // Four cards share the width with three 6-pixel gaps, hence w - 18. For w = 418, cw =
            // (418 - 18) / 4 = 100, so the cards start at x, x + 106, x + 212 and x + 318, and the
            // last one ends at x + 418.
            int cw = (w - 18) / 4;

            // A max of zero would make the float division give NaN or infinity, so the ratio falls
            // back to 0. For 3600 of 4096 MB the ratio is about 0.88, which is over 0.85, so the
            // value turns amber.
            float memory = st.maxMemoryMb() == 0 ? 0 : (float) st.usedMemoryMb() / st.maxMemoryMb();

            Ui.card(g, font, x, y + 2, cw, 44, "Players",
                    st.online() + " / " + st.maxPlayers(), 0xFFE6EDF3);
            Ui.card(g, font, x + cw + 6, y + 2, cw, 44, "TPS",
                    String.format("%.1f", st.tps()), Ui.tpsColor(st.tps()));
            // The colour is green under 40 ms, amber from 40 up to 50 ms, and red from 50 ms,
            // which is the whole budget of one tick at 20 TPS.
            Ui.card(g, font, x + (cw + 6) * 2, y + 2, cw, 44, "Tick time",
                    String.format("%.1f ms", st.mspt()),
                    st.mspt() < 40 ? 0xFF22C55E : st.mspt() < 50 ? 0xFFF59E0B : 0xFFDC3B3B);
            Ui.card(g, font, x + (cw + 6) * 3, y + 2, cw, 44, "Memory",
                    st.usedMemoryMb() + "/" + st.maxMemoryMb() + " MB",
                    memory > 0.85F ? 0xFFF59E0B : 0xFFE6EDF3);
        });

        rows.custom(50, (g, x, y, w, h, mx, my) -> {
            PanelSnapshot n = ClientPanelState.snapshot();
            if (n == null) {
                return;
            }
            Font font = Minecraft.getInstance().font;
            // Days count from 1, so dayTime 30000 shows 30000 / 24000 + 1 = Day 2. The clock value
            // turns amber while the daylight cycle is off.
            PanelSnapshot.WorldInfo world = n.world();
            int cw = (w - 18) / 4;

            Ui.card(g, font, x, y + 2, cw, 44, "Uptime",
                    Ui.duration(n.stats().uptimeTicks()), 0xFFE6EDF3);
            // One in-game day is 24000 ticks
            Ui.card(g, font, x + cw + 6, y + 2, cw, 44, "Day " + (world.dayTime() / 24000 + 1),
                    Ui.clock(world.dayTime()), world.daylightCycle() ? 0xFFE6EDF3 : 0xFFF59E0B);
            Ui.card(g, font, x + (cw + 6) * 2, y + 2, cw, 44, "Weather",
                    Ui.weather(world), 0xFFE6EDF3);
            Ui.card(g, font, x + (cw + 6) * 3, y + 2, cw, 44, "Difficulty",
                    Ui.capitalize(world.difficulty()), 0xFFE6EDF3);
        });
    }

    private static void quickActions(RowList rows, PanelSnapshot s) {
        rows.header("Quick actions");
        // The vanish row appears only when the local player is listed in the snapshot, because
        // PlayersTab.self returns null otherwise.
        PanelSnapshot.PlayerEntry me = PlayersTab.self(s);
        if (me != null) {
            rows.row("Vanish (you)", "Only admins can see or hear you",
                    Ui.toggle(me.vanished(), "player." + me.uuid() + ".vanish"));
        }
        rows.row("Time of day",
                Ui.action("Day", 48, "world.time", "day"),
                Ui.action("Noon", 48, "world.time", "noon"),
                Ui.action("Night", 48, "world.time", "night"));
        // Each preset sends type:ticks, the same form WorldTab.setWeather builds, so 12000 ticks
        // lasts ten minutes at 1200 ticks per minute.
        rows.row("Weather",
                Ui.action("Clear", 48, "world.weather", "clear:12000"),
                Ui.action("Rain", 48, "world.weather", "rain:12000"),
                Ui.action("Storm", 48, "world.weather", "thunder:12000"));
        broadcastRow(rows);
        rows.row("Save all worlds", Ui.action("Save now", 70, "server.saveAll", true));
    }

    static void broadcastRow(RowList rows) {
        FlatTextField message = Ui.field("broadcast", 180, "", "Message to everyone...");
        // One Runnable serves both the Enter key and the Send button. Blank text sends nothing.
        // After a send, the field and its broadcast draft are cleared so the next rebuild starts
        // empty.
        Runnable send = () -> {
            if (message.getValue().isBlank()) {
                return;
            }
            Ui.send("server.broadcast", message.getValue());
            message.setValue("");
            ClientPanelState.clearDraft("broadcast");
        };
        message.onEnter(send);
        rows.row("Broadcast", "Shown in chat to every player",
                message, Ui.button("Send", 44, FlatButton.Style.PRIMARY, send));
    }

    private static void players(ControlPanelScreen screen, RowList rows, PanelSnapshot s) {
        rows.header("Online now (" + s.players().size() + ")");
        if (s.players().isEmpty()) {
            rows.note("Nobody is online.");
        }
        // Players are sorted by name ignoring case, so alex comes before Bob.
        s.players().stream()
                .sorted(Comparator.comparing(PanelSnapshot.PlayerEntry::name, String.CASE_INSENSITIVE_ORDER))
                .forEach(p -> {
                    // The name label is fixed from the build-time entry. The status line is looked
                    // up by UUID in each newer snapshot n, so it reads Offline once the player
                    // leaves, even before the tab is rebuilt.
                    rows.row(() -> Component.literal(PlayersTab.displayName(p)),
                            Ui.live(n -> PlayersTab.statusLine(n, p.uuid())),
                            Ui.button("Manage", 60, FlatButton.Style.PRIMARY,
                                    () -> screen.openPlayer(p.uuid())));
                    rows.icon(Ui.face(p.uuid()));
                });
    }
}
