// Stand-in for Minecraft's ServerLevel: one dimension of the running server with its players and entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundBlockEventPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelData;

/**
 * Keeps one dimension's players and other entities in plain lists and passes each add, removal and
 * tick on to the ChunkMap.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Holder<DimensionType> type) {
        super(dimension, type);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    /** Players first, then the other entities. */
    public List<Entity> getAllEntities() {
        List<Entity> all = new ArrayList<>(players);
        all.addAll(entities);
        return all;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public LevelData.RespawnData getRespawnData() {
        return server.getWorldData().getRespawnData();
    }

    public void setRespawnData(LevelData.RespawnData data) {
        server.getWorldData().setRespawnData(data);
    }

    /** Weather is world-wide but only falls where there is sky. */
    @Override
    public boolean isRaining() {
        return dimensionTypeRegistration().value().hasSkyLight() && server.getWorldData().isRaining();
    }

    @Override
    public boolean isThundering() {
        // Thunder only comes with rain.
        return isRaining() && server.getWorldData().isThundering();
    }

    /**
     * Always true here, with no duplicate check, whereas Minecraft refuses an entity whose UUID is
     * already in the level.
     */
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        if (entity instanceof ServerPlayer player) players.add(player);
        else entities.add(entity);
        chunkSource.chunkMap.addEntity(entity);
        return true;
    }

    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    public void removeEntity(Entity entity) {
        if (!players.remove(entity) && !entities.remove(entity)) return;
        chunkSource.chunkMap.removeEntity(entity);
    }

    public void tick() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        chunkSource.chunkMap.tick();
    }

    @Override
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        double range = 16.0 * Math.max(1.0F, volume);
        for (ServerPlayer player : players) {
            if (player != except && player.position().distanceToSqr(x, y, z) <= range * range) {
                player.connection.send(new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch));
            }
        }
    }

    @Override
    public void blockEvent(BlockPos pos, Block block, int type, int data) {
        for (ServerPlayer player : players) {
            if (player.position().distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64 * 64) {
                player.connection.send(new ClientboundBlockEventPacket(pos, block, type, data));
            }
        }
    }
}
