// Stand-in for Minecraft's Inventory: 36 main slots (0-8 hotbar), armour 36-39 and the offhand at 40.
package net.minecraft.world.entity.player;

import it.unimi.dsi.fastutil.ints.Int2ObjectArrayMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public static final Int2ObjectMap<EquipmentSlot> EQUIPMENT_SLOT_MAPPING = new Int2ObjectArrayMap<>(
            new int[] {36, 37, 38, 39, 40},
            new EquipmentSlot[] {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD,
                    EquipmentSlot.OFFHAND});

    public final Player player;

    public Inventory(Player player) {
        super(41);
        this.player = player;
    }

    /** Tops up matching stacks, then fills empty main slots; what doesn't fit stays in {@code stack}. */
    public boolean add(ItemStack stack) {
        // Tops up in plain slot order, unlike Minecraft, which tries the selected hotbar slot and
        // the offhand first.
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            ItemStack there = getItem(i);
            if (!there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                int n = Math.min(stack.getCount(), there.getMaxStackSize() - there.getCount());
                there.grow(n);
                stack.shrink(n);
            }
        }
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            if (getItem(i).isEmpty()) setItem(i, stack.split(stack.getMaxStackSize()));
        }
        return stack.isEmpty();
    }

    @Override
    public boolean stillValid(Player player) {
        return !this.player.isRemoved();
    }
}
