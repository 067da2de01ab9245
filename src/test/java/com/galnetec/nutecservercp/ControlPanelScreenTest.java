/*
 * Drives the control panel as a user would, through clicks, typed keys and the wheel, and checks
 * what the server reports back. Each test opens a fresh host with the admin joined and the panel
 * on one tab; the static host lets the helpers tick it. press counts the server's RESULT snapshots
 * before and after an input plus two ticks and returns the newest notice, while frame renders once
 * with the mouse parked off the widgets and returns the drawn text. Widgets are found by type or
 * label in the screen's children order, and shown scrolls the rows until a widget is visible
 * before it is clicked.
 */
package com.galnetec.nutecservercp;

import static com.mojang.blaze3d.platform.InputConstants.*;
import static org.junit.jupiter.api.Assertions.*;

import com.galnetec.nutecservercp.client.NuTecServerCPClient;
import com.galnetec.nutecservercp.client.screen.ControlPanelScreen;
import com.galnetec.nutecservercp.client.ui.FlatButton;
import com.galnetec.nutecservercp.client.ui.FlatSlider;
import com.galnetec.nutecservercp.client.ui.FlatTextField;
import com.galnetec.nutecservercp.client.ui.ItemSearchField;
import com.galnetec.nutecservercp.client.ui.NotesBox;
import com.galnetec.nutecservercp.client.ui.ToggleSwitch;
import com.galnetec.nutecservercp.network.ChangeSettingPayload;
import com.galnetec.nutecservercp.network.PanelSnapshotPayload;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.players.BanListEntry;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The panel, its eight tabs and its dialogs, driven by clicks, keys and the wheel on the stand-in client. */
class ControlPanelScreenTest {
    static final Minecraft MC = Minecraft.getInstance();
    /** The running test's host, which the helpers tick. */
    static Host host;

    @TempDir
    Path world;

    @Test
    void sidebarHeaderToastAndWheel() throws Exception {
        try (Host host = open(world, "Overview")) {
            assertFalse(MC.gui.screen().isPauseScreen());
            String[] tabs = {"Overview", "QUICK ACTIONS", "Time & World", "TIME", "Players", "ONLINE PLAYERS (1)",
                "Bans & Access", "WHITELIST", "Server", "GAMEPLAY", "Flight & Anti-Cheat", "VANILLA ANTI-CHEAT",
                "Game Rules", "CHAT", "Audit Log", "RECENT CHANGES"};
            // The array pairs each tab label with a heading only that tab draws; stepping by 2
            // over 16 entries visits all 8 tabs.
            for (int i = 0; i < 16; i += 2) {
                click(tabs[i]);
                assertShows(tabs[i + 1]);
            }
            // The close button closes; the key reopens the tab left last.
            click("\u00d7");
            assertNull(MC.gui.screen());
            // The panel reopens on Audit Log, the tab left last.
            host.pressPanelKey();
            assertShows("RECENT CHANGES");

            host.joinBare("Bob", true, false);
            // After Bob joins, the header counts 2 of 20 once the next live refresh arrives.
            refresh();
            assertShows("TPS 20.0", "2/20 online");
            // The tick time differs from run to run, so only its form is checked, such as 12.5 ms.
            assertTrue(frame().stream().anyMatch(t -> t.matches("\\d+\\.\\d ms")));

            // An error toast is red, a result's green and gone after 2.5 s.
            click("Bans & Access");
            // An unknown name in the whitelist field fails on the server and comes back as an
            // error toast.
            retype(field(0), "Nobody");
            enter();
            assertEquals(0xFFDC3B3B, toast("Unknown player Nobody"));
            press(toggle(0));
            assertEquals(0xFF22C55E, toast("Whitelist ON"));
            // 2.6 s outlasts the toast's 2.5 s, after which toast returns 0.
            Thread.sleep(2600);
            assertEquals(0, toast("Whitelist ON"));

            // The wheel scrolls the rows; widgets of rows partly out of view hide.
            click("Time & World");
            assertFalse(widget("Hard").visible);
            // A negative amount scrolls down: Hard comes into view while the first toggle, near
            // the top, goes partly out and hides.
            MC.scroll(400, 200, -3);
            assertTrue(widget("Hard").visible);
            assertFalse(toggle(0).visible);

            KeyMapping.Category category = NuTecServerCPClient.OPEN_PANEL.getCategory();
            // The key's category is registered, and both the category and the key name resolve
            // through translation.
            assertTrue(KeyMapping.categories().contains(category));
            assertEquals(List.of("NuTec Server Control Panel", "Open Server Control Panel"), List.of(category.label().getString(),
                    NuTecServerCPClient.OPEN_PANEL.getTranslatedName().getString()));
        }
    }

