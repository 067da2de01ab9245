// Stand-in for Minecraft's WorldClock: a named day/night clock a dimension can follow.
package net.minecraft.world.clock;

import net.minecraft.resources.Identifier;

public record WorldClock(Identifier id) {
}
