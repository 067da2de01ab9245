// Stand-in for Minecraft's Items: a handful of registered items.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;

public final class Items {
    public static final Item AIR = register("air", 64, null);
    public static final Item STONE = register("stone", 64, null);
    public static final Item DIRT = register("dirt", 64, null);
    public static final Item DIAMOND = register("diamond", 64, null);
    public static final Item IRON_INGOT = register("iron_ingot", 64, null);
    public static final Item ENDER_PEARL = register("ender_pearl", 16, null);
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", 1, null);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1, null);
    public static final Item IRON_HELMET = register("iron_helmet", 1, EquipmentSlot.HEAD);
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", 1, EquipmentSlot.CHEST);
    public static final Item IRON_LEGGINGS = register("iron_leggings", 1, EquipmentSlot.LEGS);
    public static final Item IRON_BOOTS = register("iron_boots", 1, EquipmentSlot.FEET);
    public static final Item SHIELD = register("shield", 1, EquipmentSlot.OFFHAND);
    public static final Colored STAINED_GLASS_PANE = new Colored(register("white_stained_glass_pane", 64, null),
            register("gray_stained_glass_pane", 64, null), register("black_stained_glass_pane", 64, null));

    /** One item per dye colour (the colours this stand-in has). */
    public record Colored(Item white, Item gray, Item black) {
    }

    private Items() {
    }

    /** Called by BuiltInRegistries so the items above are registered before the registry is read. */
    public static void bootstrap() {
        // Reaching this method has already run the static initialisers above.
    }

    private static Item register(String name, int maxStackSize, @Nullable EquipmentSlot slot) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(name), new Item(maxStackSize, slot));
    }
}
