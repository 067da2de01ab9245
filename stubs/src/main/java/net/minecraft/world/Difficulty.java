// Stand-in for Minecraft's Difficulty.
package net.minecraft.world;

import java.util.Arrays;

import javax.annotation.Nullable;

public enum Difficulty {
    PEACEFUL(0, "peaceful"), EASY(1, "easy"), NORMAL(2, "normal"), HARD(3, "hard");

    private final int id;
    private final String key;

    Difficulty(int id, String key) {
        this.id = id;
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public String getSerializedName() {
        return key;
    }

    @Nullable
    public static Difficulty byName(String name) {
        return Arrays.stream(values()).filter(d -> d.key.equals(name)).findFirst().orElse(null);
    }
}
