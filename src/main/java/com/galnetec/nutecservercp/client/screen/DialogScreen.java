/*
 * Provides the shared frame for dialogs opened over another screen. init centres a window of the
 * preferred size inside a 10 px margin, adds a close button, right-aligns the subclass's footer
 * widgets and sizes the RowList before filling it through buildRows. Snapshot notifications go to
 * the parent first and may then rebuild this dialog's rows. Closing returns to the parent and
 * resizes are passed on to it. Rendering draws the parent, a dark veil, the frame, the rows and
 * widgets, then any open popup, and a focused Popup gets input before normal handling.
 */
package com.galnetec.nutecservercp.client.screen;

import com.galnetec.nutecservercp.client.ClientPanelState;
import com.galnetec.nutecservercp.client.PanelView;
import com.galnetec.nutecservercp.client.ui.FlatButton;
import com.galnetec.nutecservercp.client.ui.FlatTextField;
import com.galnetec.nutecservercp.client.ui.Popup;
import com.galnetec.nutecservercp.client.ui.RowList;
import com.galnetec.nutecservercp.client.ui.Theme;
import com.galnetec.nutecservercp.network.PanelSnapshot;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Base for the panel's sub-screens (player details, confirmation dialogs): a
 * centered window over a dimmed parent screen, with a title bar, a scrollable
 * row list in the middle and an optional button footer. Renders the parent
 * behind the veil.
 */
public abstract class DialogScreen extends Screen implements PanelView {

    private static final int TITLE_H = 24;
    private static final int FOOTER_H = 30;

    /**
     * The parent is restored on close and drawn underneath on every frame.
     */
    protected final Screen parent;
    private final int prefWidth;
    private final int prefHeight;
    protected final RowList rows = new RowList(this::addRenderableWidget, this::removeWidget);

    protected int dx;
    protected int dy;
    protected int dw;
    protected int dh;
    /**
     * Set in init from the footer list; it controls whether the footer divider is drawn.
     */
    private boolean hasFooter;

    protected DialogScreen(String title, Screen parent, int prefWidth, int prefHeight) {
        super(Component.literal(title));
        this.parent = parent;
        this.prefWidth = prefWidth;
        this.prefHeight = prefHeight;
    }

    /** Fill the middle row list from the latest snapshot (may be null). */
    protected abstract void buildRows(@Nullable PanelSnapshot snapshot);

    /**
     * By default there is no footer, which also gives the rows the extra height.
     */
    protected List<AbstractWidget> footer() {
        return List.of();
    }

    protected String dialogTitle() {
        return title.getString();
    }

    @Override
    protected void init() {
        // A 280 by 110 dialog on a 250 px wide screen becomes 230 wide with dx 10.
        dw = Math.min(prefWidth, width - 20);
        dh = Math.min(prefHeight, height - 20);
        dx = (width - dw) / 2;
        dy = (height - dh) / 2;

        FlatButton close = new FlatButton(20, "\u00d7", FlatButton.Style.GHOST, this::onClose);
        close.setPosition(dx + dw - 22, dy + 2);
        addRenderableWidget(close);

        List<AbstractWidget> footer = footer();
        hasFooter = !footer.isEmpty();
        int fx = dx + dw - 10;
        // Widgets are placed from last to first, so the last one sits on the right edge; in
        // ConfirmDialog the confirm button goes right and Cancel 6 px to its left.
        for (int i = footer.size() - 1; i >= 0; i--) {
            AbstractWidget w = footer.get(i);
            fx -= w.getWidth();
            w.setPosition(fx, dy + dh - FOOTER_H + 5);
            addRenderableWidget(w);
            fx -= 6;
        }

        // The bottom margin is 8 px without a footer and 32 with one; for a 110 px tall dialog
        // with a footer the rows get 110 - 24 - 6 - 32 = 48 px.
        int bottom = footer.isEmpty() ? 8 : FOOTER_H + 2;
        rows.setBounds(dx + 8, dy + TITLE_H + 6, dw - 12, dh - TITLE_H - 6 - bottom);
        rebuildRows();
    }

