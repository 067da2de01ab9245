package com.galnetec.nutecservercp.mixin.vanish;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes {@code updatePlayer} of the tracked entities held in {@link ChunkMapAccessor}'s map, so
 * a single viewer's tracking can be re-run.
 */
@Mixin(ChunkMap.TrackedEntity.class)
public interface TrackedEntityInvoker {
    @Invoker("updatePlayer")
    void nutecservercp$updatePlayer(ServerPlayer viewer);
}
