// Stand-in for Minecraft's Services: the server's account services (here the name to id cache).
package net.minecraft.server;

import net.minecraft.server.players.NameToIdCache;

public record Services(NameToIdCache nameToIdCache) {
}
