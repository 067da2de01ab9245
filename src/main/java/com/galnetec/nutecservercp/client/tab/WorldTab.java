/*
 * Builds the World tab for time, weather, difficulty, world border and spawn. Controls take their
 * starting values from the build-time WorldInfo. The Ui.live labels are given each newer snapshot
 * n, so they can show changes made after the tab was built. The weather duration slider only
 * stores minutes on the screen, and the Clear, Rain and Storm buttons read that value through
 * setWeather when pressed.
 */
package com.galnetec.nutecservercp.client.tab;

import com.galnetec.nutecservercp.client.ClientPanelState;
import com.galnetec.nutecservercp.client.screen.ControlPanelScreen;
import com.galnetec.nutecservercp.client.ui.FlatButton;
import com.galnetec.nutecservercp.client.ui.FlatTextField;
import com.galnetec.nutecservercp.client.ui.RowList;
import com.galnetec.nutecservercp.client.ui.Ui;
import com.galnetec.nutecservercp.network.PanelSnapshot;

public final class WorldTab {

    private WorldTab() {
    }

    public static void build(ControlPanelScreen screen, RowList rows, PanelSnapshot s) {
        PanelSnapshot.WorldInfo w = s.world();

        rows.header("Time");
        rows.row(Ui.live(n -> "Day " + (n.world().dayTime() / 24000 + 1)
                        + "   " + Ui.clock(n.world().dayTime())),
                Ui.live(n -> n.world().daylightCycle() ? "Time is running" : "Time is frozen"));
        rows.row("Day/night cycle", "Off = time stands still",
                Ui.toggle(w.daylightCycle(), "world.daylightCycle"));
        rows.row("Jump to",
                Ui.action("Sunrise", 52, "world.time", "sunrise"),
                Ui.action("Noon", 52, "world.time", "noon"),
                Ui.action("Sunset", 52, "world.time", "sunset"),
                Ui.action("Midnight", 52, "world.time", "midnight"));
        // floorMod keeps the start value within one day and non-negative, so dayTime 50000 starts
        // the slider at 2000. The top is 23750 because 24000 would be the same as 0.
        rows.row("Time of day", "Drag and release to set",
                Ui.slider(170, 0, 23750, 250, Math.floorMod(w.dayTime(), 24000),
                        v -> Ui.clock((long) v), v -> Ui.send("world.time", (long) v)));

        rows.header("Weather");
        rows.row(Ui.live(n -> "Now: " + Ui.weather(n.world())),
                Ui.live(n -> n.world().weatherCycle() ? "Weather changes naturally" : "Weather is locked"));
        rows.row("Weather cycle", "Off = weather never changes on its own",
                Ui.toggle(w.weatherCycle(), "world.weatherCycle"));
        // Nothing is sent here. The value is stored in screen.weatherMinutes, so a rebuild starts
        // the slider from the last chosen duration.
        rows.row("Duration", "How long the weather you pick lasts",
                Ui.slider(170, 1, 120, 1, screen.weatherMinutes, v -> (int) v + " minutes",
                        v -> screen.weatherMinutes = v));
        rows.row("Set weather",
                Ui.button("Clear", 52, () -> setWeather(screen, "clear")),
                Ui.button("Rain", 52, () -> setWeather(screen, "rain")),
                Ui.button("Storm", 52, () -> setWeather(screen, "thunder")));

        rows.header("Difficulty");
        String[] difficulties = {"peaceful", "easy", "normal", "hard"};
        FlatButton[] buttons = new FlatButton[difficulties.length];
        // Each lambda captures its own d. The button for the difficulty that is current at build
        // time gets the SELECTED style.
        for (int i = 0; i < difficulties.length; i++) {
            String d = difficulties[i];
            buttons[i] = Ui.button(Ui.capitalize(d), 56,
                    d.equals(w.difficulty()) ? FlatButton.Style.SELECTED : FlatButton.Style.NEUTRAL,
                    () -> Ui.send("world.difficulty", d));
        }
        rows.row("Difficulty", buttons);
        rows.row("Lock difficulty", "Stops it being changed from the options menu",
                Ui.toggle(w.difficultyLocked(), "world.difficultyLocked"));

        rows.header("World border");
        // The starting text is the border size truncated to whole blocks, so 1000.5 becomes 1000.
        FlatTextField size = Ui.field("borderSize", 90, String.valueOf((long) w.borderSize()), "Blocks");
        // Only digits are accepted, so the value can be empty but never signed or decimal. setSize
        // skips the empty case.
        size.setFilter(t -> t.matches("\\d*"));
        Runnable setSize = () -> {
            if (size.getValue().isEmpty()) {
                return;
            }
            Ui.send("world.borderSize", size.getValue());
            ClientPanelState.clearDraft("borderSize");
        };
        size.onEnter(setSize);
        rows.row(Ui.live(n -> "Size: " + (long) n.world().borderSize() + " blocks"),
                Ui.live(n -> "Centre: " + n.world().borderX() + ", " + n.world().borderZ()),
                size, Ui.button("Set", 40, FlatButton.Style.PRIMARY, setSize));
        rows.row("Centre border on me",
                Ui.action("Centre here", 84, "world.borderCenterHere", true));

        rows.header("Spawn");
        rows.row(Ui.live(n -> "World spawn: " + n.world().spawnX() + ", "
                + n.world().spawnY() + ", " + n.world().spawnZ()),
                null, Ui.action("Set to my position", 120, "world.spawnHere", true));
    }

    // Duration is sent in ticks (1200 ticks per minute)
    private static void setWeather(ControlPanelScreen screen, String type) {
        // For example, 5 minutes becomes rain:6000, and the int cast drops any fraction of a tick.
        Ui.send("world.weather", type + ":" + (int) (screen.weatherMinutes * 1200));
    }
}
