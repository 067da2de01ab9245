// Stand-in for Minecraft's ServerboundChatPacket: a record of what the packet carries.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundChatPacket(String message) implements Packet<ServerGamePacketListener> {
}
