// Stand-in for Minecraft's MouseButtonInfo: which mouse button, with modifier bits.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
