/*
 * A server-to-client message that wraps a PanelSnapshot with a mode byte, a notice string and an
 * error flag. The codec writes these three header fields first and then hands the rest of the
 * buffer to PanelSnapshot.write. read reverses that, so any snapshot sent must have non-null
 * stats.
 */
package com.galnetec.nutecservercp.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record PanelSnapshotPayload(byte mode, String notice, boolean error, PanelSnapshot snapshot)
        implements CustomPacketPayload {

    /**
     * These values go in the first byte. The codec sends and accepts any byte without comparing it
     * to these three.
     */
    public static final byte OPEN = 0;
    public static final byte RESULT = 1;
    public static final byte LIVE = 2;

    public static final CustomPacketPayload.Type<PanelSnapshotPayload> TYPE = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath("nutecservercp", "panel_snapshot"));

    public static final StreamCodec<FriendlyByteBuf, PanelSnapshotPayload> STREAM_CODEC =
            StreamCodec.of(PanelSnapshotPayload::write, PanelSnapshotPayload::read);

    private static void write(FriendlyByteBuf buf, PanelSnapshotPayload payload) {
        buf.writeByte(payload.mode());
        buf.writeUtf(payload.notice());
        buf.writeBoolean(payload.error());
        payload.snapshot().write(buf);
    }

    private static PanelSnapshotPayload read(FriendlyByteBuf buf) {
        // Left-to-right argument evaluation reads the header fields before PanelSnapshot.read
        // consumes the rest of the buffer.
        return new PanelSnapshotPayload(buf.readByte(), buf.readUtf(), buf.readBoolean(), PanelSnapshot.read(buf));
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
