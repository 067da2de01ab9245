// Stand-in for Minecraft's ServerTickRateManager: the target ticks per second.
package net.minecraft.server;

public class ServerTickRateManager {
    private float tickrate = 20.0F;

    public float tickrate() {
        return tickrate;
    }

    public void setTickRate(float rate) {
        tickrate = rate;
    }
}
