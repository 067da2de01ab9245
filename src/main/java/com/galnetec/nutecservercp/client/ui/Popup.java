package com.galnetec.nutecservercp.client.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * A widget with floating UI that is rendered and given mouse input separately from its
 * normal widget rendering while {@link #popupOpen()}.
 */
public interface Popup {

    /**
     * This gates both renderPopup and the popup's mouse input.
     */
    boolean popupOpen();

    void closePopup();

    void renderPopup(GuiGraphicsExtractor g, int mouseX, int mouseY);

    /**
     * Returns true when the popup consumed the click; false leaves it unhandled.
     */
    boolean popupClicked(double mouseX, double mouseY);

    boolean popupScrolled(double mouseX, double mouseY, double scrollY);
}
