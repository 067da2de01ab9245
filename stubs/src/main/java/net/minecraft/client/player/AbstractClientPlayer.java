// Stand-in for Minecraft's AbstractClientPlayer: a player as the client knows it, with no level of its own here.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(GameProfile profile) {
        super(null, profile);
    }
}
