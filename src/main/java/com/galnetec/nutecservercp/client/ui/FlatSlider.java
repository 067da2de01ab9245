/*
 * Converts between the inherited 0–1 slider position and a value in [min, max] snapped to step,
 * and shows that snapped value through the formatter as the label. Dragging only moves the bar and
 * label, because applyValue does nothing. A mouse release, or a key the base slider handles, calls
 * commit. commit compares the snapped value with the last committed one and passes it to onCommit
 * only when it differs.
 */
package com.galnetec.nutecservercp.client.ui;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * A slider drawn as a flat bar: an accent fill to the current value under a bright little
 * thumb. Commits only on release (drag) or after a key step, and only when the snapped value
 * changed.
 */
public class FlatSlider extends AbstractSliderButton {

    private final double min;
    private final double max;
    private final double step;
    private final DoubleFunction<String> formatter;
    private final DoubleConsumer onCommit;
    private double committed;

    public FlatSlider(int width, double min, double max, double step, double value,
                      DoubleFunction<String> formatter, DoubleConsumer onCommit) {
        // The starting value is clamped into range and then normalised to a position, e.g. min 0,
        // max 20, value 5 gives 0.25.
        super(0, 0, width, 20, Component.empty(), (Mth.clamp(value, min, max) - min) / (max - min));
        this.min = min;
        this.max = max;
        this.step = step;
        this.formatter = formatter;
        this.onCommit = onCommit;
        // Starting committed at the initial snapped value means a click and release without
        // movement does not fire onCommit.
        this.committed = actual();
        updateMessage();
    }

    /** The snapped value this slider represents. */
    public double actual() {
        double v = min + value * (max - min);
        // Snapping rounds to a multiple of step counted from zero, not from min. For example, v =
        // 5.2 with step 0.5 gives 10.4, which rounds to 10 and then 5.0. The clamp covers rounding
        // past an end: with max 10 and step 4, v = 10 rounds to 12 and is clamped back to 10.
        return Mth.clamp(Math.round(v / step) * step, min, max);
    }

    @Override
    protected void updateMessage() {
        setMessage(Component.literal(formatter.apply(actual())));
    }

    @Override
    protected void applyValue() {}

    @Override
    public void onRelease(MouseButtonEvent event) {
        super.onRelease(event);
        commit();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        boolean handled = super.keyPressed(event);
        // Only keys the base slider reports as handled, such as arrow steps, lead to a commit.
        if (handled) commit();
        return handled;
    }

    private void commit() {
        double v = actual();
        // The small tolerance keeps floating-point noise from firing onCommit for a value that has
        // not really changed.
        if (Math.abs(v - committed) > 1.0E-9) {
            committed = v;
            onCommit.accept(v);
        }
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int track = 2;
        int y = getY() + track;
        int th = height - 2 * track;
        Theme.box(g, x, y, width, th, isHoveredOrFocused() ? 0xFF283445 : 0xFF1E2733);
        // The fill width is measured inside the 1-pixel inset, e.g. width 100 at value 0.5 gives
        // 49 pixels.
        int fill = (int) Math.round((width - 2) * value);
        Theme.box(g, x + 1, y + 1, fill, th - 2, 0xFF24518F);
        // The 4-pixel thumb sits over the end of the fill and is clamped into the bar. At fill 0
        // it starts at x, and at full fill it stops at x + width - 4.
        int thumbX = Mth.clamp(x + 1 + fill - 2, x, x + width - 4);
        g.fill(thumbX, getY(), thumbX + 4, getY() + height, 0xFFF5F7FA);
        Theme.centered(g, Minecraft.getInstance().font, getMessage().getString(),
                x + width / 2, getY() + 6, 0xFFE6EDF3);
    }
}
