/*
 * Builds the main panel window: a header with the brand and live server stats, a sidebar of tab
 * buttons, and a scrolling RowList that the selected tab's builder fills from ClientPanelState's
 * latest snapshot. init computes the layout from the current screen size and ends by filling the
 * rows, and a tab switch calls rebuildWidgets so the whole layout is built again. Snapshot
 * notifications arrive through onSnapshot, which decides whether the rows are rebuilt. The
 * selected tab is kept in a static field so a newly opened panel starts on it, and public fields
 * hold control values that must outlive row rebuilds.
 */
package com.galnetec.nutecservercp.client.screen;

import com.galnetec.nutecservercp.client.ClientPanelState;
import com.galnetec.nutecservercp.client.PanelView;
import com.galnetec.nutecservercp.client.tab.AccessTab;
import com.galnetec.nutecservercp.client.tab.AuditTab;
import com.galnetec.nutecservercp.client.tab.FlightTab;
import com.galnetec.nutecservercp.client.tab.GameRulesTab;
import com.galnetec.nutecservercp.client.tab.OverviewTab;
import com.galnetec.nutecservercp.client.tab.PlayersTab;
import com.galnetec.nutecservercp.client.tab.ServerTab;
import com.galnetec.nutecservercp.client.tab.WorldTab;
import com.galnetec.nutecservercp.client.ui.FlatButton;
import com.galnetec.nutecservercp.client.ui.FlatTextField;
import com.galnetec.nutecservercp.client.ui.RowList;
import com.galnetec.nutecservercp.client.ui.Theme;
import com.galnetec.nutecservercp.client.ui.Ui;
import com.galnetec.nutecservercp.network.PanelSnapshot;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The themed control panel - tab bar + swappable scrollable content area over
 * a dimmed, non-pausing world view.
 *
 * <p><b>Editing while ticking.</b> Unfocused fields and dropdowns follow the
 * server by rebuilding; a focused widget must never be destroyed mid-type.
 * {@link #onSnapshot} therefore skips structural rebuilds while editing
 * (see {@link #editing()}).
 */
public class ControlPanelScreen extends Screen implements PanelView {

    /**
     * Header height and sidebar width in GUI pixels, shared by the layout in init and by the
     * drawing code.
     */
    private static final int HEADER_H = 28;
    private static final int SIDEBAR_W = 128;

    @FunctionalInterface
    public interface TabBuilder {
        /**
         * Builders receive the screen itself, which gives them its public fields and methods, such
         * as the per-tab state below.
         */
        void build(ControlPanelScreen screen, RowList rows, PanelSnapshot snapshot);
    }

    /**
     * Declaration order is the sidebar order from top to bottom, because init walks values() to
     * place the buttons.
     */
    public enum Tab {
        OVERVIEW("Overview", OverviewTab::build),
        WORLD("Time & World", WorldTab::build),
        PLAYERS("Players", PlayersTab::build),
        ACCESS("Bans & Access", AccessTab::build),
        SERVER("Server", ServerTab::build),
        FLIGHT("Flight & Anti-Cheat", FlightTab::build),
        GAME_RULES("Game Rules", GameRulesTab::build),
        AUDIT("Audit Log", AuditTab::build);

        final String title;
        final TabBuilder builder;

        Tab(String title, TabBuilder builder) {
            this.title = title;
            this.builder = builder;
        }
    }

    /** Last-opened tab, remembered across openings of the panel. */
    private static Tab lastTab = Tab.OVERVIEW;

    /**
     * Each new panel starts on whichever tab was selected last.
     */
    private Tab tab = lastTab;
    /**
     * The RowList gets this screen's add and remove methods, so the widgets it creates are
     * registered with and removed from this screen.
     */
    private final RowList rows = new RowList(this::addRenderableWidget, this::removeWidget);
    @Nullable
    private FlatTextField search;

    // Layout (recomputed by init on resize).
    private int wx;
    private int wy;
    private int ww;
    private int wh;

    // Per-tab control state, kept across row rebuilds.
    public double weatherMinutes = 10;
    public double allFlySpeed = 1.0;
    public String ruleFilter = "";

    public ControlPanelScreen() {
        super(Component.literal("NuTec Server Control Panel"));
    }

    @Override
    protected void init() {
        // The window is at most 620 by 380 and otherwise leaves 8 px on each side; a 400 px wide
        // screen gives ww 384 and wx 8.
        ww = Math.min(620, width - 16);
        wh = Math.min(380, height - 16);
        wx = (width - ww) / 2;
        wy = (height - wh) / 2;

        // Tab buttons start 10 px below the header and are stacked 22 px apart.
        int ty = wy + HEADER_H + 10;
        for (Tab t : Tab.values()) {
            FlatButton button = new FlatButton(SIDEBAR_W - 12, t.title,
                    t == tab ? FlatButton.Style.TAB_SELECTED : FlatButton.Style.TAB, () -> switchTab(t));
            button.setPosition(wx + 6, ty);
            addRenderableWidget(button);
            ty += 22;
        }

        FlatButton close = new FlatButton(20, "\u00d7", FlatButton.Style.GHOST, this::onClose);
        close.setPosition(wx + ww - 24, wy + 4);
        addRenderableWidget(close);

        // The content area sits right of the sidebar; with ww 620 it is 620 - 128 - 16 = 476 px
        // wide.
        int cx = wx + SIDEBAR_W + 10;
        int cy = wy + HEADER_H + 8;
        int cw = ww - SIDEBAR_W - 16;
        int ch = wh - HEADER_H - 14;
        // Reset on every init so a search box from an earlier layout is not kept once the tab has
        // changed.
        search = null;
        if (tab == Tab.GAME_RULES) {
            // Seeded from ruleFilter, so the typed filter survives a resize or returning to the
            // tab.
            search = new FlatTextField(cw - 8, ruleFilter, "Search game rules...");
            search.setPosition(cx, cy);
            // Each edit stores the filter, scrolls back to the top and rebuilds the rule rows
            // straight away.
            search.setResponder(text -> {
                ruleFilter = text;
                rows.setScroll(0);
                rebuildRows();
            });
            addRenderableWidget(search);
            // The row list is moved down and shortened by 26 px to make room for the search box.
            cy += 26;
            ch -= 26;
        }
        rows.setBounds(cx, cy, cw, ch);

        rebuildRows();
    }

    private void switchTab(Tab newTab) {
        tab = newTab;
        lastTab = newTab;
        rows.setScroll(0);
        // Both the instance and static tab are set first so the rebuilt sidebar highlights the new
        // selection and later openings remember it.
        rebuildWidgets(); // new sidebar selection + fresh content
    }

    /** Rebuild the active tab's rows from the latest snapshot. */
    public void rebuildRows() {
        // Drop keyboard focus before clearing *unless* the focused field is the
        // game-rule search box, which survives the clear.
        if (getFocused() != search) {
            // The search box is not a row, so it survives rows.clear(); keeping its focus lets
            // typing continue while every keystroke rebuilds the rows.
            setFocused(null);
        }
        rows.clear();
        PanelSnapshot snapshot = ClientPanelState.snapshot();
        // Until a snapshot arrives, the content is a single waiting note instead of the tab's
        // rows.
        if (snapshot == null) {
            rows.note("Waiting for the server...");
        } else {
            tab.builder.build(this, rows, snapshot);
        }
        // finish is called after every build, including the waiting note.
        rows.finish();
    }

    /** Open the detail dialog for a player. */
    public void openPlayer(UUID uuid) {
        // This screen is passed as the dialog's parent, so closing the dialog returns here.
        minecraft.gui.setScreen(new PlayerDialog(this, uuid));
    }

    /** A text field other than the search box is mid-edit - defer rebuilds. */
    private boolean editing() {
        // The search box is left out because its own responder rebuilds the rows and it is never
        // destroyed by a rebuild.
        return getFocused() instanceof FlatTextField field && field != search && field.isFocused();
    }

    @Override
    public void onSnapshot(boolean structural, boolean reflow) {
        // Opens and action results always rebuild. Structural updates are skipped, not queued,
        // while a field is mid-edit. Other updates change nothing here.
        if (reflow || (structural && !editing())) {
            // A reflow always rebuilds; a structural update is dropped, not retried, while a row
            // field has focus.
            rebuildRows();
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The row list gets the scroll first, and the default handling runs only when the rows do
        // not consume it.
        return rows.mouseScrolled(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running behind the panel.
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Live world underneath; the panel renders as a flat, bordered window.
        extractTransparentBackground(g);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Drawn back to front: shadow border, window body, header bar, then the header's bottom
        // divider.
        Theme.box(g, wx - 2, wy - 2, ww + 4, wh + 4, 0x80000000);
        Theme.box(g, wx, wy, ww, wh, 0xF2141A21);
        Theme.box(g, wx, wy, ww, HEADER_H, 0xFF1A2330);
        g.fill(wx, wy + HEADER_H - 1, wx + ww, wy + HEADER_H, 0xFF2D3846);

        // Logo mark + brand wordmark.
        g.fill(wx + 10, wy + 9, wx + 13, wy + 19, 0xFF3B82F6);
        g.text(font, Component.literal("NuTec").withStyle(ChatFormatting.BOLD), wx + 18, wy + 10, 0xFFE6EDF3, false);
        // The subtitle starts after the width of bold "NuTec " including the trailing space, so it
        // lines up with the wordmark in bold spacing.
        Theme.text(g, font, "Server Control Panel",
                wx + 18 + font.width(Component.literal("NuTec ").withStyle(ChatFormatting.BOLD)), wy + 10, 0xFF8B98A5);
        renderStatus(g);

        // Sidebar.
        g.fill(wx, wy + HEADER_H, wx + SIDEBAR_W, wy + wh - 1, 0xFF10151B);
        // The player's name is clipped to the sidebar width minus 20 px.
        if (minecraft.player != null) {
            Theme.text(g, font, font.plainSubstrByWidth(minecraft.player.getGameProfile().name(), SIDEBAR_W - 20),
                    wx + 10, wy + wh - 24, 0xFFE6EDF3);
            Theme.text(g, font, "Administrator", wx + 10, wy + wh - 13, 0xFF8B98A5);
        }

        // Rows draw before the widgets and tooltips, and the toast is drawn last, over everything.
        rows.render(g, font, mouseX, mouseY);
        super.extractRenderState(g, mouseX, mouseY, partialTick); // widgets + tooltips
        ClientPanelState.renderToast(g, font, width, wy + wh);
    }

    private void renderStatus(GuiGraphicsExtractor g) {
        PanelSnapshot s = ClientPanelState.snapshot();
        // Without a snapshot there are no stats, so the header shows only the brand.
        if (s == null) {
            return;
        }
        PanelSnapshot.Stats st = s.stats();
        String players = st.online() + "/" + st.maxPlayers() + " online";
        String tps = String.format("TPS %.1f", st.tps());
        String mspt = String.format("%.1f ms", st.mspt());

        // Stats are laid out right to left from 32 px inside the window's right edge, clear of the
        // close button: player count, then mspt, then TPS, each 12 px apart.
        int x = wx + ww - 10 - 22;
        Theme.text(g, font, players, x - font.width(players), wy + 10, 0xFF8B98A5);
        x -= font.width(players) + 12 + font.width(mspt);
        Theme.text(g, font, mspt, x, wy + 10, 0xFF8B98A5);
        x -= 12 + font.width(tps);
        Theme.text(g, font, tps, x, wy + 10, Ui.tpsColor(st.tps()));
        // A 5 px square in the TPS colour sits 4 px left of the TPS text.
        g.fill(x - 9, wy + 12, x - 4, wy + 17, Ui.tpsColor(st.tps()));
    }
}
