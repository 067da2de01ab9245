package com.galnetec.nutecservercp.mixin.vanish;

import com.galnetec.nutecservercp.server.vanish.VanishManager;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes vanished players ignore block triggers and dampen vibrations by
 * overriding the corresponding {@link Entity} flags.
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
}
