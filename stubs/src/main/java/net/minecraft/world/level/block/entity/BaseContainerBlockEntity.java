// Stand-in for Minecraft's BaseContainerBlockEntity: a block entity holding 27 item slots, usable from 8 blocks away.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    /**
     * Every subclass gets these same 27 slots, whereas in Minecraft each container block entity
     * sets its own size and storage.
     */
    private final SimpleContainer items = new SimpleContainer(27);

    protected BaseContainerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    public int getContainerSize() {
        return items.getContainerSize();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.getItem(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return items.removeItem(slot, amount);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.setItem(slot, stack);
    }

    @Override
    public void setChanged() {
        items.setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return !player.isRemoved() && player.level() == getLevel()
                && player.position().distanceToSqr(getBlockPos().getX() + 0.5, getBlockPos().getY() + 0.5,
                        getBlockPos().getZ() + 0.5) <= 64;
    }

    @Override
    public void clearContent() {
        items.clearContent();
    }
}
