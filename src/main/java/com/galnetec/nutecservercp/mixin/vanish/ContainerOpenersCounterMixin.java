package com.galnetec.nutecservercp.mixin.vanish;

import com.galnetec.nutecservercp.server.vanish.VanishManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ContainerOpenersCounter;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips opener counting in {@link ContainerOpenersCounter} for vanished
 * players, so containers they open and close stay silent. Shulker boxes are
 * handled separately.
 */
@Mixin(ContainerOpenersCounter.class)
public abstract class ContainerOpenersCounterMixin {
    /**
     * Cancelling at HEAD skips the whole counter update for this opener. The cheap anyVanished
     * check comes first, so the per-entity lookup runs only while someone is vanished.
     */
    @Inject(method = "incrementOpeners", at = @At("HEAD"), cancellable = true)
    private void nutecservercp$silentOpen(final LivingEntity user, final Level level, final BlockPos pos,
                                          final BlockState state, final double range, final CallbackInfo ci) {
        if (VanishManager.anyVanished() && VanishManager.isVanished(user)) {
            ci.cancel();
        }
    }

    /**
     * Skipped for the same users as incrementOpeners, so a vanished player's close does not lower
     * a count it never raised.
     */
    @Inject(method = "decrementOpeners", at = @At("HEAD"), cancellable = true)
    private void nutecservercp$silentClose(final LivingEntity user, final Level level, final BlockPos pos,
                                           final BlockState state, final CallbackInfo ci) {
        if (VanishManager.anyVanished() && VanishManager.isVanished(user)) {
            ci.cancel();
        }
    }
}