    @Test
    void overviewTab() {
        try (Host host = open(world, "Overview")) {
            Connection bob = host.joinBare("Bob", true, false);
            refresh();
            assertShows("Players", "2 / 20", "Uptime", "Day 1", "Weather", "Difficulty");
            // On Overview the first toggle is the admin's own vanish.
            assertEquals("Admin is now vanished", press(toggle(0)));
            assertEquals(List.of("Time set to 07:00", "Time set to 12:00", "Time set to 19:00", "Weather set to clear for 10 min",
                    "Weather set to rain for 10 min", "Weather set to thunder for 10 min", "All worlds saved"),
                    presses("Day", "Noon", "Night", "Clear", "Rain", "Storm", "Save now"));
            // Broadcast with Enter, then with Send; each empties the field.
            retype(field(0), "hello");
            enter();
            retype(field(0), "again");
            assertEquals("Message sent", press("Send"));
            // Bob's client gets both broadcasts with the [Server] prefix; other chat lines are
            // filtered out.
            assertEquals(List.of("[Server] hello", "[Server] again"),
                    Host.chat(bob).stream().filter(m -> m.startsWith("[Server]")).toList());
            assertEquals("", field(0).getValue());
            // Rows sort by name, so Admin's Manage is index 0 and Bob's is index 1.
            click(widget("Manage", 1));
            assertShows("Player \u00b7 Bob");
        }
    }

    @Test
    void worldTab() {
        try (Host host = open(world, "Time & World")) {
            // Turning both cycles off is what makes the header below read frozen and locked.
            assertEquals(List.of("Day/night cycle OFF", "Weather cycle OFF"), List.of(press(toggle(0)), press(toggle(1))));
            assertEquals(List.of("Time set to 06:00", "Time set to 12:00", "Time set to 18:00", "Time set to 00:00"),
                    presses("Sunrise", "Noon", "Sunset", "Midnight"));
            // Midnight is pressed last and lands in day 2.
            assertShows("Day 2   00:00", "Time is frozen", "Weather is locked");
            // The time slider runs 0 to 23750 over 162 pixels; the duration slider only feeds the buttons.
            assertEquals("Time set to 18:00", press(() -> slide(slider(0), 82)));
            slide(slider(1), 40);
            // The 40-pixel duration takes effect only when Rain is pressed.
            assertEquals("Weather set to rain for 30 min", press("Rain"));
            assertShows("Now: Rain");

            // The current difficulty is drawn selected.
            assertEquals("Difficulty set to hard", press("Hard"));
            // Parking the mouse keeps hover from tinting the buttons before the pixels are read.
            MC.moveMouse(0, 0);
            BufferedImage image = MC.renderToImage();
            // Sampling 2 pixels in skips the corner pixels Theme.box leaves out; blue marks the
            // selected Hard, the dark fill the unselected Easy.
            assertEquals(0xFF3B82F6, image.getRGB(widget("Hard").getX() + 2, widget("Hard").getY() + 2));
            assertEquals(0xFF1E2733, image.getRGB(widget("Easy").getX() + 2, widget("Easy").getY() + 2));
            assertEquals("Difficulty locked", press(toggle(2)));

            // Digits only: the letter is dropped.
            retype(field(0), "5a0");
            // The field holds 50 after the letter was dropped, which Set sends as the border size.
            assertEquals(List.of("World border set to 50 blocks", "World border centred on you",
                    "World spawn set to your position"), presses("Set", "Centre here", "Set to my position"));
        }
    }

