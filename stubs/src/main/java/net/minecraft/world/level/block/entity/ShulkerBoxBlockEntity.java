// Stand-in for Minecraft's ShulkerBoxBlockEntity: a 27-slot box that counts its own openers.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.level.block.state.BlockState;

public class ShulkerBoxBlockEntity extends BaseContainerBlockEntity {
    private int openCount;

    public ShulkerBoxBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public int getOpenCount() {
        return openCount;
    }

    @Override
    public void startOpen(ContainerUser user) {
        // Minecraft also skips a removed box and sends a container game event on the first open
        // and the last close, but this stub does neither.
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
}
