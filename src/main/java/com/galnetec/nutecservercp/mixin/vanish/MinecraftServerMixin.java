/*
 * The handler counts the online players who are vanished. It then builds a new
 * ServerStatus.Players from the vanilla one's max, a reduced online count and a sample with
 * vanished profiles removed.
 */
package com.galnetec.nutecservercp.mixin.vanish;

import com.galnetec.nutecservercp.server.vanish.VanishManager;

import net.minecraft.network.protocol.status.ServerStatus;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Removes vanished players from the server status online count and player
 * sample. Returns early without allocating while nobody is vanished. The
 * {@code max} value is left unchanged.
 */
@Mixin(MinecraftServer.class)
public abstract class MinecraftServerMixin {
    @Inject(method = "buildPlayerStatus", at = @At("RETURN"), cancellable = true)
    private void nutecservercp$hideFromStatus(final CallbackInfoReturnable<ServerStatus.Players> cir) {
        if (!VanishManager.anyVanished()) return;

        final MinecraftServer server = (MinecraftServer) (Object) this;
        // The count uses the ServerPlayer form of isVanished, while the sample below is filtered
        // by profile id.
        final long hidden = server.getPlayerList().getPlayers().stream()
                .filter(VanishManager::isVanished)
                .count();
        // If no online player is vanished, the vanilla status is returned as is.
        if (hidden == 0) return;

        final ServerStatus.Players status = cir.getReturnValue();
        // Math.max clamps at zero. With online 5 and hidden 2 the count reads 3, and with online 1
        // and hidden 2 it reads 0, not -1.
        cir.setReturnValue(new ServerStatus.Players(
                status.max(),
                Math.max(0, status.online() - (int) hidden),
                status.sample().stream()
                        .filter(p -> !VanishManager.isVanished(p.id()))
                        .toList()
        ));
    }
}
