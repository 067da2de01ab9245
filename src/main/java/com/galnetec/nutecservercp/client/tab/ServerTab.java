/*
 * Builds the Server tab, a column of toggles, sliders, a text field and action buttons for
 * server-wide settings. Starting values come from the snapshot's ServerInfo at build time, and
 * each control is tied to a server.* or vanish.* key. Stopping the server goes through a
 * ConfirmDialog first.
 */
package com.galnetec.nutecservercp.client.tab;

import com.galnetec.nutecservercp.client.ClientPanelState;
import com.galnetec.nutecservercp.client.screen.ConfirmDialog;
import com.galnetec.nutecservercp.client.screen.ControlPanelScreen;
import com.galnetec.nutecservercp.client.ui.FlatButton;
import com.galnetec.nutecservercp.client.ui.FlatTextField;
import com.galnetec.nutecservercp.client.ui.RowList;
import com.galnetec.nutecservercp.client.ui.Ui;
import com.galnetec.nutecservercp.network.PanelSnapshot;

import net.minecraft.client.Minecraft;

public final class ServerTab {

    private ServerTab() {
    }

    public static void build(ControlPanelScreen screen, RowList rows, PanelSnapshot s) {
        PanelSnapshot.ServerInfo info = s.server();

        rows.header("Gameplay");
        rows.row("PvP", "Players can hurt each other",
                Ui.toggle(info.pvp(), "server.pvp"));
        rows.row("Allow flight", "Off = players are kicked for flying",
                Ui.toggle(info.allowFlight(), "server.allowFlight"));

        rows.header("Server list");
        FlatTextField motd = Ui.field("motd", 200, info.motd(), "Message of the day");
        // The MOTD is capped at 150 characters. setMotd sends whatever the field holds, an empty
        // value included, and then clears the motd draft.
        motd.setMaxLength(150);
        Runnable setMotd = () -> {
            Ui.send("server.motd", motd.getValue());
            ClientPanelState.clearDraft("motd");
        };
        motd.onEnter(setMotd);
        rows.row("MOTD", motd, Ui.button("Set", 40, FlatButton.Style.PRIMARY, setMotd));

        rows.header("Performance");
        // Both distance sliders run from 2 to 32 in steps of 1, and the value is truncated to int
        // before it is shown or sent.
        rows.row("View distance", "Chunks sent to each player",
                Ui.slider(140, 2, 32, 1, info.viewDistance(), v -> (int) v + " chunks",
                        v -> Ui.send("server.viewDistance", (int) v)));
        rows.row("Simulation distance", "Chunks that tick around players",
                Ui.slider(140, 2, 32, 1, info.simulationDistance(), v -> (int) v + " chunks",
                        v -> Ui.send("server.simulationDistance", (int) v)));
        // A value of zero is shown as Off; for example 15 shows 15 min and sends 15.
        rows.row("Idle kick", "Kick players who are idle this long",
                Ui.slider(140, 0, 60, 1, info.idleTimeout(), v -> v == 0 ? "Off" : (int) v + " min",
                        v -> Ui.send("server.idleTimeout", (int) v)));

        rows.header("Vanish");
        rows.row("Fake join/leave messages", "Non-admins see 'left' / 'joined' when someone vanishes",
                Ui.toggle(info.fakeVanishMessages(), "vanish.fakeMessages"));
        rows.note("Vanish yourself on Overview, or anyone under Players > Manage.");

        rows.header("Messaging");
        // This is the same broadcast row as on Overview, and it shares the broadcast draft key.
        OverviewTab.broadcastRow(rows);

        rows.header("Maintenance");
        rows.row("Save all worlds", "Same as /save-all flush",
                Ui.action("Save now", 70, "server.saveAll", true));
        // server.stop is sent only from the ConfirmDialog's confirm action, never on the first
        // click.
        rows.row("Stop server", "Saves everything and shuts the server down",
                Ui.button("Stop...", 60, FlatButton.Style.DANGER,
                        () -> Minecraft.getInstance().gui.setScreen(new ConfirmDialog(screen,
                                "Stop the server?", "Everyone, including you, will be disconnected.",
                                "Stop server", () -> Ui.send("server.stop", true)))));
    }
}
