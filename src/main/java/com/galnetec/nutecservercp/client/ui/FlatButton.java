package com.galnetec.nutecservercp.client.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

/**
 * A button drawn with {@link Theme}: one solid fill and coloured text, no border.
 * {@link Style#PRIMARY} and {@link Style#SELECTED} use the accent fill, {@link Style#NEUTRAL} is
 * the everyday action, {@link Style#DANGER} is red, {@link Style#GHOST} only fills on hover, and
 * the tab styles draw a left-aligned label.
 */
public class FlatButton extends AbstractButton {

    public enum Style { PRIMARY, NEUTRAL, DANGER, GHOST, SELECTED, TAB, TAB_SELECTED }

    private final Style style;
    private final Runnable action;

    public FlatButton(int width, String label, Style style, Runnable action) {
        super(0, 0, width, 20, Component.literal(label));
        this.style = style;
        this.action = action;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        action.run();
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        // Hover and focus only highlight an enabled button, so a disabled one never looks live.
        boolean live = active && isHoveredOrFocused();
        int fill;
        int text = 0xFFE6EDF3;
        switch (style) {
            case PRIMARY, SELECTED -> fill = live ? 0xFF5B9BFF : 0xFF3B82F6;
            case DANGER -> fill = live ? 0xFFEF5555 : 0xFFDC3B3B;
            case GHOST, TAB -> {
                // A fill of 0 means draw nothing, so GHOST and TAB stay transparent until hovered
                // or focused.
                fill = live ? 0xFF283445 : 0;
                // Only an idle, unselected tab dims its text; a hovered tab uses the normal text
                // colour.
                if (style == Style.TAB && !live) text = 0xFF8B98A5;
            }
            case TAB_SELECTED -> fill = 0xFF283445;
            // Covers NEUTRAL.
            default -> fill = live ? 0xFF283445 : 0xFF1E2733;
        }
        // This runs after the switch, so a disabled button of any style, TAB_SELECTED included,
        // takes the disabled colours.
        if (!active) {
            fill = 0xFF262C33;
            text = 0xFF8B98A5;
        }
        if (fill != 0) Theme.box(g, getX(), getY(), width, height, fill);
        String label = getMessage().getString();
        // This centres 8-px text vertically: a height of 20 gives an offset of 6.
        int labelY = getY() + (height - 8) / 2;
        if (style == Style.TAB || style == Style.TAB_SELECTED) {
            // Tabs: label left-aligned; the selected tab gets a 2-px accent strip on its left edge.
            if (style == Style.TAB_SELECTED)
                g.fill(getX(), getY() + 3, getX() + 2, getY() + height - 3, 0xFF3B82F6);
            Theme.text(g, font, label, getX() + 10, labelY, text);
        } else {
            // Centred labels are cut to leave 3 px at each side; tab labels are not cut.
            label = font.plainSubstrByWidth(label, width - 6);
            Theme.centered(g, font, label, getX() + width / 2, labelY, text);
        }
    }

    @Override
    public void updateWidgetNarration(NarrationElementOutput output) {
        this.defaultButtonNarrationText(output);
    }
}
