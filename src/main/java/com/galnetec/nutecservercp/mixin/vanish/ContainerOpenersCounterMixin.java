package com.galnetec.nutecservercp.mixin.vanish;

import com.galnetec.nutecservercp.server.vanish.VanishManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ContainerOpenersCounter;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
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
    /** Who opened this container while vanished, so only their close is skipped, whatever their state then. */
    @Unique
    private final Set<UUID> nutecservercp$silentOpeners = new HashSet<>();

    /**
     * Cancelling at HEAD skips the whole counter update for this opener. The cheap anyVanished
     * check comes first, so the per-entity lookup runs only while someone is vanished.
     */
    @Inject(method = "incrementOpeners", at = @At("HEAD"), cancellable = true)
    private void nutecservercp$silentOpen(final LivingEntity user, final Level level, final BlockPos pos,
                                          final BlockState state, final double range, final CallbackInfo ci) {
        if (VanishManager.anyVanished() && VanishManager.isVanished(user)) {
            nutecservercp$silentOpeners.add(user.getUUID());
            ci.cancel();
        }
    }

    /**
     * Skipped for the users whose incrementOpeners was skipped, so a close never lowers a count its
     * open did not raise, even when the player vanished or returned in between.
     */
    @Inject(method = "decrementOpeners", at = @At("HEAD"), cancellable = true)
    private void nutecservercp$silentClose(final LivingEntity user, final Level level, final BlockPos pos,
                                           final BlockState state, final CallbackInfo ci) {
        if (nutecservercp$silentOpeners.remove(user.getUUID())) {
            ci.cancel();
        }
    }
}
