// Stand-in for Minecraft's ClientboundMoveVehiclePacket: a record of what the packet carries.
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;

import net.minecraft.network.protocol.Packet;

public record ClientboundMoveVehiclePacket(double x, double y, double z, float yRot, float xRot) implements Packet<ClientGamePacketListener> {
    public ClientboundMoveVehiclePacket(Entity vehicle) {
        this(vehicle.getX(), vehicle.getY(), vehicle.getZ(), vehicle.getYRot(), vehicle.getXRot());
    }
}
