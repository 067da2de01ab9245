// Stand-in for Minecraft's SoundEvents: the sounds this stand-in plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * Only five of Minecraft's many sounds, built directly rather than registered.
 */
public final class SoundEvents {
    public static final SoundEvent ITEM_PICKUP = of("entity.item.pickup");
    public static final SoundEvent CHEST_OPEN = of("block.chest.open");
    public static final SoundEvent CHEST_CLOSE = of("block.chest.close");
    public static final SoundEvent SHULKER_BOX_OPEN = of("block.shulker_box.open");
    public static final SoundEvent SHULKER_BOX_CLOSE = of("block.shulker_box.close");

    private SoundEvents() {
    }

    private static SoundEvent of(String name) {
        return new SoundEvent(Identifier.withDefaultNamespace(name));
    }
}