    /**
     * Unlike the main panel, focus is not cleared before the rows are emptied.
     */
    protected void rebuildRows() {
        rows.clear();
        buildRows(ClientPanelState.snapshot());
        rows.finish();
    }

    /** Is an editable field inside this dialog mid-edit (defer rebuilds)? */
    protected boolean editing() {
        // Any focused FlatTextField counts, because dialogs have no search box to exempt.
        return getFocused() instanceof FlatTextField field && field.isFocused();
    }

    @Override
    public void onSnapshot(boolean structural, boolean reflow) {
        // The parent updates first, so it is current both when drawn behind the dialog and when
        // the dialog closes.
        if (parent instanceof PanelView panelView) {
            panelView.onSnapshot(structural, reflow);
        }
        if (reflow || (structural && !editing())) {
            rebuildRows();
        }
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().gui.setScreen(parent);
    }

    @Override
    public void resize(int width, int height) {
        // The parent is resized too, because it is drawn underneath and must match the new screen
        // size.
        parent.resize(width, height);
        super.resize(width, height);
    }

    // ==================== Popup routing ====================
    // A focused widget implementing Popup (e.g. a dropdown) owns its open popup;
    // the base screen only routes input to it and draws it in the top stratum.

    @Nullable
    private Popup openPopup() {
        // A popup counts only while the focused widget is a Popup and reports itself open.
        return getFocused() instanceof Popup popup && popup.popupOpen() ? popup : null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        Popup popup = openPopup();
        if (popup != null) {
            // A click inside the popup is consumed; any other click closes it and is then handled
            // normally.
            if (popup.popupClicked(event.x(), event.y())) {
                return true;
            }
            popup.closePopup();
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        Popup popup = openPopup();
        // While a popup is open, Escape closes only the popup, not the dialog.
        if (popup != null && event.isEscape()) {
            popup.closePopup();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        Popup popup = openPopup();
        if (popup != null && popup.popupScrolled(mouseX, mouseY, scrollY)) {
            // Consumed by the open popup - must NOT scroll the rows beneath it.
            return true;
        }
        // Here the default handling comes before the rows, the reverse of the main panel.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY) || rows.mouseScrolled(mouseX, mouseY, scrollY);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // The parent screen underneath; the veil is drawn over it in extractRenderState.
        parent.extractBackground(g, -1, -1, partialTick);
        // A new stratum lets the parent's widgets draw above its own background.
        g.nextStratum();
        // Mouse coordinates of -1 keep the parent from showing hover states through the dialog.
        parent.extractRenderState(g, -1, -1, partialTick);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0x99000000);

        Theme.box(g, dx - 2, dy - 2, dw + 4, dh + 4, 0xA0000000);
        Theme.box(g, dx, dy, dw, dh, 0xFA161C24);
        Theme.box(g, dx, dy, dw, TITLE_H, 0xFF1A2330);
        g.fill(dx, dy + TITLE_H - 1, dx + dw, dy + TITLE_H, 0xFF2D3846);
        // Accent mark + title.
        g.fill(dx + 8, dy + 7, dx + 10, dy + TITLE_H - 7, 0xFF3B82F6);
        // The title is clipped to the dialog width minus 50 px, leaving room for the accent mark
        // and close button.
        Theme.text(g, font, font.plainSubstrByWidth(dialogTitle(), dw - 50), dx + 15, dy + 8, 0xFFE6EDF3);

        if (hasFooter) {
            g.fill(dx, dy + dh - FOOTER_H, dx + dw, dy + dh - FOOTER_H + 1, 0xFF2D3846);
        }

        rows.render(g, font, mouseX, mouseY);
        super.extractRenderState(g, mouseX, mouseY, partialTick);

        // Open popup above the dialog's widgets.
        Popup popup = openPopup();
        if (popup != null) {
            // A separate stratum puts the popup above the dialog's widgets.
            g.nextStratum();
            popup.renderPopup(g, mouseX, mouseY);
        }
        // The toast goes 34 px below the dialog, but never lower than the screen's bottom edge.
        ClientPanelState.renderToast(g, font, width, Math.min(dy + dh + 34, height));
    }
}
