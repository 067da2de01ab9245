package com.galnetec.nutecservercp.client;

import com.galnetec.nutecservercp.client.screen.ControlPanelScreen;
import com.galnetec.nutecservercp.client.ui.Theme;
import com.galnetec.nutecservercp.network.PanelSnapshot;
import com.galnetec.nutecservercp.network.PanelSnapshotPayload;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.util.Util;

/**
 * Client-side cache for the control panel.
 *
 * <p>Holds the latest server snapshot plus the pending toast, and forwards each
 * snapshot into whatever {@link PanelView} is currently showing.
 */
public final class ClientPanelState {
    /**
     * Null until the first snapshot arrives.
     */
    @Nullable
    private static PanelSnapshot snapshot;

    /** In-progress input text that survives the <em>layout</em> rebuilding. */
    private static final Map<String, String> DRAFTS = new HashMap<>();

    /**
     * An empty toast shows nothing; toastUntil is the millisecond deadline after which it hides.
     */
    private static String toast = "";
    private static boolean toastError;
    private static long toastUntil;

    private ClientPanelState() {
    }

    @Nullable
    public static PanelSnapshot snapshot() {
        return snapshot;
    }

    public static void handle(PanelSnapshotPayload payload) {
        // Kept before overwriting, since the structural comparison below needs the previous
        // snapshot.
        PanelSnapshot old = snapshot;
        snapshot = payload.snapshot();
        // An empty notice leaves any running toast alone; errors stay 4.5 s, other notices 2.5 s.
        if (!payload.notice().isEmpty()) {
            toast = payload.notice();
            toastError = payload.error();
            toastUntil = Util.getMillis() + (payload.error() ? 4500 : 2500);
        }

        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.gui.screen();
        boolean structural = old == null || !old.structure().equals(snapshot.structure());
        // Only a mode-0 snapshot with no screen open pops the panel up, so live refreshes never
        // open it or replace another screen.
        if (screen instanceof PanelView view) {
            view.onSnapshot(structural, payload.mode() != PanelSnapshotPayload.LIVE);
        } else if (payload.mode() == PanelSnapshotPayload.OPEN && screen == null) {
            // A mode-0 snapshot with no screen open opens the panel.
            mc.gui.setScreen(new ControlPanelScreen());
        }
    }

    // === Input drafts ==========================================================

    /**
     * The text a field is showing now: what the user typed if anything, else
     * {@code fallback}.
     */
    public static String draft(String id, String fallback) {
        // A stored draft wins even when it is an empty string.
        return DRAFTS.getOrDefault(id, fallback);
    }

    /** Remember what the user is typing, so it survives a snapshot rebuild. */
    public static void setDraft(String id, String value) {
        DRAFTS.put(id, value);
    }

    /** Forget a field's draft. */
    public static void clearDraft(String id) {
        DRAFTS.remove(id);
    }

    // === Toast ==================================================================

    public static void renderToast(GuiGraphicsExtractor g, Font font, int screenWidth, int bottom) {
        if (toast.isEmpty() || Util.getMillis() > toastUntil) return;
        // 24 is 12 px padding on each side, matching the text drawn at x + 12.
        int w = font.width(toast) + 24;
        int x = (screenWidth - w) / 2;
        int y = bottom - 30;
        g.nextStratum();
        Theme.box(g, x, y, w, 20, toastError ? 0xF0471B1B : 0xF0163A26);
        g.fill(x, y + 3, x + 2, y + 17, toastError ? 0xFFDC3B3B : 0xFF22C55E);
        Theme.text(g, font, toast, x + 12, y + 6, 0xFFE6EDF3);
    }
}
