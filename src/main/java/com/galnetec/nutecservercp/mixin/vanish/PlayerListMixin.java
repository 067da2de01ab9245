/*
 * The handler intercepts the two-argument broadcastSystemMessage before vanilla sends anything.
 * VanishManager.isMessageAboutVanished decides whether to take over. If it does, the handler
 * delivers the message itself: the untagged text to the server and a gray-tagged copy to players
 * for whom ServerPanelService.isAdmin is true.
 */
package com.galnetec.nutecservercp.mixin.vanish;

import com.galnetec.nutecservercp.server.ServerPanelService;
import com.galnetec.nutecservercp.server.vanish.VanishManager;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Broadcast system messages about vanished players go only to the server
 * console and, tagged as vanished, to admins. Other messages pass through
 * untouched.
 */
@Mixin(PlayerList.class)
public abstract class PlayerListMixin {
    @Inject(method = "broadcastSystemMessage(Lnet/minecraft/network/chat/Component;Z)V", at = @At("HEAD"), cancellable = true)
    private void nutecservercp$hideVanishedMessages(final Component message, final boolean overlay, final CallbackInfo ci) {
        if (!VanishManager.isMessageAboutVanished(message)) return;
        // Cancelling at HEAD means no ordinary player receives the message, and the sends below
        // are its only delivery.
        ci.cancel();

        final PlayerList list = (PlayerList) (Object) this;
        // The server's own sendSystemMessage receives the original text without the tag.
        list.getServer().sendSystemMessage(message);

        // copy leaves the original untouched for the server call above, so only the admins'
        // version carries the suffix.
        final Component tagged = message.copy().append(
                Component.literal(" (vanished)").withStyle(ChatFormatting.GRAY)
        );
        for (final ServerPlayer player : list.getPlayers()) {
            if (ServerPanelService.isAdmin(player)) {
                // The overlay flag is forwarded, so an action-bar message stays in the action bar
                // for admins.
                player.sendSystemMessage(tagged, overlay);
            }
        }
    }
}
