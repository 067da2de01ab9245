/*
 * Collects a reason, and optionally a duration and an IP-ban flag, then hands them to the caller's
 * Result callback. The chosen values live in fields rather than widgets, so when a duration click
 * rebuilds the rows, the typed reason, the toggle and the selection survive. Confirming, from the
 * footer button or Enter in the reason field, trims the reason, calls the callback and closes the
 * dialog.
 */
package com.galnetec.nutecservercp.client.screen;

import com.galnetec.nutecservercp.client.PanelView;
import com.galnetec.nutecservercp.client.ui.FlatButton;
import com.galnetec.nutecservercp.client.ui.FlatTextField;
import com.galnetec.nutecservercp.client.ui.Ui;
import com.galnetec.nutecservercp.network.PanelSnapshot;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public class ReasonDialog extends DialogScreen {

    /** A duration option in a {@link ReasonDialog}; 0 minutes means permanent. */
    public record Duration(String label, long minutes) {}

    /** Receives the reason, whether to also ban the IP, and the chosen minutes (0 = permanent). */
    @FunctionalInterface
    public interface Result {
        void accept(String reason, boolean banIp, long minutes);
    }

    /**
     * Minutes per option: 1 day is 24 × 60 = 1440, 7 days 10080, 30 days 43200. Both lists start
     * with Forever (0), which matches the default minutes, so it is selected when the dialog
     * opens.
     */
    public static final List<Duration> BAN_LENGTHS = List.of(
            new Duration("Forever", 0), new Duration("1 hour", 60),
            new Duration("1 day", 1440), new Duration("7 days", 10080),
            new Duration("30 days", 43200));
    public static final List<Duration> MUTE_LENGTHS = List.of(
            new Duration("Forever", 0), new Duration("10 min", 10),
            new Duration("1 hour", 60), new Duration("1 day", 1440),
            new Duration("7 days", 10080));

    private final String message;
    private final String confirmText;
    private final boolean offerIpBan;
    private final List<Duration> lengths;
    private final Result onConfirm;

    /**
     * These hold the user's choices across row rebuilds; minutes starts at 0, which means
     * permanent.
     */
    private String reason = "";
    private boolean banIp;
    private long minutes;

    public ReasonDialog(Screen parent, String title, String message, String confirmText,
                        boolean offerIpBan, List<Duration> lengths, Result onConfirm) {
        // Height grows 30 per optional row: with the IP option and a length list it is 126 + 30 +
        // 30 = 186.
        super(title, parent, 360, 126 + (offerIpBan ? 30 : 0) + (lengths.isEmpty() ? 0 : 30));
        this.message = message;
        this.confirmText = confirmText;
        this.offerIpBan = offerIpBan;
        this.lengths = lengths;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void buildRows(@Nullable PanelSnapshot snapshot) {
        rows.note(message);
        // Seeded from reason so a rebuild keeps the typed text.
        FlatTextField field = new FlatTextField(200, reason, "Optional");
        field.setMaxLength(200);
        field.setResponder(text -> reason = text);
        field.onEnter(this::confirm);
        rows.row("Reason", field);
        if (!lengths.isEmpty()) {
            FlatButton[] buttons = new FlatButton[lengths.size()];
            for (int i = 0; i < buttons.length; i++) {
                Duration d = lengths.get(i);
                // Styles are picked only when rows are built, so a click stores the minutes and
                // rebuilds for the new choice to show as SELECTED.
                buttons[i] = Ui.button(d.label(), 48,
                        d.minutes() == minutes ? FlatButton.Style.SELECTED : FlatButton.Style.NEUTRAL,
                        () -> { minutes = d.minutes(); rebuildRows(); });
            }
            rows.row("Length", buttons);
        }
        if (offerIpBan)
            rows.row("Also ban IP address", "Blocks other accounts on their connection",
                    Ui.toggle(banIp, v -> banIp = v));
        setInitialFocus(field);
    }

    private void confirm() {
        onConfirm.accept(reason.trim(), banIp, minutes);
        onClose();
    }

    @Override
    protected List<AbstractWidget> footer() {
        return List.of(
                Ui.button("Cancel", 60, this::onClose),
                Ui.button(confirmText, 60, FlatButton.Style.DANGER, this::confirm));
    }

    @Override
    public void onSnapshot(boolean structural, boolean reflow) {
        if (parent instanceof PanelView view)
            view.onSnapshot(structural, reflow);
    }
}
