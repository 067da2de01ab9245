// Stand-in for FML's ConfigTracker: loads the registered SERVER configs per world and unloads them at stop.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    private ConfigTracker() {
    }

    public void trackConfig(ModConfig config) {
        configs.add(config);
    }

    /**
     * Loads only SERVER specs and posts no ModConfigEvent.Loading, which FML's tracker sends to
     * the owning mod's bus for each config it loads.
     */
    public void loadServerConfigs(Path serverConfigDir) {
        try {
            Files.createDirectories(serverConfigDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ModConfig config : configs) {
            if (config.type() == ModConfig.Type.SERVER) config.spec().load(serverConfigDir.resolve(config.getFileName()));
        }
    }

    public void unloadServerConfigs() {
        for (ModConfig config : configs) {
            if (config.type() == ModConfig.Type.SERVER) config.spec().unload();
        }
    }
}
