// Stand-in for Minecraft's ServerGamePacketListener: marks packets a client sends to the server in game.
package net.minecraft.network.protocol.game;

public interface ServerGamePacketListener {
}
