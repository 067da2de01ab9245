// Stand-in for Minecraft's FoodData: hunger and saturation.
package net.minecraft.world.entity.player;

/**
 * No exhaustion here, so hunger never drains.
 */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int level) {
        foodLevel = level;
    }

    public float getSaturationLevel() {
        return saturationLevel;
    }

    public void setSaturation(float saturation) {
        saturationLevel = saturation;
    }
}
