// Stand-in for Minecraft's ServerboundKeepAlivePacket: a record of what the packet carries.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundKeepAlivePacket(long id) implements Packet<ServerGamePacketListener> {
}
