// Stand-in for Minecraft's ServerStatus: what the server list shows (MOTD and players).
package net.minecraft.network.protocol.status;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.players.NameAndId;

public record ServerStatus(Component description, Players players) {
    public record Players(int max, int online, List<NameAndId> sample) {
    }
}
