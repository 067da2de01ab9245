/*
 * A client-to-server message that carries one setting change as a pair of strings, a key and a
 * value. It travels on the nutecservercp:change_setting channel, and ModNetwork registers it with
 * ServerPanelService.handleChange as the receiver.
 */
package com.galnetec.nutecservercp.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ChangeSettingPayload(String key, String value) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ChangeSettingPayload> TYPE = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath("nutecservercp", "change_setting"));

    /**
     * The order of the entries fixes the wire layout: key is written and read first, then value,
     * each as a length-prefixed UTF-8 string. Sender and receiver must therefore share this codec.
     */
    public static final StreamCodec<ByteBuf, ChangeSettingPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, ChangeSettingPayload::key,
            ByteBufCodecs.STRING_UTF8, ChangeSettingPayload::value,
            ChangeSettingPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