    @Test
    void playersTabAndReasonDialog() {
        try (Host host = open(world, "Players")) {
            host.joinBare("Bob", true, false);
            Connection carl = host.joinBare("Carl", true, false);
            // Dan joins and leaves, so the server knows him but he has no row.
            host.joinBare("Dan", true, false).disconnect(Component.literal("bye"));
            refresh();
            // Rows go by name: the admin's own Kick and Ban come first, disabled.
            assertTrue(Stream.of(widget("Kick"), widget("Ban")).noneMatch(w -> w.active));
            // A kick offers no lengths or IP toggle and sends the trimmed reason alone; Cancel sends nothing.
            click(widget("Kick", 2));
            // press returns null when no new result notice arrives.
            assertNull(press("Cancel"));
            click(widget("Kick", 2));
            // The kick dialog holds only the close, Kick and Cancel buttons and no ToggleSwitch.
            assertEquals(List.of("\u00d7", "Kick", "Cancel"), widgets(FlatButton.class).stream().map(w -> w.getMessage().getString()).toList());
            assertTrue(widgets(ToggleSwitch.class).isEmpty());
            MC.type("  afk ");
            assertEquals("Carl kicked", press("Kick"));
            // The spaces around afk are trimmed before the reason reaches Carl.
            assertEquals("afk", carl.disconnectReason().getString());

            // A ban with a length, the IP toggle and no reason.
            click(widget("Ban", 1));
            click("7 days");
            click(toggle(0));
            // The dialog was opened from Ban index 1, Bob's row, since Admin's own disabled Ban is
            // index 0.
            assertEquals("Bob and their IP banned for 7 days", press("Ban"));
            // Every client here connects locally, so the IP ban lands on 127.0.0.1.
            assertTrue(host.server.getPlayerList().getIpBans().isBanned("127.0.0.1"));
            // An offline player by name: a length picked after typing keeps the reason, and Enter confirms.
            retype(field(0), "Dan ");
            // The name still carries its trailing space; the ban dialog opens for Dan although he
            // is offline.
            click("Ban...");
            MC.type("spam");
            click("1 hour");
            // Enter confirms; spam, typed before 1 hour was picked, is kept as the reason.
            assertEquals("Dan banned for 1 hour", enter());
            // Bob's ban carries no reason, Dan's carries spam, in that order.
            assertEquals(Arrays.asList(null, "spam"),
                    host.server.getPlayerList().getBans().getEntries().stream().map(BanListEntry::getReason).toList());
            assertEquals("", field(0).getValue());
        }
    }

    @Test
    void accessTab() {
        try (Host host = open(world, "Bans & Access")) {
            host.joinBare("Bob", true, false);
            host.joinBare("Carl", true, false);
            // The value puts a length of 0 before the newline and the reason after it; the list
            // below shows that 0 as permanent.
            ClientPacketDistributor.sendToServer(new ChangeSettingPayload("player." + id("Carl") + ".mute", "0\nspam"));
            ClientPacketDistributor.sendToServer(new ChangeSettingPayload("player." + id("Bob") + ".banIp", "0\ngrief"));
            // Two ticks for both settings to reach the server before the tab is used.
            host.tick(2);
            assertEquals(List.of("Whitelist ON", "Enforce whitelist ON"), List.of(press(toggle(0)), press(toggle(1))));
            retype(field(0), "Carl");
            assertEquals("Carl added to the whitelist", enter());
            assertEquals("Carl removed from the whitelist", press("Remove"));
            retype(field(1), "Bob");
            assertEquals("Bob is now an operator", press("Op"));
            // The admin's own De-op is off.
            assertFalse(widget("De-op").active);
            // Index 1 is Bob's De-op, index 0 the admin's inactive one.
            assertEquals("Bob is no longer an operator", press(widget("De-op", 1)));

            // Scrolls until the second Unban is visible so the rows below can be read and clicked.
            shown(widget("Unban", 1));
            assertShows("grief \u00b7 by Admin \u00b7 permanent", "spam \u00b7 by Admin \u00b7 permanent", "127.0.0.1");
            // Each label resolves to its first match at click time, so once Bob is unbanned the
            // next Unban is the IP row.
            assertEquals(List.of("Bob unbanned", "Carl unmuted", "127.0.0.1 unbanned"), presses("Unban", "Unmute", "Unban"));
        }
    }

