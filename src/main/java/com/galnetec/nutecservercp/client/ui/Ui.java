package com.galnetec.nutecservercp.client.ui;

import com.galnetec.nutecservercp.client.ClientPanelState;
import com.galnetec.nutecservercp.network.ChangeSettingPayload;
import com.galnetec.nutecservercp.network.PanelSnapshot;

import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Shared widget + formatting helpers for the panel's tab pages (setting payload send,
 * {@code Component} messages, snapshot suppliers).
 */
public final class Ui {
    private Ui() {}

    /** Send a config change to the server. */
    public static void send(String key, Object value) {
        // Every value travels as its String.valueOf form, so booleans arrive as "true"/"false".
        ClientPacketDistributor.sendToServer(new ChangeSettingPayload(key, String.valueOf(value)));
    }

    public static FlatButton button(String text, int width, FlatButton.Style style, Runnable action) {
        return new FlatButton(width, text, style, action);
    }

    public static FlatButton button(String text, int width, Runnable action) {
        return new FlatButton(width, text, FlatButton.Style.NEUTRAL, action);
    }

    /** Button that sends setting {@code key} = {@code value} when pressed. */
    public static FlatButton action(String text, int width, String key, Object value) {
        return new FlatButton(width, text, FlatButton.Style.NEUTRAL, () -> send(key, value));
    }

    public static ToggleSwitch toggle(boolean on, String key) {
        return new ToggleSwitch(on, v -> send(key, v));
    }

    public static ToggleSwitch toggle(boolean on, Consumer<Boolean> onChange) {
        return new ToggleSwitch(on, onChange);
    }

    public static FlatSlider slider(
        int width,
        double min,
        double max,
        double step,
        double current,
        DoubleFunction<String> format,
        DoubleConsumer onCommit
    ) {
        return new FlatSlider(width, min, max, step, current, format, onCommit);
    }

    /** Text field whose contents survive tab switches via a {@link ClientPanelState} draft. */
    public static FlatTextField field(String draftId, int width, String initial, String hint) {
        // Starts from the stored draft for draftId if there is one, else from initial. Every edit
        // writes the draft back.
        FlatTextField field = new FlatTextField(width, ClientPanelState.draft(draftId, initial), hint);
        field.setResponder(text -> ClientPanelState.setDraft(draftId, text));
        return field;
    }

    /** Attach a tooltip and return the widget for inline use. */
    public static <T extends AbstractWidget> T tip(T widget, String text) {
        widget.setTooltip(Tooltip.create(Component.literal(text)));
        return widget;
    }

    // ---- snapshot suppliers: bind a row label/cell per frame -----------------------------------

    public static Supplier<Component> live(Function<PanelSnapshot, String> text) {
        return () -> {
            PanelSnapshot s = ClientPanelState.snapshot();
            // Shows an empty label until the first snapshot arrives.
            return Component.literal(s == null ? "" : text.apply(s));
        };
    }

    // ---- RowList painters: card primitives for bespoke rows ------------------------------------

    /** Player head icon for a 16px icon area; falls back to the default skin without player info. */
    public static RowList.Painter face(UUID uuid) {
        return (g, x, y, w, h, mx, my) -> {
            // No connection outside a world, so the skin then comes from the UUID's default.
            PlayerInfo info =
                Minecraft.getInstance().getConnection() == null
                    ? null
                    : Minecraft.getInstance().getConnection().getPlayerInfo(uuid);
            PlayerFaceExtractor.extractRenderState(g,
                info != null ? info.getSkin() : DefaultPlayerSkin.get(uuid),
                x,
                y,
                16
            );
        };
    }

    /** Status card: dim caption + scaled bright value. */
    public static void card(GuiGraphicsExtractor g, Font font, int x, int y, int w, int h, String title, String value, int valueColor) {
        Theme.box(g, x, y, w, h, 0xFF1E2733);
        Theme.text(g, font, font.plainSubstrByWidth(title, w - 16), x + 8, y + 7, 0xFF8B98A5);
        // The value is drawn at 1.5x, so the unscaled width budget is divided to match, e.g. w 116
        // gives 100px for the title and 66px for the value.
        String shown = font.plainSubstrByWidth(value, (int) ((w - 16) / 1.5F));
        Theme.scaled(g, font, shown, x + 8, y + 20, 1.5F, valueColor);
    }

    // ---- formatting ----------------------------------------------------------------------------

    public static String mult(double x) {
        // Whole values print without decimals ("2x"). Others print one decimal in the default
        // locale ("1.5x").
        return (x == Math.floor(x) ? String.valueOf((long) x) : String.format("%.1f", x)) + "x";
    }

    /** In-game clock from a day tick. */
    public static String clock(long time) {
        long t = Math.floorMod(time, 24000L);
        // Tick 0 reads 06:00, e.g. 6500 → 12:30 and 18000 → 00:00. floorMod keeps negative ticks
        // in range.
        return String.format("%02d:%02d", (t / 1000 + 6) % 24, (t % 1000) * 60 / 1000);
    }

    /** Ticks → "12m" / "1h 5m". */
    public static String duration(long ticks) {
        // 1200 ticks per minute at 20 TPS, e.g. 3900 → "1h 5m". Partial minutes are dropped.
        long minutes = ticks / 1200;
        return minutes >= 60 ? (minutes / 60) + "h " + (minutes % 60) + "m" : minutes + "m";
    }

    public static int tpsColor(float tps) {
        // Green at 19.5 or above, amber from 15, red below.
        return tps >= 19.5F ? 0xFF22C55E : tps >= 15 ? 0xFFF59E0B : 0xFFDC3B3B;
    }

    public static String weather(PanelSnapshot.WorldInfo w) {
        return w.thundering() ? "Thunderstorm" : w.raining() ? "Rain" : "Clear";
    }

    public static String capitalize(String s) {
        // Empty input is returned unchanged. Only the first character changes case.
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
