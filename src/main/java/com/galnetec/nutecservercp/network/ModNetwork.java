/*
 * Registers the three panel payloads on one registrar. Two client-to-server requests are routed to
 * ServerPanelService, and the server-to-client snapshot is routed to ClientPanelState. register
 * must be given the payload registration event so the ids and codecs are known to the network
 * layer.
 */
package com.galnetec.nutecservercp.network;

import com.galnetec.nutecservercp.client.ClientPanelState;
import com.galnetec.nutecservercp.server.ServerPanelService;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ModNetwork {

    private ModNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // "2" is the protocol version for these payloads. optional() means the connection does not
        // require the other side to have them.
        PayloadRegistrar registrar = event.registrar("2").optional();
        registrar.playToServer(RequestPanelPayload.TYPE, RequestPanelPayload.STREAM_CODEC,
                ServerPanelService::handleRequest);
        registrar.playToServer(ChangeSettingPayload.TYPE, ChangeSettingPayload.STREAM_CODEC,
                ServerPanelService::handleChange);
        // enqueueWork defers ClientPanelState.handle to the main client thread, so panel state is
        // never touched from the network thread.
        registrar.playToClient(PanelSnapshotPayload.TYPE, PanelSnapshotPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientPanelState.handle(payload)));
    }
}
