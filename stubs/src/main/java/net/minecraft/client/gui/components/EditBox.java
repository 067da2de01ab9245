// Stand-in for Minecraft's EditBox: a one-line text field with a cursor, length limit, hint and change responder.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int cursor;
    /** The first character shown, moved so the cursor stays in view. */
    private int displayPos;
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xFFE0E0E0;
    @Nullable
    private Component hint;
    @Nullable
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    /** Cut to the length limit; the cursor goes to the end. */
    public void setValue(String text) {
        replace(0, value.length(), text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getCursorPosition() {
        return cursor;
    }

    public void setCursorPosition(int position) {
        cursor = Mth.clamp(position, 0, value.length());
    }

    public int getInnerWidth() {
        return bordered ? width - 8 : width;
    }

    /** Inserts at the cursor what fits under the limit; control characters and the section sign are dropped. */
    public void insertText(String text) {
        StringBuilder clean = new StringBuilder();
        text.chars().filter(c -> c >= ' ' && c != 127 && c != '\u00a7').forEach(c -> clean.append((char) c));
        int room = maxLength - value.length();
        replace(cursor, cursor, clean.length() > room ? clean.substring(0, Math.max(0, room)) : clean.toString());
    }

    // The responder hears only real changes.
    private void replace(int from, int to, String text) {
        String old = value;
        value = value.substring(0, from) + text + value.substring(to);
        cursor = from + text.length();
        if (!value.equals(old) && responder != null) responder.accept(value);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || !visible) return false;
        insertText(Character.toString(event.codepoint()));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused() || !visible) return false;
        // Minecraft's EditBox also handles Shift selection, Ctrl word jumps and the Ctrl shortcuts
        // for copy, cut, paste and select all. This stub handles only these single-step keys and
        // returns false for every other key.
        switch (event.key()) {
            case InputConstants.KEY_BACKSPACE -> {
                if (cursor > 0) replace(cursor - 1, cursor, "");
            }
            case InputConstants.KEY_DELETE -> {
                if (cursor < value.length()) replace(cursor, cursor + 1, "");
            }
            case InputConstants.KEY_LEFT -> setCursorPosition(cursor - 1);
            case InputConstants.KEY_RIGHT -> setCursorPosition(cursor + 1);
            case InputConstants.KEY_HOME -> setCursorPosition(0);
            case InputConstants.KEY_END -> setCursorPosition(value.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Puts the cursor before the character under the click. */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int textX = getX() + (bordered ? 4 : 0);
        String shown = value.substring(Math.min(displayPos, value.length()));
        setCursorPosition(displayPos + font.plainSubstrByWidth(shown, (int) event.x() - textX).length());
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int textX = getX();
        int textY = getY();
        if (bordered) {
            g.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF000000);
            textX += 4;
            textY += (height - 8) / 2;
        }
        displayPos = Math.min(displayPos, cursor);
        while (font.width(value.substring(displayPos, cursor)) > getInnerWidth()) displayPos++;
        if (value.isEmpty() && hint != null) {
            g.text(font, hint, textX, textY, textColor, false);
        } else {
            g.text(font, font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth()), textX, textY, textColor, false);
        }
        // Minecraft blinks the cursor while the box is focused, but this stub draws it as a steady
        // bar on every frame.
        if (isFocused()) {
            int cursorX = textX + font.width(value.substring(displayPos, cursor));
            g.fill(cursorX, textY - 1, cursorX + 1, textY + font.lineHeight, textColor);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(Component.literal(value.isEmpty() && hint != null ? hint.getString() : value));
    }
}
