// Stand-in for Minecraft's Screen: a titled set of widgets with focus, mouse and key routing, drawn over the world.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public abstract class Screen {
    protected final Component title;
    protected final Minecraft minecraft = Minecraft.getInstance();
    protected final Font font = minecraft.font;
    public int width;
    public int height;
    private final List<AbstractWidget> children = new ArrayList<>();
    @Nullable
    private AbstractWidget focused;
    /** The widget the held mouse button went down on; drags and the release go to it. */
    @Nullable
    private AbstractWidget dragged;

    protected Screen(Component title) {
        this.title = title;
    }

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        children.clear();
        setFocused(null);
        init();
    }

    public void resize(int width, int height) {
        init(width, height);
    }

    public List<AbstractWidget> children() {
        return children;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void removeWidget(AbstractWidget widget) {
        children.remove(widget);
        if (widget == focused) setFocused(null);
    }

    @Nullable
    public AbstractWidget getFocused() {
        return focused;
    }

    public void setFocused(@Nullable AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    protected void setInitialFocus(AbstractWidget widget) {
        setFocused(widget);
    }

    /** The first widget that takes the click gets focus; a click on nothing clears it. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : children) {
            if (widget.mouseClicked(event, doubleClick)) {
                // A click that rebuilt or replaced the screen leaves its widget out of the children.
                if (children.contains(widget)) {
                    setFocused(widget);
                    // Any mouse button starts a drag in this stub, while Minecraft only starts one
                    // for the left button.
                    dragged = widget;
                }
                return true;
            }
        }
        setFocused(null);
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return dragged != null && dragged.mouseDragged(event, dragX, dragY);
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        AbstractWidget widget = dragged;
        dragged = null;
        return widget != null && widget.mouseReleased(event);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (AbstractWidget widget : children) {
            if (widget.isMouseOver(mouseX, mouseY) && widget.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        }
        return false;
    }

    /** Escape closes; other keys go to the focused widget, and an unused Tab moves focus on. */
    public boolean keyPressed(KeyEvent event) {
        // Escape always closes here, since this stub has no shouldCloseOnEsc check as Minecraft's
        // Screen does.
        if (event.isEscape()) {
            onClose();
            return true;
        }
        if (focused != null && focused.keyPressed(event)) return true;
        // Shift+Tab also moves focus forward here, and arrow keys never move focus, unlike
        // Minecraft, where Shift+Tab goes back and arrows navigate between widgets.
        if (!event.isCycleFocus()) return false;
        List<AbstractWidget> usable = children.stream().filter(w -> w.visible && w.active).toList();
        if (usable.isEmpty()) return false;
        setFocused(usable.get((usable.indexOf(focused) + 1) % usable.size()));
        return true;
    }

    public boolean charTyped(CharacterEvent event) {
        return focused != null && focused.charTyped(event);
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(g);
    }

    /** Dims the world behind the screen. */
    public void extractTransparentBackground(GuiGraphicsExtractor g) {
        // A single flat fill in this stub, where Minecraft draws a vertical gradient.
        g.fill(0, 0, width, height, 0xA0101010);
    }

    /** The widgets, then the hovered one's tooltip in its own stratum above them. */
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : children) {
            widget.extractRenderState(g, mouseX, mouseY, partialTick);
        }
        for (AbstractWidget widget : children) {
            if (widget.getTooltip() != null && widget.isMouseOver(mouseX, mouseY)) {
                g.nextStratum();
                List<FormattedCharSequence> lines = font.split(widget.getTooltip().message(), 200);
                int w = lines.stream().mapToInt(font::width).max().orElse(0) + 8;
                int h = lines.size() * 10 + 6;
                int x = Math.min(mouseX + 12, width - w);
                int y = Math.max(0, Math.min(mouseY - 12, height - h));
                g.fill(x, y, x + w, y + h, 0xF0100010);
                for (int i = 0; i < lines.size(); i++) {
                    g.text(font, lines.get(i), x + 4, y + 4 + i * 10, 0xFFFFFFFF, true);
                }
                return;
            }
        }
    }
}
