// Stand-in for Minecraft's ChatFormatting: the chat colours and styles this mod uses.
package net.minecraft;

import javax.annotation.Nullable;

public enum ChatFormatting {
    GRAY(0xAAAAAA), GREEN(0x55FF55), AQUA(0x55FFFF), RED(0xFF5555), LIGHT_PURPLE(0xFF55FF),
    YELLOW(0xFFFF55), WHITE(0xFFFFFF), BOLD(null);

    @Nullable
    private final Integer color;

    ChatFormatting(@Nullable Integer color) {
        this.color = color;
    }

    @Nullable
    public Integer getColor() {
        return color;
    }

    public boolean isColor() {
        return color != null;
    }
}
