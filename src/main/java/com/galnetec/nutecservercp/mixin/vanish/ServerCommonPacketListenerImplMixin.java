/*
 * The handler runs at the head of send for each outgoing packet, but acts only on player info
 * update packets sent through the game listener. If every entry is visible to the viewer, the
 * packet goes out unchanged. Otherwise it is cancelled. When visible entries remain, a new packet
 * with the same actions is built from the matching online ServerPlayer objects and sent through
 * the same method.
 */
package com.galnetec.nutecservercp.mixin.vanish;

import com.galnetec.nutecservercp.server.vanish.VanishManager;

import io.netty.channel.ChannelFutureListener;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Filters outgoing player info (tab list) packets per viewer: when a packet
 * contains players the viewer can't see, it is replaced by one holding only
 * the visible players, or dropped if none remain.
 */
@Mixin(ServerCommonPacketListenerImpl.class)
public abstract class ServerCommonPacketListenerImplMixin {
    @Inject(method = "send(Lnet/minecraft/network/protocol/Packet;Lio/netty/channel/ChannelFutureListener;)V", at = @At("HEAD"), cancellable = true)
    private void nutecservercp$filterTabList(final Packet<?> packet, final @Nullable ChannelFutureListener listener, final CallbackInfo ci) {
        if (!VanishManager.anyVanished() || !(packet instanceof final ClientboundPlayerInfoUpdatePacket info)) return;
        // Only the game listener carries a player, so listeners in other phases are left alone.
        if (!((Object) this instanceof final ServerGamePacketListenerImpl game)) return;
        final ServerPlayer viewer = game.player;

        // Checking allMatch first avoids rebuilding the packet in the usual case, where nothing is
        // hidden.
        if (info.entries().stream().allMatch(e -> VanishManager.canSee(viewer, e.profileId()))) return;

        ci.cancel();

        // Entries are resolved back to online players by profile id because the packet constructor
        // takes ServerPlayer objects. Ids with no online player are dropped.
        final List<ServerPlayer> visible = info.entries().stream()
                .filter(e -> VanishManager.canSee(viewer, e.profileId()))
                .map(e -> viewer.level().getServer().getPlayerList().getPlayer(e.profileId()))
                .filter(Objects::nonNull)
                .toList();
        if (!visible.isEmpty()) {
            // The rebuilt packet passes through this handler again, but every entry already passed
            // canSee above, so the allMatch check lets it through.
            game.send(new ClientboundPlayerInfoUpdatePacket(info.actions(), visible), listener);
        }
    }
}
