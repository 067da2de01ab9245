// Stand-in for Minecraft's ClientboundRemoveEntitiesPacket: a record of what the packet carries.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;

public record ClientboundRemoveEntitiesPacket(List<Integer> entityIds) implements Packet<ClientGamePacketListener> {
}
