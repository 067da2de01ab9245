// Stand-in for Minecraft's Item: an item kind with its stack size and the slot it is worn in.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final int maxStackSize;
    @Nullable
    private final EquipmentSlot equipmentSlot;

    /**
     * Built from a stack size and slot here; Minecraft builds items from Item.Properties.
     */
    public Item(int maxStackSize, @Nullable EquipmentSlot equipmentSlot) {
        this.maxStackSize = maxStackSize;
        this.equipmentSlot = equipmentSlot;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    @Nullable
    public EquipmentSlot getEquipmentSlot() {
        return equipmentSlot;
    }

    public String getDescriptionId() {
        return BuiltInRegistries.ITEM.getKey(this).toLanguageKey("item");
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}
