// Stand-in for Minecraft's ShulkerBoxBlockEntity: a 27-slot box that counts its own openers.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ShulkerBoxBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items = new SimpleContainer(27);
    private int openCount;

    public ShulkerBoxBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public int getOpenCount() {
        return openCount;
    }

    @Override
    public void startOpen(ContainerUser user) {
        if (user.getLivingEntity().isSpectator()) return;
        if (openCount++ == 0) {
            getLevel().playSound(null, getBlockPos(), SoundEvents.SHULKER_BOX_OPEN, SoundSource.BLOCKS, 0.5F, 1.0F);
        }
        getLevel().blockEvent(getBlockPos(), getBlockState().getBlock(), 1, openCount);
    }

    @Override
    public void stopOpen(ContainerUser user) {
        if (user.getLivingEntity().isSpectator() || openCount == 0) return;
        if (--openCount == 0) {
            getLevel().playSound(null, getBlockPos(), SoundEvents.SHULKER_BOX_CLOSE, SoundSource.BLOCKS, 0.5F, 1.0F);
        }
        getLevel().blockEvent(getBlockPos(), getBlockState().getBlock(), 1, openCount);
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
