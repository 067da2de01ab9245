// Stand-in for Minecraft's PlayerSkin: a skin texture and the colours its face is drawn with.
package net.minecraft.client.resources;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Identifier texture, int skinColor, int hairColor) {
}
