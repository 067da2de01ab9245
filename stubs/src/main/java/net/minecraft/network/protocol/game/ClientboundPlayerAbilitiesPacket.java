// Stand-in for Minecraft's ClientboundPlayerAbilitiesPacket: a record of what the packet carries.
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.player.Abilities;

import net.minecraft.network.protocol.Packet;

public record ClientboundPlayerAbilitiesPacket(boolean invulnerable, boolean flying, boolean mayfly, boolean instabuild, float flyingSpeed, float walkingSpeed) implements Packet<ClientGamePacketListener> {
    public ClientboundPlayerAbilitiesPacket(Abilities a) {
        this(a.invulnerable, a.flying, a.mayfly, a.instabuild, a.getFlyingSpeed(), a.getWalkingSpeed());
    }
}
