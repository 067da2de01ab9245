// Stand-in for Minecraft's DedicatedServer: the stand-alone server, built on a world folder.
package net.minecraft.server.dedicated;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.ModLoader;

public class DedicatedServer extends MinecraftServer {
    public DedicatedServer(Path worldDir) {
        super(worldDir);
        ModLoader.ensureLoaded(Dist.DEDICATED_SERVER);
    }

    @Override
    public boolean isDedicatedServer() {
        return true;
    }

    public void setAllowFlight(boolean allow) {
        allowFlight = allow;
    }
}
