/*
 * Binds a client key to the control panel and polls it every client tick. A press sends a non-live
 * RequestPanelPayload only when a player is connected, no screen is open and the server offers the
 * panel channel. While a PanelView screen is open, a live request goes out every LIVE_INTERVAL
 * ticks.
 */
package com.galnetec.nutecservercp.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.galnetec.nutecservercp.NuTecServerCP;
import com.galnetec.nutecservercp.network.RequestPanelPayload;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = NuTecServerCP.MODID, dist = Dist.CLIENT)
public class NuTecServerCPClient {
    /** Registered so it also shows up under Options → Controls → Key Binds. */
    public static final KeyMapping.Category CATEGORY = new KeyMapping.Category(
            Identifier.fromNamespaceAndPath(NuTecServerCP.MODID, "main"));

    /**
     * IN_GAME context means the key acts only while no GUI has focus; the default is the equals
     * key.
     */
    public static final KeyMapping OPEN_PANEL = new KeyMapping(
            "key.nutecservercp.open_panel",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYBOARD,
            InputConstants.KEY_EQUALS,
            CATEGORY);

    public NuTecServerCPClient(IEventBus modEventBus) {
        modEventBus.addListener(NuTecServerCPClient::registerKeys);
        NeoForge.EVENT_BUS.addListener(NuTecServerCPClient::onClientTick);
    }

    private static void registerKeys(RegisterKeyMappingsEvent event) {
        event.registerCategory(CATEGORY);
        event.register(OPEN_PANEL);
    }

    /**
     * Measured in client ticks: 40 ticks at the usual 20 per second means a refresh about every
     * two seconds.
     */
    private static final int LIVE_INTERVAL = 40;

    private static int ticks;

    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();

        // Drains every queued press in one tick; each continue still consumes the click, so
        // ignored presses never carry over.
        while (OPEN_PANEL.consumeClick()) {
            if (mc.player == null || mc.getConnection() == null) continue;
            if (mc.gui.screen() != null) continue;

            // This is false when the server never registered this payload, so nothing is sent and
            // the player sees the red notice instead.
            if (!mc.getConnection().hasChannel(RequestPanelPayload.TYPE)) {
                mc.player.sendOverlayMessage(Component.literal("This server does not have NuTec Server Control Panel installed.")
                        .withStyle(ChatFormatting.RED));
                continue;
            }

            ClientPacketDistributor.sendToServer(new RequestPanelPayload(false));
        }

        // While a panel view is open, ask the server for a live refresh every LIVE_INTERVAL ticks.
        if (mc.gui.screen() instanceof PanelView && mc.getConnection() != null) {
            // ticks only advances here and is never reset, so after reopening, the first live
            // refresh comes 1 to 40 ticks later.
            if (++ticks % LIVE_INTERVAL == 0) {
                ClientPacketDistributor.sendToServer(new RequestPanelPayload(true));
            }
        }
    }
}
