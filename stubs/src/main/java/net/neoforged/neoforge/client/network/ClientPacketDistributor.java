// Stand-in for NeoForge's ClientPacketDistributor: sends a payload from the client to the server.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        var listener = Minecraft.getInstance().getConnection();
        if (listener == null) throw new IllegalStateException("Not connected to a server");
        listener.getConnection().sendToServer(payload);
        for (CustomPacketPayload p : more) {
            listener.getConnection().sendToServer(p);
        }
    }
}
