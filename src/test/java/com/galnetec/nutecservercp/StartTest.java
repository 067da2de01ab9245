/*
 * End-to-end tests that start a Host on a temporary world, join clients, and drive the panel key,
 * the panel command and the request payload. The first test checks that an admin pressing the key
 * gets the screen and exactly one OPEN snapshot, then a LIVE refresh after more ticks, and that
 * the command opens the screen too. The second walks through each refusal: the console, a
 * non-admin, a client without the mod, a server flagged as unmodded, and a key press while another
 * screen is open. Both tests close the host through try-with-resources.
 */
package com.galnetec.nutecservercp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.nutecservercp.client.ClientPanelState;
import com.galnetec.nutecservercp.client.screen.ControlPanelScreen;
import com.galnetec.nutecservercp.network.PanelSnapshotPayload;
import com.galnetec.nutecservercp.network.RequestPanelPayload;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start job: the loader builds the mod, the server starts, an admin opens the panel. */
class StartTest {
    /**
     * JUnit gives each test method its own directory, so config and world files never carry over
     * between tests.
     */
    @TempDir
    Path world;

    @Test
    void panelKeyOpensTheOverviewAndLiveRefreshFollows() {
        try (Host host = new Host(world)) {
            // The server config file must already exist before any player joins.
            assertTrue(Files.isRegularFile(world.resolve("serverconfig/nutecservercp-server.toml")));
            host.join("Admin", true);
            // Kept so the snapshot payloads sent to this client can be read back later.
            Connection link = host.mc.getConnection().getConnection();

            // The default panel key is '=' on the keyboard.
            host.mc.pressKey(InputConstants.KEY_EQUALS);
            // Two ticks leave room for the request to go out and the snapshot to come back before
            // the screen is checked.
            host.tick(2);
            assertInstanceOf(ControlPanelScreen.class, host.mc.gui.screen());
            assertEquals(List.of(PanelSnapshotPayload.OPEN), modes(link));
            // The client-side state now holds the snapshot, and its first player is the only one
            // joined.
            assertEquals("Admin", ClientPanelState.snapshot().players().get(0).name());
            // The Overview's quick actions are what the screen holds.
            List<String> labels = host.mc.gui.screen().children().stream().map(w -> w.getMessage().getString()).toList();
            assertTrue(labels.containsAll(List.of("Day", "Noon", "Night", "Send", "Save now", "Manage")), labels.toString());

            host.tick(40);
            // After 40 more ticks exactly one LIVE refresh has followed the OPEN; an extra or
            // missing refresh would break the list equality.
            assertEquals(List.of(PanelSnapshotPayload.OPEN, PanelSnapshotPayload.LIVE), modes(link));

            // The screen is closed first, so the check that follows proves the command opened it,
            // not the key.
            host.mc.gui.setScreen(null);
            host.mc.getConnection().sendCommand("controlpanel");
            host.tick(2);
            assertInstanceOf(ControlPanelScreen.class, host.mc.gui.screen());
        }
    }

    @Test
    void commandAndRequestRefuseWhoCantUseThePanel() {
        try (Host host = new Host(world)) {
            // The console source has no player, so the command must refuse with the last console
            // line.
            host.server.getCommands().performPrefixedCommand(host.server.createCommandSourceStack(), "/cp");
            List<Component> console = host.server.getConsoleMessages();
            assertEquals("A player is required to run this command here", console.get(console.size() - 1).getString());

            host.join("User", false);
            Connection link = host.mc.getConnection().getConnection();
            host.pressPanelKey();
            assertNull(host.mc.gui.screen());
            List<String> chat = host.clientChat();
            assertEquals("You do not have permission to use the server control panel.", chat.get(chat.size() - 1));
            // A live refresh from a non-admin is dropped without a word; the command is not theirs.
            ClientPacketDistributor.sendToServer(new RequestPanelPayload(true));
            host.mc.getConnection().sendCommand("cp");
            host.tick(2);
            // Indexing at the old chat size requires the line right after the permission message
            // to be "Unknown command". The size check below then shows it is the only new line, so
            // the live request added no chat.
            assertEquals("Unknown command", host.clientChat().get(chat.size()));
            assertEquals(chat.size() + 1, host.clientChat().size());
            assertTrue(Host.snapshots(link).isEmpty());

            // This connection gets the client-install message, so the server handles it as a
            // client without the mod; it also receives no snapshot.
            Connection vanilla = host.joinBare("Vanilla", false, true);
            vanilla.sendToServer(new ServerboundChatCommandPacket("cp"));
            host.tick(1);
            assertEquals(List.of("Install NuTec Server Control Panel on your client to use the control panel."),
                    Host.chat(vanilla).subList(Host.chat(vanilla).size() - 1, Host.chat(vanilla).size()));
            assertTrue(Host.snapshots(vanilla).isEmpty());

            host.mc.disconnect();
            host.join("Admin", true);
            link = host.mc.getConnection().getConnection();
            // Clearing serverModded makes the client treat the server as lacking the mod, and the
            // refusal shows in red on the overlay rather than in chat.
            link.serverModded = false;
            host.pressPanelKey();
            assertEquals("This server does not have NuTec Server Control Panel installed.",
                    host.mc.gui.overlayMessage().getString());
            assertEquals(ChatFormatting.RED.getColor(), host.mc.gui.overlayMessage().getStyle().getColor());

            link.serverModded = true;
            // Any other open screen will do; the key press must leave it in place and send no
            // request.
            Screen other = new Screen(Component.literal("Other")) {
            };
            host.mc.gui.setScreen(other);
            host.pressPanelKey();
            assertSame(other, host.mc.gui.screen());
            assertTrue(Host.snapshots(link).isEmpty());
        }
    }

    /**
     * The mode byte of each snapshot the server sent this connection, in send order.
     */
    private static List<Byte> modes(Connection link) {
        return Host.snapshots(link).stream().map(PanelSnapshotPayload::mode).toList();
    }
}
