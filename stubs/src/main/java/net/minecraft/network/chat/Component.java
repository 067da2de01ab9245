// Stand-in for Minecraft's Component: chat text made of contents, a style and siblings.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
    ComponentContents getContents();

    Style getStyle();

    List<Component> getSiblings();

    static MutableComponent literal(String text) {
        return new MutableComponent(new PlainTextContents(text));
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The plain text of this component and its siblings. */
    default String getString() {
        StringBuilder out = new StringBuilder(getContents().text());
        getSiblings().forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    default MutableComponent copy() {
        MutableComponent copy = new MutableComponent(getContents()).withStyle(getStyle());
        getSiblings().forEach(copy::append);
        return copy;
    }

    default FormattedCharSequence getVisualOrderText() {
        // The whole text, siblings included, carries only this component's own style here, while
        // the game builds the sequence through Language and keeps each sibling's style.
        return new FormattedCharSequence(getString(), getStyle());
    }
}
