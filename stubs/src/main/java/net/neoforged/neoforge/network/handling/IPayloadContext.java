// Stand-in for NeoForge's IPayloadContext: who a payload came with, and the main-thread work queue.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sending ServerPlayer on the server, the local player on the client. */
    Player player();

    /** Handlers already run on the side's main thread in the stand-in, so the work runs now. */
    default void enqueueWork(Runnable work) {
        work.run();
    }
}
