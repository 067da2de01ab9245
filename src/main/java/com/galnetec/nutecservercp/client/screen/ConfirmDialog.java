/*
 * A confirmation dialog on the DialogScreen frame: its body is a spacer and the message, and its
 * footer pairs Cancel with a danger-styled button that runs the callback and then returns to the
 * parent screen.
 */
package com.galnetec.nutecservercp.client.screen;

import com.galnetec.nutecservercp.client.PanelView;
import com.galnetec.nutecservercp.client.ui.FlatButton;
import com.galnetec.nutecservercp.client.ui.Ui;
import com.galnetec.nutecservercp.network.PanelSnapshot;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

/** Small dialog asking the user to confirm a destructive action. */
public class ConfirmDialog extends DialogScreen {

    private final String message;
    private final String confirmText;
    private final Runnable onConfirm;

    public ConfirmDialog(Screen parent, String title, String message,
                         String confirmText, Runnable onConfirm) {
        super(title, parent, 280, 110);
        this.message = message;
        this.confirmText = confirmText;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void buildRows(@Nullable PanelSnapshot snapshot) {
        rows.spacer(6);
        rows.note(message);
    }

    @Override
    protected List<AbstractWidget> footer() {
        return List.of(
                Ui.button("Cancel", 60, this::onClose),
                Ui.button(confirmText, Math.max(60, font.width(confirmText) + 16), FlatButton.Style.DANGER, () -> {
                    // The callback runs first, and onClose then swaps the parent screen back in.
                    onConfirm.run();
                    onClose();
                }));
    }

    @Override
    public void onSnapshot(boolean structural, boolean reflow) {
        // This replaces the base handler without calling it, so snapshots still reach the parent
        // but this dialog's fixed message is never rebuilt.
        if (parent instanceof PanelView panelView) {
            panelView.onSnapshot(structural, reflow);
        }
    }
}
