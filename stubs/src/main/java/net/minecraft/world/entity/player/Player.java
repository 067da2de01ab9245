// Stand-in for Minecraft's Player: profile, abilities, inventories, food and open menu (server and client side).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory(this);
    private final SimpleContainer enderChestInventory = new SimpleContainer(27);
    private final FoodData foodData = new FoodData();
    /** The player's own inventory as a menu; containerMenu is this whenever no other menu is open. */
    public final AbstractContainerMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    protected Player(@Nullable Level level, GameProfile profile) {
        super(level);
        this.gameProfile = profile;
        this.uuid = profile.id();
        inventoryMenu = new AbstractContainerMenu(null, 0) {
            {
                for (int i = 0; i < inventory.getContainerSize(); i++) addSlot(new Slot(inventory, i, 0, 0));
            }

            @Override
            public boolean stillValid(Player player) {
                return true;
            }

            @Override
            public ItemStack quickMoveStack(Player player, int index) {
                // Shift-clicking moves between the hotbar (0-8) and the rest of the main inventory.
                ItemStack stack = slots.get(index).getItem();
                ItemStack result = stack.copy();
                if (stack.isEmpty() || index >= 36 || !moveItemStackTo(stack, index < 9 ? 9 : 0, index < 9 ? 36 : 9, false)) {
                    return ItemStack.EMPTY;
                }
                slots.get(index).setChanged();
                return result;
            }
        };
        containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public NameAndId nameAndId() {
        return new NameAndId(gameProfile);
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public SimpleContainer getEnderChestInventory() {
        return enderChestInventory;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    /** A player with no connection of its own has nowhere to show messages; ServerPlayer and LocalPlayer do. */
    public void sendSystemMessage(Component message) {
    }

    public void sendOverlayMessage(Component message) {
    }
}
