/*
 * Each @ModifyConstant handler replaces one literal in the vanilla movement handlers with the
 * value returned by a ServerCPConfig method, which receives the vanilla literal as original. The
 * two player speed checks also pass the shadowed player. The moved-wrongly and vehicle checks pass
 * only the literal.
 */
package com.galnetec.nutecservercp.mixin;

import com.galnetec.nutecservercp.ServerCPConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Routes the movement-check thresholds of the player and vehicle movement
 * handlers through {@link ServerCPConfig}.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerImplMixin {
    /**
     * Shadows the listener's own player field, so the speed-limit handlers know whose movement
     * packet is being handled.
     */
    @Shadow
    public ServerPlayer player;

    /**
     * With no ordinal given, this matches every float 100.0f literal in
     * handlePlayerPositionChange, so each such use takes the configured value.
     */
    @ModifyConstant(method = "handlePlayerPositionChange", constant = @Constant(floatValue = 100.0f))
    private float nutecservercp$playerSpeedLimit(final float original) {
        return ServerCPConfig.playerSpeedLimit(original, this.player);
    }

    /**
     * The 300.0f literal goes through the same playerSpeedLimit call as the 100.0f one, with its
     * own literal passed as original.
     */
    @ModifyConstant(method = "handlePlayerPositionChange", constant = @Constant(floatValue = 300.0f))
    private float nutecservercp$elytraSpeedLimit(final float original) {
        return ServerCPConfig.playerSpeedLimit(original, this.player);
    }

    /**
     * The 0.0625 double is matched separately in each handler, so player and vehicle checks share
     * movedWronglyThreshold but each passes its own vanilla original.
     */
    @ModifyConstant(method = "handlePlayerPositionChange", constant = @Constant(doubleValue = 0.0625))
    private double nutecservercp$playerMovedWrongly(final double original) {
        return ServerCPConfig.movedWronglyThreshold(original);
    }

    /**
     * Here the constant is a double, not a float, and no player is passed, so this limit cannot
     * vary by rider.
     */
    @ModifyConstant(method = "handleMoveVehicle", constant = @Constant(doubleValue = 100.0))
    private double nutecservercp$vehicleSpeedLimit(final double original) {
        return ServerCPConfig.vehicleSpeedLimit(original);
    }

    @ModifyConstant(method = "handleMoveVehicle", constant = @Constant(doubleValue = 0.0625))
    private double nutecservercp$vehicleMovedWrongly(final double original) {
        return ServerCPConfig.movedWronglyThreshold(original);
    }
}
