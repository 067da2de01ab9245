// Stand-in for Minecraft's SoundManager: keeps the sounds played, in order, instead of playing them.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class SoundManager {
    private final List<Identifier> played = new ArrayList<>();

    public void play(Identifier sound) {
        played.add(sound);
    }

    public List<Identifier> played() {
        return played;
    }
}
