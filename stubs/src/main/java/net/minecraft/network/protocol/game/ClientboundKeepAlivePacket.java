// Stand-in for Minecraft's ClientboundKeepAlivePacket: a record of what the packet carries.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundKeepAlivePacket(long id) implements Packet<ClientGamePacketListener> {
}
