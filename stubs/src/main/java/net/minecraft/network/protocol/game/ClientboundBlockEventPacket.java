// Stand-in for Minecraft's ClientboundBlockEventPacket: a record of what the packet carries.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

import net.minecraft.network.protocol.Packet;

public record ClientboundBlockEventPacket(BlockPos pos, Block block, int type, int data) implements Packet<ClientGamePacketListener> {
}
