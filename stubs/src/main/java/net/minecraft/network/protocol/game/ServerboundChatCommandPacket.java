// Stand-in for Minecraft's ServerboundChatCommandPacket: a record of what the packet carries.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundChatCommandPacket(String command) implements Packet<ServerGamePacketListener> {
}
