// Stand-in for Minecraft's ClientGamePacketListener: marks packets the server sends to a client in game.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
