/*
 * Mod entry point that wires the server side together when the mod is constructed. It registers
 * the SERVER config spec, adds network registration to the mod event bus, and adds static
 * lifecycle, command, login, tick and chat handlers to the game event bus. No state is kept here;
 * each handler is a static method on its own class.
 */
package com.galnetec.nutecservercp;

import com.mojang.logging.LogUtils;
import com.galnetec.nutecservercp.network.ModNetwork;
import com.galnetec.nutecservercp.server.AuditLog;
import com.galnetec.nutecservercp.server.ServerPanelService;
import com.galnetec.nutecservercp.server.mute.MuteManager;
import com.galnetec.nutecservercp.server.note.PlayerNotes;
import com.galnetec.nutecservercp.server.vanish.VanishManager;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(NuTecServerCP.MODID)
public class NuTecServerCP {
    public static final String MODID = "nutecservercp";

    public static final Logger LOGGER = LogUtils.getLogger();

    public NuTecServerCP(IEventBus modEventBus, ModContainer modContainer) {
        // A SERVER config is loaded per world on the server, so until it loads, ServerCPConfig's
        // getters check SPEC.isLoaded() and return defaults or the vanilla thresholds.
        modContainer.registerConfig(ModConfig.Type.SERVER, ServerCPConfig.SPEC);

        // Payload registration is a mod-bus event, unlike the gameplay events below, which all go
        // to NeoForge.EVENT_BUS.
        modEventBus.addListener(ModNetwork::register);

        NeoForge.EVENT_BUS.addListener(ServerPanelService::onServerStarted);
        NeoForge.EVENT_BUS.addListener(ServerPanelService::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(VanishManager::onServerStarted);
        NeoForge.EVENT_BUS.addListener(VanishManager::onServerStopped);
        NeoForge.EVENT_BUS.addListener(VanishManager::onLogin);
        NeoForge.EVENT_BUS.addListener(VanishManager::onServerTick);
        NeoForge.EVENT_BUS.addListener(AuditLog::onServerStarted);
        NeoForge.EVENT_BUS.addListener(AuditLog::onServerStopped);
        NeoForge.EVENT_BUS.addListener(MuteManager::onServerStarted);
        NeoForge.EVENT_BUS.addListener(MuteManager::onServerStopped);
        NeoForge.EVENT_BUS.addListener(MuteManager::onChat);
        NeoForge.EVENT_BUS.addListener(MuteManager::onCommand);
        NeoForge.EVENT_BUS.addListener(PlayerNotes::onServerStarted);
        NeoForge.EVENT_BUS.addListener(PlayerNotes::onServerStopped);
    }
}
