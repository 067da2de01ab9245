// Stand-in for Minecraft's PlayerFaceExtractor: draws a player's face from the skin's colours.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.PlayerSkin;

public final class PlayerFaceExtractor {
    private PlayerFaceExtractor() {
    }

    /** Skin tone, a hair band over the top quarter and two eyes, on an 8x8 grid like the skin's face. */
    public static void extractRenderState(GuiGraphicsExtractor g, PlayerSkin skin, int x, int y, int size) {
        int px = Math.max(1, size / 8);
        g.fill(x, y, x + size, y + size, skin.skinColor());
        g.fill(x, y, x + size, y + 2 * px, skin.hairColor());
        g.fill(x + px, y + 4 * px, x + 3 * px, y + 5 * px, 0xFFFFFFFF);
        g.fill(x + 5 * px, y + 4 * px, x + 7 * px, y + 5 * px, 0xFFFFFFFF);
    }
}
