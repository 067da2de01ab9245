package com.galnetec.nutecservercp.example;

import com.galnetec.nutecservercp.client.NuTecServerCPClient;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.server.dedicated.DedicatedServer;

/**
 * The host's part and no more, on the stand-in: starts a dedicated server with the mod in a fresh
 * world folder, joins an admin client, opens the panel with its key and saves the screen as a PNG.
 */
public final class PanelExample {
    public static void main(String[] args) throws Exception {
        Path out = Path.of(args.length > 0 ? args[0] : ".");
        DedicatedServer server = new DedicatedServer(Files.createTempDirectory(out, "world"));
        server.start();
        Minecraft mc = Minecraft.getInstance();
        mc.joinServer(server, "Admin", true);
        server.getPlayerList().op(server.getPlayerList().getPlayerByName("Admin").nameAndId());

        mc.pressKey(NuTecServerCPClient.OPEN_PANEL.getKey());
        // Client sends the request, the server answers, the client opens the panel.
        for (int i = 0; i < 3; i++) {
            mc.tick();
            server.tickServer();
        }
        File png = out.resolve("panel.png").toFile();
        ImageIO.write(mc.renderToImage(), "png", png);
        System.out.println("Panel screenshot: " + png.getAbsolutePath());
        server.halt(false);
    }
}
