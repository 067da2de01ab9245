// Stand-in for Minecraft's Entity: id, position, level membership and a few state flags.
package net.minecraft.world.entity;

import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    @Nullable
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean removed;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    @Nullable
    private Entity vehicle;
    protected final Random random = new Random();

    protected Entity(@Nullable Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    /** Moves the entity's membership; ServerLevel calls this when it adds the entity. */
    public void setLevel(Level level) {
        this.level = level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    /**
     * Only the coordinates change, while Minecraft's setPos also moves the bounding box.
     */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void absSnapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public double distanceToSqr(Entity other) {
        return position().distanceToSqr(other.x, other.y, other.z);
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Marks the entity removed and takes it out of its level. */
    public void discard() {
        removed = true;
        if (level instanceof ServerLevel serverLevel) serverLevel.removeEntity(this);
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public boolean isSteppingCarefully() {
        return isShiftKeyDown();
    }

    /** Pressure plates, tripwires and the like ignore spectators. */
    public boolean isIgnoringBlockTriggers() {
        return isSpectator();
    }

    /** Sneaking entities make no vibrations. */
    public boolean dampensVibrations() {
        return isSteppingCarefully();
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public Random getRandom() {
        return random;
    }

    public abstract Component getName();

    /** The name with the insertion chat uses to name the entity. */
    public Component getDisplayName() {
        return getName().copy().withStyle(Style.EMPTY.withInsertion(getName().getString()));
    }

    /** Whether the entity is sent to this viewer at all, before distance. */
    public boolean broadcastToPlayer(ServerPlayer player) {
        return true;
    }

    @Nullable
    public Entity getVehicle() {
        return vehicle;
    }

    public boolean startRiding(Entity vehicle) {
        // Only the rider's field is set, whereas Minecraft also leaves any previous vehicle,
        // checks that the vehicle can take this rider and adds it to the vehicle's passengers.
        if (vehicle == this) return false;
        this.vehicle = vehicle;
        return true;
    }

    public void stopRiding() {
        vehicle = null;
    }

    public void kill(ServerLevel level) {
        discard();
    }

    /** Moves the entity, into another level if needed. The relative-movement set is kept for the caller's sake. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives, float yRot, float xRot,
            boolean setCamera) {
        // Coordinates are always taken as absolute and setCamera is unused, whereas Minecraft's
        // teleportTo treats flagged axes as offsets from the current position.
        if (level != this.level) {
            if (this.level instanceof ServerLevel old) old.removeEntity(this);
            absSnapTo(x, y, z, yRot, xRot);
            level.addFreshEntity(this);
        } else {
            absSnapTo(x, y, z, yRot, xRot);
        }
        return true;
    }

    public void tick() {
        // Fire only counts down here, while Minecraft's tick also deals fire damage.
        if (remainingFireTicks > 0) remainingFireTicks--;
    }
}
