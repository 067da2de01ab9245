// Stand-in for Minecraft's Style: colour, bold and insertion of a chat component.
package net.minecraft.network.chat;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

public record Style(@Nullable Integer color, boolean bold, @Nullable String insertion) {
    public static final Style EMPTY = new Style(null, false, null);

    @Nullable
    public Integer getColor() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }

    @Nullable
    public String getInsertion() {
        return insertion;
    }

    public Style withColor(int rgb) {
        return new Style(rgb, bold, insertion);
    }

    public Style withInsertion(@Nullable String text) {
        return new Style(color, bold, text);
    }

    public Style applyFormat(ChatFormatting format) {
        return format.isColor() ? withColor(format.getColor()) : new Style(color, bold || format == ChatFormatting.BOLD, insertion);
    }
}
