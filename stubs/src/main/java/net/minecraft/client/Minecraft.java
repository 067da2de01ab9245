// Stand-in for Minecraft's client: the GUI, the local player and its server link, input routing, ticks and frames.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;

import java.awt.image.BufferedImage;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class Minecraft {
    @Nullable
    private static Minecraft instance;

    private final Window window = new Window(640, 360);
    public final Gui gui = new Gui(window);
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    @Nullable
    public LocalPlayer player;
    @Nullable
    private ClientPacketListener connection;
    @Nullable
    private Component disconnectReason;
    private double mouseX;
    private double mouseY;
    private List<String> frameText = List.of();

    public static Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
            // Set first: the client mod classes built here may ask for the instance.
            ModLoader.ensureLoaded(Dist.CLIENT);
        }
        return instance;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Why the last connection ended, null while connected or never disconnected. */
    @Nullable
    public Component disconnectReason() {
        return disconnectReason;
    }

    /** Joins with the offline UUID for the name; modded says whether this client registered the mod's payloads. */
    public void joinServer(MinecraftServer server, String name, boolean modded) {
        disconnect();
        disconnectReason = null;
        Connection link = new Connection(modded);
        GameProfile profile = new GameProfile(UUIDUtil.createOfflinePlayerUUID(name), name);
        connection = new ClientPacketListener(link);
        player = new LocalPlayer(profile);
        if (link.isConnected()) server.getPlayerList().placeNewPlayer(link, profile);
        if (!link.isConnected()) leave(link.disconnectReason());
    }

    public void disconnect() {
        if (connection == null) return;
        Component reason = Component.translatable("disconnect.quitting");
        connection.getConnection().disconnect(reason);
        leave(reason);
    }

    private void leave(@Nullable Component reason) {
        gui.setScreen(null);
        connection = null;
        player = null;
        disconnectReason = reason;
    }

    /** Handles what the server sent, then the GUI's timers, between the Pre and Post tick events. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (connection != null) {
            Connection link = connection.getConnection();
            for (Object packet = link.pollToClient(); packet != null && connection != null; packet = link.pollToClient()) {
                if (packet instanceof CustomPacketPayload payload) {
                    NetworkRegistry.handleClientbound(payload, player);
                } else {
                    connection.handle(packet, gui);
                }
            }
            if (!link.isConnected()) leave(link.disconnectReason());
        }
        gui.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public void resize(int width, int height) {
        window.setGuiScaledSize(width, height);
        if (gui.screen() != null) gui.screen().resize(width, height);
    }

    /** Counts a press on the key's mappings (read on the next tick) and gives the key to the open screen. */
    public boolean pressKey(int key) {
        KeyMapping.click(key);
        Screen screen = gui.screen();
        return screen != null && screen.keyPressed(new KeyEvent(key, 0, 0));
    }

    /** Types each character of text into the open screen. */
    public void type(String text) {
        Screen screen = gui.screen();
        if (screen != null) text.codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c)));
    }

    /** Moves the mouse, which decides what the next frame shows as hovered. */
    public void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    /** A left press and release at one spot. */
    public boolean click(double x, double y) {
        boolean handled = mouseDown(x, y);
        mouseUp(x, y);
        return handled;
    }

    public boolean mouseDown(double x, double y) {
        moveMouse(x, y);
        return gui.screen() != null && gui.screen().mouseClicked(leftButton(x, y), false);
    }

    /** Moves the held mouse to x, y; the drag distance is from the last mouse position. */
    public boolean mouseDrag(double x, double y) {
        double dx = x - mouseX;
        double dy = y - mouseY;
        moveMouse(x, y);
        return gui.screen() != null && gui.screen().mouseDragged(leftButton(x, y), dx, dy);
    }

    public boolean mouseUp(double x, double y) {
        moveMouse(x, y);
        return gui.screen() != null && gui.screen().mouseReleased(leftButton(x, y));
    }

    /** Positive amounts scroll up, as a wheel turned away from the user does. */
    public boolean scroll(double x, double y, double amount) {
        moveMouse(x, y);
        return gui.screen() != null && gui.screen().mouseScrolled(x, y, 0, amount);
    }

    private static MouseButtonEvent leftButton(double x, double y) {
        return new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0));
    }

    /** One frame: the world and HUD, then the screen's background and the screen, each in a stratum above the last. */
    public BufferedImage renderToImage() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        gui.extractHud(g, font);
        Screen screen = gui.screen();
        if (screen != null) {
            int x = (int) mouseX;
            int y = (int) mouseY;
            g.nextStratum();
            screen.extractBackground(g, x, y, 0);
            g.nextStratum();
            screen.extractRenderState(g, x, y, 0);
        }
        frameText = g.texts();
        return g.toImage();
    }

    /** The strings the last rendered frame drew, in drawing order. */
    public List<String> frameText() {
        return frameText;
    }
}
