package com.galnetec.nutecservercp.client.ui;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * A text box drawn as a flat well: dark fill inside a one-pixel border that turns accent
 * when focused.
 */
public class FlatTextField extends EditBox {

    // Offset of the text inside the well.
    private static final int PAD_X = 5;
    private static final int PAD_Y = 6;

    @Nullable
    private Runnable onEnter;
    private Predicate<String> filter = s -> true;

    public FlatTextField(int width, String value, String hint) {
        super(Minecraft.getInstance().font, 0, 0, width, 20, Component.literal(hint));
        // The stock border is off because the well is drawn in extractWidgetRenderState.
        setBordered(false);
        setMaxLength(256);
        setTextColor(0xFFE6EDF3);
        setHint(Component.literal(hint).withColor(0xFF8B98A5));
        // The initial value is set before any custom filter exists, so it is never checked against
        // one.
        setValue(value);
    }

    public FlatTextField onEnter(Runnable onEnter) {
        this.onEnter = onEnter;
        return this;
    }

    public FlatTextField setFilter(Predicate<String> filter) {
        this.filter = filter;
        return this;
    }

    @Override
    public void insertText(String text) {
        String before = getValue();
        int cursor = getCursorPosition();
        super.insertText(text);
        // The filter judges the whole resulting text. On rejection both text and cursor are
        // restored, so the insert leaves no trace.
        if (!filter.test(getValue())) {
            setValue(before);
            setCursorPosition(cursor);
        }
    }

    /** Content width: the full pixel width minus both horizontal insets. */
    public int getInnerWidth() {
        // For example, a width of 100 gives 90.
        return width - 2 * PAD_X;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // The text is drawn shifted by PAD_X, so shift the click the same way.
        super.onClick(new MouseButtonEvent(event.x() - PAD_X, event.y(), event.buttonInfo()), doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter is taken only when a handler is set and the field is focused; otherwise stock
        // handling applies.
        if (onEnter != null && isFocused() && event.isConfirmation()) {
            onEnter.run();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // The outer box shows 1 px around the inner fill and acts as the border.
        Theme.box(g, getX(), getY(), width, height, isFocused() ? 0xFF3B82F6 : 0xFF2D3846);
        Theme.box(g, getX() + 1, getY() + 1, width - 2, height - 2, 0xFF0D1117);
        // Draw the stock text rendering offset by the insets, clipped to the inside of the well.
        g.enableScissor(getX() + 2, getY(), getX() + width - 2, getY() + height);
        g.pose().pushMatrix();
        g.pose().translate(PAD_X, PAD_Y);
        // The mouse coordinates are shifted like the pose so the stock code's hit tests line up
        // with the drawn text.
        super.extractWidgetRenderState(g, mouseX - PAD_X, mouseY - PAD_Y, partialTick);
        g.pose().popMatrix();
        g.disableScissor();
    }
}
