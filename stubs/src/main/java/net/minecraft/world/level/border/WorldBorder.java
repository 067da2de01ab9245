// Stand-in for Minecraft's WorldBorder: a square around a centre that players can't leave.
package net.minecraft.world.level.border;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class WorldBorder {
    private double size = 5.9999968E7;
    private double centerX;
    private double centerZ;

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterZ() {
        return centerZ;
    }

    public void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public Vec3 clampToBounds(double x, double y, double z) {
        return new Vec3(Mth.clamp(x, centerX - size / 2, centerX + size / 2), y,
                Mth.clamp(z, centerZ - size / 2, centerZ + size / 2));
    }
}