    @Test
    void serverTab() {
        try (Host host = open(world, "Server")) {
            assertEquals(List.of("PvP OFF", "Flight allowed"), List.of(press(toggle(0)), press(toggle(1))));
            retype(field(0), "m".repeat(200));
            assertEquals("MOTD updated", press("Set"));
            // The 200 typed characters are cut to 150.
            assertEquals("m".repeat(150), host.server.getMotd());
            // 2 to 32 chunks and 0 to 60 minutes over 132 pixels.
            assertEquals(List.of("View distance set to 17 chunks", "Simulation distance set to 2 chunks",
                    "Idle players kicked after 60 min", "Fake join/leave messages OFF", "All worlds saved"),
                    List.of(press(() -> slide(slider(0), 66)), press(() -> slide(slider(1), 0)),
                            press(() -> slide(slider(2), 132)), press(toggle(2)), press("Save now")));
            // Stop asks first; Cancel sends nothing.
            click("Stop...");
            assertShows("Stop the server?");
            assertNull(press("Cancel"));
            // Cancel leaves the panel open on its tab.
            assertInstanceOf(ControlPanelScreen.class, MC.gui.screen());
            click("Stop...");
            click("Stop server");
            // One tick for the stop request to reach the server.
            host.tick(1);
            assertFalse(host.server.isRunning());
        }
    }

    @Test
    void flightTab() {
        try (Host host = open(world, "Flight & Anti-Cheat")) {
            // The fifth toggle reports Flight allowed, the same message as the Server tab's flight
            // toggle.
            assertEquals(List.of("Movement speed check OFF", "Scale with fly speed OFF", "Moved-wrongly check OFF",
                    "Vehicle speed check OFF", "Flight allowed"), Stream.of(0, 1, 2, 3, 4).map(i -> press(toggle(i))).toList());
            // 0.5x to 50x over 132 pixels; everyone's speed 0.5x to 20x over 92, sent only by Apply.
            assertEquals("Allowed speed set to 5x vanilla", press(() -> slide(slider(0), 12)));
            // Moving this slider sends nothing by itself; 14 of 92 pixels is 0.5 + 14/92 × 19.5,
            // about 3.47, which Apply reports as 3.5x.
            assertNull(press(() -> slide(slider(1), 14)));
            assertEquals("Everyone's fly speed set to 3.5x", press("Apply"));
            // Reset puts everyone back to 1x.
            assertEquals("Everyone's fly speed set to 1x", press("Reset"));
        }
    }

    @Test
    void gameRulesTab() {
        try (Host host = open(world, "Game Rules")) {
            List<String> heads = List.of("CHAT", "MOBS", "PLAYER", "WORLD UPDATES");
            // The group headings are drawn in this order.
            assertEquals(heads, frame().stream().filter(heads::contains).toList());
            assertShows("Show death messages", "show_death_messages");
            // The search matches ids and names and keeps its focus; a rule without a name shows its id.
            FlatTextField search = field(0);
            retype(search, "tick");
            // The id is drawn twice because the rule has no name and its id is used for the name
            // as well.
            assertEquals(2, Collections.frequency(frame(), "random_tick_speed"));
            retype(search, "cramm");
            // Typing narrowed the list without taking focus away from the search field.
            assertSame(search, MC.gui.screen().getFocused());
            assertShows("Entity cramming threshold");
            assertFalse(frame().contains("Respawn location radius"));
            retype(field(1), "-1x2");
            // The value field drops the letter, so -1x2 becomes -12, which the server rejects.
            assertEquals("Invalid value for max_entity_cramming: -12", press("Set"));
            retype(field(1), "30");
            assertEquals("max_entity_cramming = 30", enter());
            retype(search, "keep");
            // Searching keep leaves keep_inventory's toggle first.
            assertEquals("keep_inventory = true", press(toggle(0)));
        }
    }

    @Test
    void auditTab() {
        try (Host host = open(world, "Audit Log")) {
            assertShows("The full history is saved in the world folder as nutecservercp-audit.log.");
            click("Server");
            // Pressed twice, PvP goes OFF and then ON.
            press(toggle(0));
            press(toggle(0));
            click("Audit Log");
            // Newest first; the toast's "PvP ON" comes after the rows.
            assertEquals(List.of("PvP ON", "PvP OFF"), frame().stream().filter(t -> t.startsWith("PvP")).limit(2).toList());
            // Each row ends with the actor, here Admin.
            assertTrue(frame().stream().anyMatch(t -> t.endsWith(" \u00b7 Admin")));
        }
    }

