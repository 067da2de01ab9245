// Stand-in for Minecraft's MobEffects: a few status effects.
package net.minecraft.world.effect;

public final class MobEffects {
    /**
     * Minecraft holds these as Holders, not bare effects.
     */
    public static final MobEffect SPEED = new MobEffect("speed");
    public static final MobEffect REGENERATION = new MobEffect("regeneration");
    public static final MobEffect POISON = new MobEffect("poison");
    public static final MobEffect NIGHT_VISION = new MobEffect("night_vision");

    private MobEffects() {
    }
}
