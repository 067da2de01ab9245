// Stand-in for Minecraft's ClientboundAddEntityPacket: a record of what the packet carries.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

import net.minecraft.network.protocol.Packet;

public record ClientboundAddEntityPacket(int id, UUID uuid, double x, double y, double z) implements Packet<ClientGamePacketListener> {
    public ClientboundAddEntityPacket(Entity entity) {
        this(entity.getId(), entity.getUUID(), entity.getX(), entity.getY(), entity.getZ());
    }
}
