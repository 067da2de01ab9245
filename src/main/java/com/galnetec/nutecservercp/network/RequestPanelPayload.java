/*
 * A client-to-server request for panel data whose only content is the live flag, sent as one
 * boolean byte on the nutecservercp:request_panel channel. ServerPanelService.handleRequest
 * receives it.
 */
package com.galnetec.nutecservercp.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record RequestPanelPayload(boolean live) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RequestPanelPayload> TYPE = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath("nutecservercp", "request_panel"));

    /**
     * map turns the plain boolean codec into one for the record. Decoding wraps the boolean with
     * the constructor, and encoding pulls it back out through live().
     */
    public static final StreamCodec<ByteBuf, RequestPanelPayload> STREAM_CODEC =
            ByteBufCodecs.BOOL.map(RequestPanelPayload::new, RequestPanelPayload::live);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
