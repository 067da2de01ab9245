// Stand-in for Minecraft's ContainerUser: whoever opens a container.
package net.minecraft.world.entity;

public interface ContainerUser {
    LivingEntity getLivingEntity();
}
