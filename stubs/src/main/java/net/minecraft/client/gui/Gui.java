// Stand-in for Minecraft's Gui: the open screen plus the HUD's chat lines and overlay message.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Gui {
    /** Three seconds at 20 ticks per second. */
    private static final int OVERLAY_TICKS = 60;

    private final Window window;
    @Nullable
    private Screen screen;
    private final List<Component> chat = new ArrayList<>();
    @Nullable
    private Component overlay;
    private int overlayTicks;

    public Gui(Window window) {
        this.window = window;
    }

    @Nullable
    public Screen screen() {
        return screen;
    }

    /** The new screen is laid out for the window; null closes the GUI. */
    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void addChat(Component line) {
        chat.add(line);
    }

    public List<Component> chatLines() {
        return chat;
    }

    public void setOverlayMessage(Component message) {
        overlay = message;
        overlayTicks = OVERLAY_TICKS;
    }

    @Nullable
    public Component overlayMessage() {
        return overlay;
    }

    public void tick() {
        if (overlayTicks > 0 && --overlayTicks == 0) overlay = null;
    }

    /** The world behind the GUI as sky and ground, the last ten chat lines and the overlay message. */
    public void extractHud(GuiGraphicsExtractor g, Font font) {
        int w = window.getGuiScaledWidth();
        int h = window.getGuiScaledHeight();
        g.fill(0, 0, w, h / 2, 0xFF7BA4DB);
        g.fill(0, h / 2, w, h, 0xFF5B8A3C);
        int y = h - 40;
        for (int i = chat.size() - 1; i >= Math.max(0, chat.size() - 10); i--, y -= font.lineHeight) {
            g.fill(2, y - 1, 322, y + font.lineHeight - 1, 0x80000000);
            g.text(font, chat.get(i), 4, y, 0xFFFFFFFF, true);
        }
        if (overlay != null) g.text(font, overlay, (w - font.width(overlay)) / 2, h - 68, 0xFFFFFFFF, true);
    }
}
