// Stand-in for Minecraft's ChestBlockEntity: a 27-slot chest whose openers a ContainerOpenersCounter counts.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items = new SimpleContainer(27);
    private final ContainerOpenersCounter openersCounter = new ContainerOpenersCounter();

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** Spectators look inside without the lid moving. */
    @Override
    public void startOpen(ContainerUser user) {
        if (!user.getLivingEntity().isSpectator()) {
            openersCounter.incrementOpeners(user.getLivingEntity(), getLevel(), getBlockPos(), getBlockState(), 4.5);
        }
    }

    @Override
    public void stopOpen(ContainerUser user) {
        if (!user.getLivingEntity().isSpectator()) {
            openersCounter.decrementOpeners(user.getLivingEntity(), getLevel(), getBlockPos(), getBlockState());
        }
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
