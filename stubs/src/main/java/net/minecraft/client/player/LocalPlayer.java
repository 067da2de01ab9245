// Stand-in for Minecraft's LocalPlayer: the client's own player; messages to it show in the client's HUD.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(GameProfile profile) {
        super(profile);
    }

    @Override
    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().gui.addChat(message);
    }

    @Override
    public void sendOverlayMessage(Component message) {
        Minecraft.getInstance().gui.setOverlayMessage(message);
    }
}
