// Stand-in for Minecraft's WorldData: the world-wide settings (difficulty, spawn, weather).
package net.minecraft.world.level.storage;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;

public class WorldData implements LevelData {
    private Difficulty difficulty = Difficulty.EASY;
    private boolean difficultyLocked;
    private RespawnData respawnData = RespawnData.of(Level.OVERWORLD, new BlockPos(0, 64, 0), 0, 0);
    private boolean raining;
    private boolean thundering;
    private int clearWeatherTime;
    private int rainTime;
    private int thunderTime;

    /** The part of the world's level.json this holds. */
    public record Saved(String difficulty, boolean difficultyLocked, String spawnDimension, int[] spawn, float yaw,
            float pitch, boolean raining, boolean thundering, int[] weatherTimes) {
    }

    public Saved save() {
        BlockPos pos = respawnData.pos();
        return new Saved(difficulty.getSerializedName(), difficultyLocked, respawnData.dimension().identifier().toString(),
                new int[] {pos.getX(), pos.getY(), pos.getZ()}, respawnData.yaw(), respawnData.pitch(), raining, thundering,
                new int[] {clearWeatherTime, rainTime, thunderTime});
    }

    public void load(Saved saved) {
        difficulty = Difficulty.byName(saved.difficulty());
        difficultyLocked = saved.difficultyLocked();
        int[] spawn = saved.spawn();
        respawnData = RespawnData.of(ResourceKey.create(Level.OVERWORLD.registry(), Identifier.parse(saved.spawnDimension())),
                new BlockPos(spawn[0], spawn[1], spawn[2]), saved.yaw(), saved.pitch());
        raining = saved.raining();
        thundering = saved.thundering();
        clearWeatherTime = saved.weatherTimes()[0];
        rainTime = saved.weatherTimes()[1];
        thunderTime = saved.weatherTimes()[2];
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public boolean isDifficultyLocked() {
        return difficultyLocked;
    }

    public void setDifficultyLocked(boolean locked) {
        difficultyLocked = locked;
    }

    @Override
    public RespawnData getRespawnData() {
        return respawnData;
    }

    public void setRespawnData(RespawnData data) {
        respawnData = data;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setWeather(int clearTime, int rainTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = rainTime;
        this.thunderTime = rainTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    /** One tick of the weather cycle: a clear spell runs out first, then rain and thunder flip when due. */
    public void tickWeather(Random random) {
        // Minecraft's clear branch also sets the rain and thunder timers to 0 or 1, but this stub
        // leaves them unchanged.
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
            raining = false;
            thundering = false;
            return;
        }
        if (--rainTime <= 0) {
            raining = !raining;
            rainTime = raining ? 12000 + random.nextInt(12000) : 12000 + random.nextInt(168000);
        }
        if (--thunderTime <= 0) {
            thundering = !thundering;
            thunderTime = thundering ? 3600 + random.nextInt(12000) : 12000 + random.nextInt(168000);
        }
    }
}
