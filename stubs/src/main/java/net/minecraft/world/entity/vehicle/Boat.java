// Stand-in for Minecraft's Boat: an entity a player can ride and steer.
package net.minecraft.world.entity.vehicle;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
    public Boat(Level level, double x, double y, double z) {
        super(level);
        setPos(x, y, z);
    }

    @Override
    public Component getName() {
        return Component.translatable("entity.minecraft.boat");
    }
}
