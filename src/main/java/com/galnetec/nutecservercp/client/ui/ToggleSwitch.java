/*
 * Draws a 34×20 on/off switch that flips its state and calls the callback with the new value on
 * each press. While drawing, an animation fraction eases toward the target state and sets both the
 * track colour and the knob position.
 */
package com.galnetec.nutecservercp.client.ui;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

/**
 * Sliding on/off switch (drawn, it never shows a label). Click to flip; the knob slides and
 * the track blends between the neutral and success colors.
 */
public class ToggleSwitch extends AbstractButton {
    private boolean on;
    /**
     * Animation fraction from 0 (off) to 1 (on); it starts at the target value, so a new switch
     * appears settled.
     */
    private float knob;
    private final Consumer<Boolean> onChange;

    public ToggleSwitch(boolean on, Consumer<Boolean> onChange) {
        super(0, 0, 34, 20, Component.literal(on ? "On" : "Off"));
        this.on = on;
        this.knob = on ? 1F : 0F;
        this.onChange = onChange;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        on = !on;
        setMessage(Component.literal(on ? "On" : "Off"));
        onChange.accept(on);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Closes 35% of the remaining gap each frame, not per unit of time: switching on from 0
        // gives 0.35, then 0.5775.
        knob += ((on ? 1F : 0F) - knob) * 0.35F;

        int x = getX();
        int y = getY() + 3;
        int track = Theme.mix(0xFF3A4350, 0xFF22C55E, knob);
        if (isHoveredOrFocused()) {
            track = Theme.mix(track, 0xFFFFFFFF, 0.12F);
        }
        Theme.box(g, x, y, width, 14, track);
        // The knob, 10px wide, moves 20px (34 − 14): from x+2 when off to x+22 when on, keeping a
        // 2px margin at both ends.
        int knobX = x + 2 + Math.round(knob * (width - 14));
        Theme.box(g, knobX, y + 2, 10, 10, 0xFFF5F7FA);
    }

    @Override
    public void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
