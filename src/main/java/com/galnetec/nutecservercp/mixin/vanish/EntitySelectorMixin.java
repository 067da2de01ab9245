/*
 * Both handlers run at RETURN, after the selector has collected its matches, and replace the
 * result with a filtered copy. The viewer comes from the command source, and the vanilla list is
 * kept as is when there is no player or nobody is vanished.
 */
package com.galnetec.nutecservercp.mixin.vanish;

import com.galnetec.nutecservercp.server.vanish.VanishManager;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Removes players the command source's player can't see from
 * {@link EntitySelector} results. Sources without a player are left
 * unfiltered.
 */
@Mixin(EntitySelector.class)
public abstract class EntitySelectorMixin {
    @Inject(method = "findPlayers", at = @At("RETURN"), cancellable = true)
    private void nutecservercp$hidePlayers(final CommandSourceStack source, final CallbackInfoReturnable<List<ServerPlayer>> cir) {
        final ServerPlayer viewer = source.getPlayer();
        // The anyVanished check keeps the common case free of any stream work.
        if (viewer == null || !VanishManager.anyVanished()) return;

        // Example: if the selector matched three players and one is vanished and not visible to
        // the viewer, the new list holds the other two.
        cir.setReturnValue(cir.getReturnValue().stream()
                .filter(p -> VanishManager.canSee(viewer, p))
                .toList());
    }

    @Inject(method = "findEntities", at = @At("RETURN"), cancellable = true)
    private void nutecservercp$hideEntities(final CommandSourceStack source, final CallbackInfoReturnable<List<? extends Entity>> cir) {
        final ServerPlayer viewer = source.getPlayer();
        if (viewer == null || !VanishManager.anyVanished()) return;

        // Entities that are not players always pass, and only ServerPlayer matches are checked
        // against canSee.
        cir.setReturnValue(cir.getReturnValue().stream()
                .filter(e -> !(e instanceof ServerPlayer p) || VanishManager.canSee(viewer, p))
                .toList());
    }
}
