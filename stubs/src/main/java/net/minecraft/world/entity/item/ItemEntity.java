// Stand-in for Minecraft's ItemEntity: a dropped stack that players walk over to pick up.
package net.minecraft.world.entity.item;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;
    private int pickupDelay = 10;
    private int age;
    @Nullable
    private UUID target;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        this.item = item;
        setPos(x, y, z);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public void setNoPickUpDelay() {
        pickupDelay = 0;
    }

    /** Only this player may pick the item up. */
    public void setTarget(@Nullable UUID target) {
        this.target = target;
    }

    @Override
    public Component getName() {
        return item.getHoverName();
    }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
        if (++age >= 6000) {
            discard();
            return;
        }
        if (pickupDelay > 0) return;
        // Pickup happens here in tick, by distance; in Minecraft the item is picked up when a
        // player touches it.
        for (Player player : level().players()) {
            if (player.isSpectator() || distanceToSqr(player) > 2.25 || target != null && !target.equals(player.getUUID())) continue;
            player.getInventory().add(item);
            if (item.isEmpty()) {
                discard();
                return;
            }
        }
    }
}
