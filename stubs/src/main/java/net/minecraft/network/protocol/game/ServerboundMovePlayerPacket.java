// Stand-in for Minecraft's ServerboundMovePlayerPacket: a record of what the packet carries.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundMovePlayerPacket(double x, double y, double z, float yRot, float xRot, boolean onGround) implements Packet<ServerGamePacketListener> {
}
