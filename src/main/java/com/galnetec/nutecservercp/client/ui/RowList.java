package com.galnetec.nutecservercp.client.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * A vertical list of labeled settings rows.
 *
 * <p>Each row has a label on the left and one or more widgets packed right-to-left, so a tab
 * reads as a tidy "setting — control" list. Whole-row painters come in two flavors: {@link #custom}
 * for fully painted rows, and {@link #block} for a single interactive control that gets its own
 * row, typically below a {@link #note} caption. Rows scroll as one with the mouse wheel and a thin
 * scrollbar.
 *
 * <p>Registration: build the rows, then {@link #finish()} to register every widget. Scrolling toggles
 * {@code visible} instead of adding and removing widgets.
 */
public class RowList {
    /** Inner gutter between the widget column and the scrollbar lane. */
    private static final int SCROLLBAR = 6;

    /** Paints a whole row. {@code width} excludes the scrollbar; {@code mouseX/Y} may be off-row. */
    @FunctionalInterface
    public interface Painter {
        void paint(GuiGraphicsExtractor g, int x, int y, int width, int height, int mouseX, int mouseY);
    }

    /**
     * One list entry. Its height is fixed when it is added; maxScroll() and layout() simply add
     * the heights together.
     */
    private static final class Row {
        final int height;
        final boolean header;
        final boolean note;
        final Supplier<Component> label;
        @Nullable final Supplier<Component> description;

        final List<AbstractWidget> widgets;
        @Nullable final Painter painter;
        /**
         * Not final because icon() attaches it after the row has been built.
         */
        @Nullable Painter icon;

        Row(
            int height,
            boolean header,
            boolean note,
            Supplier<Component> label,
            @Nullable Supplier<Component> description,
            List<AbstractWidget> widgets,
            @Nullable Painter painter
        ) {
            this.height = height;
            this.header = header;
            this.note = note;
            this.label = label;
            this.description = description;
            this.widgets = widgets;
            this.painter = painter;
        }
    }

    private final Consumer<AbstractWidget> adder;
    private final Consumer<AbstractWidget> remover;
    private final List<Row> rows = new ArrayList<>();

    private int x;
    private int y;
    private int w;
    private int h;
    private double scroll;

    public RowList(Consumer<AbstractWidget> adder, Consumer<AbstractWidget> remover) {
        this.adder = adder;
        this.remover = remover;
    }

    /** Place the list. */
    public void setBounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    /**
     * Unregisters the widgets before dropping the rows. Scroll is kept, so the next finish()
     * clamps it to the new content.
     */
    public void clear() {
        for (Row row : rows) {
            row.widgets.forEach(remover);
        }
        rows.clear();
    }

    /** Section header — a small caps label with a rule drawn at paint time. */
    public void header(String text) {
        // The first header gets 18px and later ones 24px, which adds spacing above every section
        // except the top one.
        rows.add(new Row(rows.isEmpty() ? 18 : 24, true, false, () -> Component.literal(text), null, List.of(), null));
    }

    /** A setting row: a label plus trailing widgets. */
    public void row(String label, AbstractWidget... widgets) {
        row(() -> Component.literal(label), null, widgets);
    }

    public void row(String label, String description, AbstractWidget... widgets) {
        row(() -> Component.literal(label), () -> Component.literal(description), widgets);
    }

    /** A setting row whose label re-reads each frame — for status lines that change. */
    public void row(Supplier<Component> label, @Nullable Supplier<Component> description, AbstractWidget... widgets) {
        // A description needs room for a second text line at top + 17, so the row grows from 24 to
        // 30.
        rows.add(new Row(description == null ? 24 : 30, false, false, label, description, List.of(widgets), null));
    }

    /** Head icon area: claim 22px left of the label for the most recently added row. */
    public void icon(Painter icon) {
        if (!rows.isEmpty()) {
            rows.get(rows.size() - 1).icon = icon;
        }
    }

    /** Block-level caption, e.g. above a {@link #block} that follows it. */
    public void note(Supplier<Component> text) {
        rows.add(new Row(14, false, true, text, null, List.of(), null));
    }

    public void note(String text) {
        note(() -> Component.literal(text));
    }

    /** Fully custom-painted row; interactivity handled by the painter's owner. */
    public void custom(int height, Painter painter) {
        // Flagged as a note so the generic hover highlight never applies. The painter draws
        // everything itself.
        rows.add(new Row(height, false, true, Component::empty, null, List.of(), painter));
    }

    /** Single interactive control on its own row. */
    public void block(AbstractWidget widget) {
        // 6px of vertical padding around the control, which layout() centers in the row.
        rows.add(new Row(widget.getHeight() + 6, false, true, Component::empty, null, List.of(widget), null));
    }

    /** Usable content width inside the scroll region. */
    public int innerWidth() {
        // Leaves room for both scrollbar gutters plus 8px of padding, so a row width of 200 gives
        // 180.
        return w - SCROLLBAR - SCROLLBAR - 8;
    }

    public void spacer(int height) {
        rows.add(new Row(height, false, true, Component::empty, null, List.of(), null));
    }

    /** Register every buffered widget, clamp scroll, and place the visible ones. */
    public void finish() {
        for (Row row : rows) {
            row.widgets.forEach(adder);
        }
        // Clamping here keeps a restored or stale scroll inside the new content height.
        scroll = Mth.clamp(scroll, 0, maxScroll());
        layout();
    }

    public double getScroll() {
        return scroll;
    }

    /**
     * Neither clamps nor repositions. Set it before finish(), which applies both.
     */
    public void setScroll(double scroll) {
        this.scroll = scroll;
    }

    private int maxScroll() {
        int content = 0;
        for (Row row : rows) {
            content += row.height;
        }
        // Total row height minus the viewport, e.g. 300px of rows in a 200px view gives 100. It is
        // 0 when everything fits.
        return Math.max(0, content - h);
    }

    /** Reposition (and cull offscreen) every widget. Call on every scroll change. */
    public void layout() {
        int top = y - (int) scroll;
        int right = x + w - SCROLLBAR - SCROLLBAR;
        for (Row row : rows) {
            // Widgets are shown only when their row is wholly inside the viewport. Partly scrolled
            // rows are still painted and clipped, but their controls are hidden.
            boolean visible = top >= y && top + row.height <= y + h;
            int wx = right;
            // Packs right-to-left from the last widget with 4px gaps. Afterwards widgets.get(0) is
            // the leftmost, and renderRow ends the label there.
            for (int i = row.widgets.size() - 1; i >= 0; i--) {
                AbstractWidget widget = row.widgets.get(i);
                wx -= widget.getWidth();
                widget.setPosition(wx, top + (row.height - widget.getHeight()) / 2);
                widget.visible = visible;
                wx -= 4;
            }
            top += row.height;
        }
    }

    /** Wheel scroll; consume (return true) only over the region and only when it overflows. */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        // Returns false outside the region or when nothing overflows, so the wheel event can reach
        // other handlers.
        if (mouseX < x || mouseX >= x + w || mouseY < y || mouseY >= y + h || maxScroll() == 0) {
            return false;
        }
        // 24px per wheel notch, the height of a plain row.
        scroll = Mth.clamp(scroll - scrollY * 24, 0, maxScroll());
        layout();
        return true;
    }

    public void render(GuiGraphicsExtractor g, Font font, int mouseX, int mouseY) {
        int rowW = w - SCROLLBAR - 2; // painted area, clear of the scrollbar lane
        // The scissor clips rows that are partly scrolled out. The scrollbar is drawn after it is
        // disabled.
        g.enableScissor(x, y, x + w, y + h);

        int top = y - (int) scroll;
        for (Row row : rows) {
            if (top + row.height > y && top < y + h) {
                renderRow(g, font, row, top, rowW, mouseX, mouseY);
            }
            top += row.height;
        }

        g.disableScissor();

        int max = maxScroll();
        if (max > 0) { // thin proportional scrollbar in the gutter
            int sx = x + w - SCROLLBAR + 2;
            // The thumb is proportional to the visible share with a 20px minimum, e.g. h 200 and
            // max 100 gives 200*200/300 = 133.
            int thumb = Math.max(20, h * h / (h + max));
            // Thumb travel is h - thumb, scaled by the scroll fraction.
            int ty = y + (int) ((h - thumb) * (scroll / max));
            Theme.box(g, sx, y, 4, h, 0xFF1A2129);
            Theme.box(g, sx, ty, 4, thumb, 0xFF4A5868);
        }
    }

    private void renderRow(GuiGraphicsExtractor g, Font font, Row row, int top, int rowW, int mouseX, int mouseY) {
        if (row.painter != null) {
            row.painter.paint(g, x, top, rowW, row.height, mouseX, mouseY);
            return;
        }

        if (row.header) {
            String text = row.label.get().getString().toUpperCase();
            // Text sits 11px above the row bottom, so the larger header height becomes space above
            // it.
            int textY = top + row.height - 11;
            Theme.text(g, font, text, x + 4, textY, 0xFF7CB0FF);
            // rule after the title, aligned so it reads as the section underline
            int lineX = x + 4 + font.width(text) + 6;
            g.fill(lineX, textY + 4, x + rowW - 4, textY + 5, 0xFF2D3846);
            return;
        }

        // Notes, custom rows and rows with empty labels never highlight. The Y range is clipped to
        // the viewport for partly visible rows.
        boolean hover = !row.note
            && !row.label.get().getString().isEmpty()
            && mouseX >= x
            && mouseX < x + rowW
            && mouseY >= Math.max(top, y)
            && mouseY < Math.min(top + row.height, y + h);
        if (hover) {
            Theme.box(g, x, top + 1, rowW, row.height - 2, 0x22FFFFFF);
        }

        int labelX = x + 8;
        if (row.icon != null) {
            row.icon.paint(g, labelX, top + (row.height - 16) / 2, 16, 16, mouseX, mouseY);
            labelX += 22;
        }
        // Uses the leftmost widget's position from layout(), so layout must run before the label
        // can be measured.
        int labelRight = row.widgets.isEmpty() ? x + rowW - 8 : row.widgets.get(0).getX() - 8;
        // At least 10px, so cramped rows still show a fragment of the label.
        int maxW = Math.max(10, labelRight - labelX);
        String label = font.plainSubstrByWidth(row.label.get().getString(), maxW);
        if (row.note) {
            Theme.text(g, font, label, labelX, top + 3, 0xFF8B98A5);
        } else if (row.description != null) {
            Theme.text(g, font, label, labelX, top + 6, 0xFFE6EDF3);
            String description = font.plainSubstrByWidth(row.description.get().getString(), maxW);
            Theme.text(g, font, description, labelX, top + 17, 0xFF8B98A5);
        } else {
            Theme.text(g, font, label, labelX, top + (row.height - 8) / 2, 0xFFE6EDF3);
        }
    }
}