    @Test
    void playerDialog() {
        try (Host host = open(world, "Players")) {
            // One's own dialog: no item views, op, mute, kick or ban.
            click("Manage");
            // In the admin's own dialog these controls exist but are inactive.
            assertTrue(Stream.of(widget("Inventory"), widget("Ender chest"), toggle(2), widget("Mute..."), widget("Kick"),
                    widget("Ban")).noneMatch(w -> w.active));
            click("\u00d7");

            host.joinBare("Bob", true, false);
            refresh();
            click(widget("Manage", 1));
            // A fresh survival player at spawn, with full health and food.
            assertShows("Player \u00b7 Bob", "Survival \u00b7 HP 20/20 \u00b7 0 ms \u00b7 overworld", "Food 20/20 \u00b7 XYZ 0, 64, 0");
            assertEquals("Bob is now in creative", press("Creative"));
            // In this dialog toggle 0 is flight.
            assertEquals("Bob can no longer fly", press(toggle(0)));
            // 0.5x to 20x over 102 pixels, sent as a multiple of 0.05.
            assertEquals("Bob's fly speed set to 2.5x", press(() -> slide(slider(0), 10)));
            assertEquals(List.of("Bob's fly speed set to 1x", "Bob healed", "Bob fed", "Teleported to Bob", "Bob teleported to you",
                    "Viewing Bob's inventory", "Viewing Bob's ender chest"),
                    presses("1x", "Heal", "Feed", "Go to them", "Bring here", "Inventory", "Ender chest"));

            // An item picked from the popup with Enter, a count typed in its digits-only box.
            click(widgets(ItemSearchField.class).get(0));
            MC.type("pearl");
            MC.pressKey(KEY_RETURN);
            // The count field keeps digits only, so 3x gives 3.
            retype(field(1), "3x");
            assertEquals("Gave 3 Ender Pearl to Bob", press("Give"));

            // Clearing and killing ask first; Cancel sends nothing.
            click("Clear inventory");
            assertNull(press("Cancel"));
            click("Clear inventory");
            assertEquals("Bob's inventory cleared", press("Clear"));
            click("Kill");
            // In this dialog toggle 1 is vanish and toggle 2 is op.
            assertEquals(List.of("Bob killed", "Bob is now vanished", "Bob is now an operator"),
                    List.of(press("Kill"), press(toggle(1)), press(toggle(2))));
            click("Mute...");
            assertEquals(List.of("Bob muted permanently", "Bob unmuted"), presses("Mute", "Unmute"));

            // Notes come newest first and scroll in their own box, by wheel and by scrollbar.
            for (int i = 1; i <= 6; i++) {
                // Six notes sent straight to the server, plus last through the field, make seven.
                ClientPacketDistributor.sendToServer(new ChangeSettingPayload("player." + id("Bob") + ".note", "note " + i));
            }
            retype(field(2), "last");
            assertEquals("Note added to Bob", enter());
            // shown scrolls the panel until the notes box is visible.
            NotesBox notes = (NotesBox) shown(widgets(NotesBox.class).get(0));
            int top = notes.getY();
            int bar = notes.getX() + notes.getWidth() - 2;
            assertTrue(frame().contains("last") && !frame().contains("note 1"));
            MC.scroll(bar - 50, top + 50, -4);
            // The wheel over the box scrolled only its contents: the box itself did not move.
            assertEquals(top, notes.getY());
            assertTrue(!frame().contains("last") && frame().contains("note 1"));
            // Dragging the scrollbar from 110 pixels down back to the top returns to the newest
            // notes.
            MC.mouseDown(bar, top + 110);
            MC.mouseDrag(bar, top);
            MC.mouseUp(bar, top);
            assertTrue(frame().contains("last") && !frame().contains("note 1"));

            click("Kick");
            assertEquals("Bob kicked", press("Kick"));
            // The dialog stays open and reports that Bob is gone.
            assertShows("This player is no longer online.");
        }
    }

    // ---- helpers, shared with WidgetsTest ----

    /** A fresh server, the admin's client joined and the panel open on the tab. */
    static Host open(Path world, String tab) {
        // Sets the static host the helpers tick; the test holds the same object in its try.
        host = new Host(world);
        host.join("Admin", true);
        host.pressPanelKey();
        click(tab);
        return host;
    }

    static <T extends AbstractWidget> List<T> widgets(Class<T> type) {
        // The filter keeps the screen's children order, so every index helper counts in that
        // order.
        return MC.gui.screen().children().stream().filter(type::isInstance).map(type::cast).toList();
    }

