package com.galnetec.nutecservercp.client.ui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The panel's drawing helpers: boxes with softened corners, flat (shadowless) text and colour
 * blending.
 */
public final class Theme {
    private Theme() {}

    /**
     * A filled box whose corner pixels are left out, so boxes read as rounded next to plain fills.
     * Nothing is drawn for an empty size, such as a slider fill at zero.
     */
    public static void box(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        if (w <= 0 || h <= 0) return;
        g.fill(x + 1, y, x + w - 1, y + h, color);
        g.fill(x, y + 1, x + 1, y + h - 1, color);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    public static void text(GuiGraphicsExtractor g, Font font, String text, int x, int y, int color) {
        g.text(font, text, x, y, color, false);
    }

    public static void centered(GuiGraphicsExtractor g, Font font, String text, int centerX, int y, int color) {
        text(g, font, text, centerX - font.width(text) / 2, y, color);
    }

    /** Text drawn at scale with its top-left corner at x, y. */
    public static void scaled(GuiGraphicsExtractor g, Font font, String text, int x, int y, float scale, int color) {
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(scale);
        text(g, font, text, 0, 0, color);
        g.pose().popMatrix();
    }

    /** Blends two ARGB colours channel by channel: t 0 gives a, t 1 gives b. */
    public static int mix(int a, int b, float t) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = a >>> shift & 0xFF;
            int cb = b >>> shift & 0xFF;
            out |= Math.round(ca + (cb - ca) * t) << shift;
        }
        return out;
    }
}
