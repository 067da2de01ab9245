// Stand-in for Minecraft's ChestBlockEntity: a 27-slot chest whose openers a ContainerOpenersCounter counts.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BaseContainerBlockEntity {
    private final ContainerOpenersCounter openersCounter = new ContainerOpenersCounter();

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** Spectators look inside without the lid moving. */
    @Override
    public void startOpen(ContainerUser user) {
        // Minecraft also skips a removed chest here, but this stub checks only for spectators.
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
}
