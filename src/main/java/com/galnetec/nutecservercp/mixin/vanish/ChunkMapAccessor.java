package com.galnetec.nutecservercp.mixin.vanish;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.server.level.ChunkMap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the private {@code entityMap} field of {@link ChunkMap}.
 */
@Mixin(ChunkMap.class)
public interface ChunkMapAccessor {
    /**
     * The map is a raw type, so callers must cast the values they read.
     */
    @Accessor("entityMap")
    Int2ObjectMap nutecservercp$getEntityMap();
}