    static ToggleSwitch toggle(int i) {
        return widgets(ToggleSwitch.class).get(i);
    }

    static FlatTextField field(int i) {
        return widgets(FlatTextField.class).get(i);
    }

    static FlatSlider slider(int i) {
        return widgets(FlatSlider.class).get(i);
    }

    static AbstractWidget widget(String label) {
        return widget(label, 0);
    }

    static AbstractWidget widget(String label, int n) {
        // skip picks the n-th match; when there is none the test fails naming the label.
        return widgets(AbstractWidget.class).stream().filter(w -> w.getMessage().getString().equals(label)).skip(n)
                .findFirst().orElseThrow(() -> new AssertionError(label + " missing"));
    }

    /** The widget, the rows scrolled until it shows. */
    static AbstractWidget shown(AbstractWidget w) {
        // Up to 30 wheel steps, down while the widget sits below y 200 and up otherwise; the
        // widget is returned even if it never shows.
        for (int i = 0; i < 30 && !w.visible; i++) MC.scroll(300, 200, w.getY() > 200 ? -1 : 1);
        return w;
    }

    static void click(AbstractWidget w) {
        shown(w);
        // Clicks the centre of the widget after it has been scrolled into view.
        MC.click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0);
    }

    static void click(String label) {
        click(widget(label));
    }

    /** Runs the input, lets a setting and the server's reply cross, and returns the reply's notice (null without one). */
    static String press(Runnable input) {
        // Only RESULT snapshots that arrive after this count, so notices from earlier presses are
        // ignored.
        int before = results().size();
        input.run();
        host.tick(2);
        List<String> after = results();
        // When several results arrive, only the last one is returned.
        return after.size() > before ? after.get(after.size() - 1) : null;
    }

    /** Long enough for the client's next live refresh to come back. */
    static void refresh() {
        // 41 ticks is just over two seconds at 20 ticks a second.
        host.tick(41);
    }

    static String enter() {
        return press(() -> MC.pressKey(KEY_RETURN));
    }

    static String press(AbstractWidget w) {
        return press(() -> click(w));
    }

    static String press(String label) {
        return press(widget(label));
    }

    static List<String> presses(String... labels) {
        return Stream.of(labels).map(ControlPanelScreenTest::press).toList();
    }

    /** A click px pixels along a slider's travel, which starts 4 pixels in. */
    static void slide(AbstractWidget slider, int px) {
        // shown runs first, so getY is read after any scrolling it did.
        MC.click(shown(slider).getX() + 4 + px, slider.getY() + 10);
    }

    /** Focuses the field, empties it and types the text. */
    static void retype(EditBox field, String text) {
        click(field);
        // End first so each Backspace removes one character from the end, as many times as the
        // value is long.
        MC.pressKey(KEY_END);
        for (int i = field.getValue().length(); i > 0; i--) MC.pressKey(KEY_BACKSPACE);
        MC.type(text);
    }

    static UUID id(String name) {
        // Used to build per-player setting keys such as player.<id>.mute.
        return UUIDUtil.createOfflinePlayerUUID(name);
    }

    static List<String> results() {
        // Only RESULT snapshots carry the notices that press compares.
        return Host.snapshots(MC.getConnection().getConnection()).stream()
                .filter(p -> p.mode() == PanelSnapshotPayload.RESULT).map(PanelSnapshotPayload::notice).toList();
    }

    /** What the next frame draws, the mouse kept off every widget. */
    static List<String> frame() {
        MC.moveMouse(0, 0);
        // Rendering fills the frame text read next.
        MC.renderToImage();
        return MC.frameText();
    }

    static void assertShows(String... texts) {
        assertTrue(frame().containsAll(List.of(texts)), () -> List.of(texts) + " not in " + MC.frameText());
    }

    /** The panel toast's accent colour, 0 while it doesn't show. */
    static int toast(String notice) {
        BufferedImage image = MC.renderToImage();
        // For a 100-pixel notice x is (640 − 124) / 2 = 258, the left column of a box 24 pixels
        // wider than the text and centred on 640, read on row 332.
        return MC.frameText().contains(notice) ? image.getRGB((640 - MC.font.width(notice) - 24) / 2, 332) : 0;
    }
}
