// Stand-in for Minecraft's ClientboundContainerSetSlotPacket: a record of what the packet carries.
package net.minecraft.network.protocol.game;

import net.minecraft.world.item.ItemStack;

import net.minecraft.network.protocol.Packet;

public record ClientboundContainerSetSlotPacket(int containerId, int slot, ItemStack stack) implements Packet<ClientGamePacketListener> {
}
