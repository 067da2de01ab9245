package com.galnetec.nutecservercp.mixin.vanish;

import com.galnetec.nutecservercp.server.vanish.VanishManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes vanished players ignore block triggers, dampen vibrations and stay
 * untracked by viewers who can't see them, by overriding the corresponding
 * {@link Entity} flags.
 */
@Mixin(Entity.class)
public abstract class EntityMixin {
    /**
     * Forces true only for vanished entities. Everyone else keeps the vanilla answer, because the
     * callback is not touched.
     */
    @Inject(method = "isIgnoringBlockTriggers", at = @At("HEAD"), cancellable = true)
    private void nutecservercp$ignoreTriggers(final CallbackInfoReturnable<Boolean> cir) {
        if (VanishManager.anyVanished() && VanishManager.isVanished((Entity) (Object) this)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Uses the same guard order as isIgnoringBlockTriggers: anyVanished first, then the lookup for
     * this entity.
     */
    @Inject(method = "dampensVibrations", at = @At("HEAD"), cancellable = true)
    private void nutecservercp$dampenVibrations(final CallbackInfoReturnable<Boolean> cir) {
        if (VanishManager.anyVanished() && VanishManager.isVanished((Entity) (Object) this)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Entity tracking asks this before sending the entity to a viewer, so a vanished player is
     * removed from (and not re-added to) the clients of viewers who can't see them.
     */
    @Inject(method = "broadcastToPlayer", at = @At("HEAD"), cancellable = true)
    private void nutecservercp$hideFromTracking(final ServerPlayer viewer, final CallbackInfoReturnable<Boolean> cir) {
        if (VanishManager.anyVanished() && (Object) this instanceof final ServerPlayer self
                && !VanishManager.canSee(viewer, self)) {
            cir.setReturnValue(false);
        }
    }
}
