// Stand-in for Minecraft's Vec3: a position or motion.
package net.minecraft.world.phys;

public record Vec3(double x, double y, double z) {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);

    public double lengthSqr() {
        return x * x + y * y + z * z;
    }

    public double distanceToSqr(double ox, double oy, double oz) {
        return new Vec3(x - ox, y - oy, z - oz).lengthSqr();
    }
}
