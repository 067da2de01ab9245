// Stand-in for Minecraft's ContainerOpenersCounter: counts who has a chest open; the first open and the
// last close are heard and seen nearby.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ContainerOpenersCounter {
    private int openCount;

    public int getOpenerCount() {
        return openCount;
    }

    public void incrementOpeners(LivingEntity user, Level level, BlockPos pos, BlockState state, double maxInteractionRange) {
        // Minecraft's counter is abstract and leaves sounds to each container, but this stub
        // always plays the chest sounds itself.
        if (openCount++ == 0) level.playSound(null, pos, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, 0.5F, 1.0F);
        level.blockEvent(pos, state.getBlock(), 1, openCount);
    }

    public void decrementOpeners(LivingEntity user, Level level, BlockPos pos, BlockState state) {
        if (openCount == 0) return;
        if (--openCount == 0) level.playSound(null, pos, SoundEvents.CHEST_CLOSE, SoundSource.BLOCKS, 0.5F, 1.0F);
        level.blockEvent(pos, state.getBlock(), 1, openCount);
    }
}
