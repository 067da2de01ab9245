// Stand-in for Minecraft's NarrationElementOutput: collects what a widget would have narrated.
package net.minecraft.client.gui.narration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class NarrationElementOutput {
    private final List<Component> spoken = new ArrayList<>();

    public void add(Component text) {
        spoken.add(text);
    }

    public List<Component> spoken() {
        return spoken;
    }
}
