/*
 * Flattens a list of notes into prepared lines when the widget is built. Each note adds a coloured
 * author and time header, followed by its text wrapped to the inner width. The index where each
 * later note starts is kept so a divider and gap can be drawn there. A pixel scroll offset,
 * changed by the wheel or by dragging the scrollbar, shifts the clipped drawing. contentHeight,
 * maxScroll and thumbHeight are all derived from the line and divider counts.
 */
package com.galnetec.nutecservercp.client.ui;

import com.galnetec.nutecservercp.network.PanelSnapshot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/**
 * A flat scrolling list of notes, each an author/time header over wrapped text, with a
 * mouse-wheel and draggable scrollbar drawn with {@link Theme}.
 */
public class NotesBox extends AbstractWidget {

    private static final int PAD = 6;
    private static final int LINE = 10;
    private static final int GAP = 8;
    private static final int SCROLLBAR = 4;

    private record Line(FormattedCharSequence text, int color) {}

    /**
     * lines is the flat sequence drawn top to bottom. dividers holds the index of each header line
     * after the first, in increasing order.
     */
    private final List<Line> lines = new ArrayList<>();
    private final List<Integer> dividers = new ArrayList<>();
    /**
     * scroll is the pixel offset of the content, kept between 0 and maxScroll.
     */
    private double scroll;
    private boolean dragging;

    public NotesBox(int width, int height, List<PanelSnapshot.NoteEntry> notes) {
        super(0, 0, width, height, Component.literal("Notes"));
        Font font = Minecraft.getInstance().font;
        // The wrap width leaves padding on both sides plus the scrollbar column.
        int textW = width - 2 * PAD - SCROLLBAR - 2;
        for (PanelSnapshot.NoteEntry note : notes) {
            if (!lines.isEmpty()) dividers.add(lines.size());
            lines.add(new Line(Component.literal(note.author() + " \u00b7 " + note.time()).getVisualOrderText(),
                    0xFF7CB0FF));
            for (FormattedCharSequence line : font.split(Component.literal(note.text()), textW)) {
                lines.add(new Line(line, 0xFFE6EDF3));
            }
        }
    }

    private int contentHeight() {
        // For example, two notes with one and two text lines give 5 lines * 10 + 1 divider * 8 +
        // 12 = 70 pixels.
        return lines.size() * LINE + dividers.size() * GAP + 2 * PAD;
    }

    private int maxScroll() {
        return Math.max(0, contentHeight() - height);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Returning false when there is nothing to scroll lets the event reach other widgets.
        if (!visible || !isMouseOver(mouseX, mouseY) || maxScroll() == 0) return false;
        // Each wheel notch moves two lines, or 20 pixels.
        scroll = Mth.clamp(scroll - scrollY * LINE * 2, 0, maxScroll());
        return true;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // Only presses in the right strip start a drag. Any other press clears dragging so later
        // drags do nothing.
        dragging = maxScroll() > 0 && event.x() >= getX() + width - SCROLLBAR - 4;
        if (dragging) dragTo(event.y());
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
        if (dragging) dragTo(event.y());
    }

    private void dragTo(double mouseY) {
        int thumbH = thumbHeight();
        // The thumb's centre follows the mouse. For example, with height 100 and a 20-pixel thumb,
        // the mouse 10 pixels below the top gives t = 0, and 90 pixels below gives t = 1.
        double t = (mouseY - getY() - thumbH / 2.0) / Math.max(1, height - thumbH);
        scroll = Mth.clamp(t, 0, 1) * maxScroll();
    }

    private int thumbHeight() {
        // The thumb is proportional to the visible fraction, with a 16-pixel minimum.
        return Math.max(16, height * height / contentHeight());
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        Theme.box(g, getX(), getY(), width, height, 0xFF2D3846);
        Theme.box(g, getX() + 1, getY() + 1, width - 2, height - 2, 0xFF0D1117);
        if (lines.isEmpty()) {
            Theme.text(g, font, "No notes yet.", getX() + PAD, getY() + PAD, 0xFF8B98A5);
            return;
        }
        // Re-clamping against the current maxScroll before drawing keeps the offset in range.
        scroll = Mth.clamp(scroll, 0, maxScroll());
        g.enableScissor(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1);
        int y = getY() + PAD - (int) scroll;
        int divider = 0;
        for (int i = 0; i < lines.size(); i++) {
            // Dividers are read in order, so each one is drawn just before the header line it
            // precedes and pushes the content down by GAP.
            if (divider < dividers.size() && dividers.get(divider) == i) {
                g.fill(getX() + PAD, y + GAP / 2 - 1, getX() + width - PAD - SCROLLBAR - 2, y + GAP / 2,
                        0xFF2D3846);
                y += GAP;
                divider++;
            }
            // Lines wholly outside the box are skipped; the scissor clips those that are partly
            // visible.
            if (y + LINE > getY() && y < getY() + height) {
                g.text(font, lines.get(i).text(), getX() + PAD, y, lines.get(i).color(), false);
            }
            y += LINE;
        }
        g.disableScissor();
        int max = maxScroll();
        if (max > 0) {
            int trackX = getX() + width - SCROLLBAR - 2;
            int thumbH = thumbHeight();
            // The thumb travels the track in proportion to scroll / max.
            int thumbY = getY() + 2 + (int) ((height - 4 - thumbH) * (scroll / max));
            Theme.box(g, trackX, getY() + 2, SCROLLBAR, height - 4, 0xFF1A2129);
            Theme.box(g, trackX, thumbY, SCROLLBAR, thumbH, 0xFF4A5868);
        }
    }

    /**
     * Overridden with an empty body so clicks on the notes list play no click sound.
     */
    @Override
    public void playDownSound(SoundManager soundManager) {
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        this.defaultButtonNarrationText(output);
    }
}
