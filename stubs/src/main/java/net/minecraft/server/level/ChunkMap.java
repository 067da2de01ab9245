// Stand-in for Minecraft's ChunkMap: entity tracking, i.e. which players are sent which entities.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.world.entity.Entity;

/**
 * Keeps each entity's set of players it was sent to and re-checks it every tick, sending add or
 * remove packets on change. Every entity here uses the view distance (capped at 32) times 16
 * blocks as its range, whereas Minecraft also limits it by the entity type's own tracking range.
 */
public class ChunkMap {
    private final ServerLevel level;
    private final Int2ObjectMap<TrackedEntity> entityMap = new Int2ObjectOpenHashMap<>();

    public ChunkMap(ServerLevel level) {
        this.level = level;
    }

    void addEntity(Entity entity) {
        TrackedEntity tracked = new TrackedEntity(entity);
        entityMap.put(entity.getId(), tracked);
        for (ServerPlayer player : level.players()) tracked.updatePlayer(player);
        if (entity instanceof ServerPlayer player) {
            for (TrackedEntity other : entityMap.values()) other.updatePlayer(player);
        }
    }

    void removeEntity(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            for (TrackedEntity tracked : entityMap.values()) tracked.seenBy.remove(player);
        }
        TrackedEntity tracked = entityMap.remove(entity.getId());
        if (tracked != null) tracked.broadcastRemoved();
    }

    /** Re-checks every entity against every player, as movement changes who is in range. */
    void tick() {
        List<ServerPlayer> players = level.players();
        for (TrackedEntity tracked : List.copyOf(entityMap.values())) {
            for (ServerPlayer player : players) tracked.updatePlayer(player);
        }
    }

    public class TrackedEntity {
        final Entity entity;
        /** The players whose clients currently have this entity. */
        public final Set<ServerPlayer> seenBy = new HashSet<>();

        TrackedEntity(Entity entity) {
            this.entity = entity;
        }

        /** Sends the entity to a player who came in range (and may see it), or removes it once they can't. */
        public void updatePlayer(ServerPlayer player) {
            if (player == entity) return;
            double range = Math.min(level.getServer().getPlayerList().getViewDistance(), 32) * 16;
            double dx = player.getX() - entity.getX();
            double dz = player.getZ() - entity.getZ();
            boolean visible = player.level() == level && !player.hasDisconnected() && dx * dx + dz * dz <= range * range
                    && entity.broadcastToPlayer(player);
            if (visible) {
                if (seenBy.add(player)) player.connection.send(new ClientboundAddEntityPacket(entity));
            } else if (seenBy.remove(player)) {
                player.connection.send(new ClientboundRemoveEntitiesPacket(List.of(entity.getId())));
            }
        }

        void broadcastRemoved() {
            for (ServerPlayer player : seenBy) {
                player.connection.send(new ClientboundRemoveEntitiesPacket(List.of(entity.getId())));
            }
            seenBy.clear();
        }
    }
}
