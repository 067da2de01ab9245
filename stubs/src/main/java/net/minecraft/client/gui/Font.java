// Stand-in for Minecraft's Font: every character advances 6 pixels, like a small bitmap font, so layouts are exact.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int ADVANCE = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * ADVANCE;
    }

    public int width(Component text) {
        return width(text.getVisualOrderText());
    }

    public int width(FormattedCharSequence text) {
        // Bold glyphs are a pixel wider.
        return text.text().length() * (ADVANCE + (text.style().isBold() ? 1 : 0));
    }

    /** The longest start of text no wider than maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / ADVANCE)));
    }

    /** Wraps at spaces (or inside a word longer than a line) and at line breaks. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        Style style = text.getStyle();
        int max = Math.max(1, maxWidth / ADVANCE);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String rest : text.getString().split("\n", -1)) {
            while (rest.length() > max) {
                int cut = rest.lastIndexOf(' ', max);
                if (cut <= 0) cut = max;
                lines.add(new FormattedCharSequence(rest.substring(0, cut), style));
                rest = rest.substring(rest.charAt(cut) == ' ' ? cut + 1 : cut);
            }
            lines.add(new FormattedCharSequence(rest, style));
        }
        return lines;
    }
}
