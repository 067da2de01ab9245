// Stand-in for Minecraft's WorldData: the world-wide settings (difficulty, spawn, weather).
package net.minecraft.world.level.storage;

import java.util.Random;

import net.minecraft.core.BlockPos;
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
