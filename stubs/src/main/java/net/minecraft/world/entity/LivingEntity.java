// Stand-in for Minecraft's LivingEntity: health, death, effects and equipment slots.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Maximum health is fixed at 20, unlike Minecraft, which reads an attribute.
 */
public abstract class LivingEntity extends Entity implements ContainerUser {
    private float health = getMaxHealth();
    private boolean dead;
    private boolean fallFlying;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();

    protected LivingEntity(@Nullable Level level) {
        super(level);
    }

    @Override
    public LivingEntity getLivingEntity() {
        return this;
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return 20.0F;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
        if (this.health > 0) {
            dead = false;
        } else if (!dead) {
            dead = true;
            // setHealth calls die here when health reaches zero; Minecraft's setHealth never does.
            die();
        }
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    /** Runs once when health reaches zero. */
    protected void die() {
        activeEffects.clear();
    }

    @Override
    public void kill(ServerLevel level) {
        setHealth(0);
    }

    public boolean addEffect(MobEffectInstance effect) {
        // Always accepts and replaces, where Minecraft may refuse or merge the effect.
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        EquipmentSlot slot = stack.getItem().getEquipmentSlot();
        return slot == null ? EquipmentSlot.MAINHAND : slot;
    }

    @Override
    public void tick() {
        super.tick();
        activeEffects.values().removeIf(e -> !e.tick());
    }
}
