package com.galnetec.nutecservercp.mixin.vanish;

import com.galnetec.nutecservercp.server.vanish.VanishManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips shulker box opening and closing for vanished players, separately
 * from {@link ContainerOpenersCounterMixin}.
 */
@Mixin(ShulkerBoxBlockEntity.class)
public abstract class ShulkerBoxBlockEntityMixin {
    /** Who opened this box while vanished, so only their close is skipped, whatever their state then. */
    @Unique
    private final Set<UUID> nutecservercp$silentOpeners = new HashSet<>();

    /**
     * Shulker boxes count openers themselves, so ContainerOpenersCounterMixin does not cover them.
     */
    @Inject(method = "startOpen", at = @At("HEAD"), cancellable = true)
    private void nutecservercp$silentOpen(final ContainerUser user, final CallbackInfo ci) {
        // The ContainerUser is unwrapped to its living entity for the vanish lookup.
        if (VanishManager.anyVanished() && VanishManager.isVanished(user.getLivingEntity())) {
            nutecservercp$silentOpeners.add(user.getLivingEntity().getUUID());
            ci.cancel();
        }
    }

    @Inject(method = "stopOpen", at = @At("HEAD"), cancellable = true)
    private void nutecservercp$silentClose(final ContainerUser user, final CallbackInfo ci) {
        // Skips the close of an open that was skipped, so opens and closes pair up across a vanish toggle.
        if (nutecservercp$silentOpeners.remove(user.getLivingEntity().getUUID())) {
            ci.cancel();
        }
    }
}
