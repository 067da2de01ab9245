/*
 * Opens menus that let an admin view and edit a target player's inventory or ender chest directly,
 * so every change lands in the target's own containers at once. The inventory menu reuses the 9x5
 * chest layout. Its first 45 slots show the target: main rows, hotbar, armor, inventory index 40,
 * then four locked filler panes. After them come the admin's own 36 slots. Both menus stay usable
 * only while the target is neither removed nor disconnected.
 */
package com.galnetec.nutecservercp.server.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Opens views of another player's live storage.
 */
public final class InventoryViewer {
    private InventoryViewer() {
    }

    /**
     * The provider builds an InventoryMenu that pairs the target's slots with the admin's
     * inventory, titled with the target's profile name.
     */
    public static void openInventory(ServerPlayer admin, ServerPlayer target) {
        admin.openMenu(new SimpleMenuProvider(
                (id, adminInventory, player) -> new InventoryMenu(id, adminInventory, target),
                Component.literal(target.getGameProfile().name() + "'s inventory")));
    }

    public static void openEnderChest(ServerPlayer admin, ServerPlayer target) {
        // Wraps the target's ender chest container itself in a three-row chest menu, so edits go
        // straight into it.
        admin.openMenu(new SimpleMenuProvider((id, adminInventory, player) -> new ChestMenu(
                MenuType.GENERIC_9x3, id, adminInventory, target.getEnderChestInventory(), 3) {
            // Overridden so the menu closes once the target leaves, instead of using the usual
            // distance check against the container.
            @Override
            public boolean stillValid(Player player) {
                return !target.isRemoved() && !target.hasDisconnected();
            }
        }, Component.literal(target.getGameProfile().name() + "'s ender chest")));
    }

    private static final class InventoryMenu extends AbstractContainerMenu {
        /**
         * The count of target-side menu slots: 27 main + 9 hotbar + 4 armor + 1 + 4 panes = 45;
         * menu indices from 45 up belong to the admin.
         */
        private static final int VIEW_SIZE = 45;
        /**
         * Head-to-feet order fixes which armor piece sits in menu slots 36 to 39.
         */
        private static final EquipmentSlot[] ARMOR = {
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        };
        private final ServerPlayer target;

        InventoryMenu(int id, Inventory adminInventory, ServerPlayer target) {
            super(MenuType.GENERIC_9x5, id);
            this.target = target;
            Inventory inv = target.getInventory();
            // Target inventory indices 9 to 35 become menu slots 0 to 26.
            for (int i = 9; i < 36; i++) {
                addSlot(new Slot(inv, i, 0, 0));
            }
            // The hotbar, indices 0 to 8, becomes menu slots 27 to 35.
            for (int i = 0; i < 9; i++) {
                addSlot(new Slot(inv, i, 0, 0));
            }
            for (EquipmentSlot armor : ARMOR) {
                // Armor goes into menu slots 36 to 39, each at the inventory index looked up for
                // its equipment slot.
                addSlot(new ArmorSlot(inv, inventoryIndex(armor), armor, target));
            }
            // Menu slot 40 maps to target inventory index 40.
            addSlot(new Slot(inv, 40, 0, 0));
            // Locked filler panes live in a separate container, not in the target inventory.
            SimpleContainer container = new SimpleContainer(4);
            // Each pane slot gets its own copy of this stack, named with a single space.
            ItemStack pane = new ItemStack(Items.STAINED_GLASS_PANE.gray());
            pane.set(DataComponents.CUSTOM_NAME, Component.literal(" "));
            for (int i = 0; i < 4; i++) {
                container.setItem(i, pane.copy());
                // Panes fill menu slots 41 to 44, completing the five rows.
                addSlot(new LockedSlot(container, i));
            }
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 9; col++) {
                    // Admin main inventory indices 9 to 35 become menu slots 45 to 71.
                    addSlot(new Slot(adminInventory, 9 + row * 9 + col, 0, 0));
                }
            }
            for (int col = 0; col < 9; col++) {
                // The admin hotbar becomes menu slots 72 to 80.
                addSlot(new Slot(adminInventory, col, 0, 0));
            }
        }

        /**
         * Scans Inventory.EQUIPMENT_SLOT_MAPPING for the first entry whose value is this equipment
         * slot and returns its key; throws NoSuchElementException if none matches.
         */
        private static int inventoryIndex(EquipmentSlot equipment) {
            return Inventory.EQUIPMENT_SLOT_MAPPING.int2ObjectEntrySet().stream()
                    .filter(entry -> entry.getValue() == equipment)
                    .findFirst().orElseThrow().getIntKey();
        }

        @Override
        public boolean stillValid(Player player) {
            return !target.isRemoved() && !target.hasDisconnected();
        }

        @Override
        public ItemStack quickMoveStack(Player player, int index) {
            // Shift-click handling; locked panes return EMPTY here because they refuse pickup.
            Slot slot = slots.get(index);
            if (!slot.hasItem() || !slot.mayPickup(player))
                return ItemStack.EMPTY;
            ItemStack stack = slot.getItem();
            ItemStack result = stack.copy();
            // A target-side stack moves into the admin range, filling from the end; an admin stack
            // moves into menu slots 0 to 44, where moveItemStackTo honours mayPlace, so armor
            // slots take only matching pieces and panes take nothing.
            if (index < VIEW_SIZE) {
                if (!moveItemStackTo(stack, VIEW_SIZE, slots.size(), true))
                    return ItemStack.EMPTY;
            } else if (!moveItemStackTo(stack, 0, VIEW_SIZE, false)) {
                return ItemStack.EMPTY;
            }
            // A fully moved stack clears its source slot; a partly moved one only marks the slot
            // changed.
            if (stack.isEmpty())
                slot.setByPlayer(ItemStack.EMPTY);
            else
                slot.setChanged();
            // Returns a copy of the stack as it was before the move.
            return result;
        }
    }

    /**
     * Holds one item, and only an item the target would equip in this slot.
     */
    private static final class ArmorSlot extends Slot {
        private final EquipmentSlot equipment;
        private final ServerPlayer target;

        ArmorSlot(Inventory inventory, int index, EquipmentSlot equipment, ServerPlayer target) {
            super(inventory, index, 0, 0);
            this.equipment = equipment;
            this.target = target;
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return target.getEquipmentSlotForItem(stack) == equipment;
        }
    }

    /**
     * Keeps the filler panes fixed: nothing can be placed in or taken from them.
     */
    private static final class LockedSlot extends Slot {
        LockedSlot(Container container, int index) {
            super(container, index, 0, 0);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }
    }
}
