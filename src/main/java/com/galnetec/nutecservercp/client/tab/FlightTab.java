/*
 * Builds the anti-cheat and flight setting rows; each toggle or slider sends its own setting key
 * when changed, except the everyone fly-speed slider, which waits for Apply.
 */
package com.galnetec.nutecservercp.client.tab;

import com.galnetec.nutecservercp.ServerCPConfig;
import com.galnetec.nutecservercp.client.screen.ControlPanelScreen;
import com.galnetec.nutecservercp.client.ui.FlatButton;
import com.galnetec.nutecservercp.client.ui.RowList;
import com.galnetec.nutecservercp.client.ui.Ui;
import com.galnetec.nutecservercp.network.PanelSnapshot;

/**
 * Flight tab: vanilla anti-cheat settings and server-wide flight and fly speed.
 * Per-player flying and speed are in the player dialog in the Players tab.
 */
public final class FlightTab {
    private FlightTab() {}

    public static void build(ControlPanelScreen screen, RowList rows, PanelSnapshot s) {
        PanelSnapshot.AntiCheat ac = s.antiCheat();

        rows.header("Vanilla anti-cheat");
        rows.row("Movement speed check", "'Moved too quickly' check. Off = never pulled back",
                Ui.toggle(ac.speedCheck(), "flight.speedCheck"));
        // The speed multiplier is sent as the raw slider value, 0.5 to 50 in 0.5 steps, with no
        // conversion.
        rows.row("Allowed speed", "Multiple of vanilla's movement speed limit",
                Ui.slider(140, 0.5, 50.0, 0.5, ac.speedMultiplier(), v -> Ui.mult(v) + " vanilla",
                        v -> Ui.send("flight.speedMultiplier", v)));
        rows.row("Scale with fly speed", "Fast flyers automatically get a higher limit",
                Ui.toggle(ac.scaleWithFlySpeed(), "flight.scaleWithFlySpeed"));
        rows.row("Moved-wrongly check", "Position correction. Turn off if players snap back",
                Ui.toggle(ac.movedWronglyCheck(), "flight.movedWronglyCheck"));
        rows.row("Vehicle speed check", "'Vehicle moved too quickly' check",
                Ui.toggle(ac.vehicleCheck(), "flight.vehicleCheck"));

        rows.header("Flight");
        // The everyone fly-speed slider below only updates screen.allFlySpeed while dragging; the
        // value lives on the screen so it survives tab rebuilds, and Apply converts it, e.g. 4
        // becomes four times the vanilla constant, before sending it for all players.
        rows.row("Allow flight", "Off = players are kicked for flying",
                Ui.toggle(s.server().allowFlight(), "server.allowFlight"));
        // Slider value is a multiple of the default fly speed (0.05)
        rows.row("Everyone's fly speed", "Pick a speed, then apply to all online players",
                Ui.slider(100, 0.5, 20.0, 0.5, screen.allFlySpeed, Ui::mult, v -> screen.allFlySpeed = v),
                Ui.button("Apply", 46, FlatButton.Style.PRIMARY,
                        () -> Ui.send("allPlayers.flySpeed", (float) (screen.allFlySpeed * ServerCPConfig.VANILLA_FLY_SPEED))));
        // Sends the vanilla constant itself, i.e. 1x, and leaves screen.allFlySpeed unchanged.
        rows.row("Reset everyone to 1x", Ui.action("Reset", 52, "allPlayers.flySpeed", ServerCPConfig.VANILLA_FLY_SPEED));
        rows.note("Per-player flight and speed: Players > Manage.");
    }
}
