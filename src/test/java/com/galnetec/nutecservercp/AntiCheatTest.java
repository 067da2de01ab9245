/*
 * Sends movement packets through a hosted server and checks whether each move stands as the flight
 * settings change the limits. Each setting goes from the client as a ChangeSettingPayload and
 * needs a tick to apply, and move and drive compare the position before and after one tick, so a
 * rejected move reads as an unchanged coordinate. The second test then checks that the
 * ServerCPConfig limits fall back to their vanilla inputs once the host is closed.
 */
package com.galnetec.nutecservercp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.nutecservercp.network.ChangeSettingPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundMoveVehiclePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.vehicle.Boat;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The movement overrides: the mixin's thresholds from ServerCPConfig, seen on the stand-in's movement checks. */
class AntiCheatTest {
    @TempDir
    Path world;

    @Test
    void tooFastMoveIsPutBackUntilTheAdminRaisesTheMultiplier() throws Exception {
        try (Host host = new Host(world)) {
            ServerPlayer admin = host.join("Admin", true);
            double x = admin.getX();
            // 15 blocks is 225 squared blocks, past vanilla's 100.
            assertFalse(move(host, admin, 15));
            List<Object> sent = host.mc.getConnection().getConnection().sentToClient();
            // The last packet the client received is the put-back: a position packet at the
            // starting x.
            assertEquals(new ClientboundPlayerPositionPacket(x, admin.getY(), admin.getZ(), admin.getYRot(), admin.getXRot()),
                    sent.get(sent.size() - 1));

            set(host, "flight.speedMultiplier", "2");
            assertTrue(move(host, admin, 15));
            // At 2x the limit is 2 squared times 100, so 400, and 225 now passes: x moves the full
            // 15.
            assertEquals(x + 15, admin.getX());
            // The setting key flight.speedMultiplier is saved in the server config file as
            // speedCheckMultiplier.
            assertTrue(Files.readString(world.resolve("serverconfig/nutecservercp-server.toml"))
                    .contains("speedCheckMultiplier = 2.0"));
        }
    }

    @Test
    void limitsFollowTheConfigUntilItIsUnloaded() {
        // Declared outside the try so the same player can be handed to the config after the host
        // is closed.
        ServerPlayer p;
        try (Host host = new Host(world)) {
            p = host.join("Admin", true);
            set(host, "flight.speedCheck", "false");
            // With the check off, even 1000 blocks in one packet stand.
            assertTrue(move(host, p, 1000));
            set(host, "flight.speedCheck", "true");
            // The limit is compared with squared distances: 1.5x allows 225.
            set(host, "flight.speedMultiplier", "1.5");
            assertTrue(move(host, p, 14.9));
            // 14.9 squared is 222.01, under 225; 15.1 squared is 228.01, over it.
            assertFalse(move(host, p, 15.1));
            // Gliding scales vanilla's 300 the same way.
            p.setFallFlying(true);
            // 300 times 2.25 is 675, and 25 squared is 625.
            assertTrue(move(host, p, 25));
            p.setFallFlying(false);

            // Flying at twice vanilla's fly speed doubles the allowed speed; never below 1x.
            set(host, "flight.speedMultiplier", "1");
            p.getAbilities().flying = true;
            set(host, "player." + p.getUUID() + ".flySpeed", "0.1");
            // Fly speed 0.1 is a 2x scale, so the limit is 4 times 100: 19.9 squared, 396.01,
            // passes.
            assertTrue(move(host, p, 19.9));
            set(host, "flight.scaleWithFlySpeed", "false");
            // Without scaling the limit is back to 100, and 10.1 squared is 102.01.
            assertFalse(move(host, p, 10.1));
            set(host, "flight.scaleWithFlySpeed", "true");
            set(host, "player." + p.getUUID() + ".flySpeed", "0.02");
            // 0.02 is below vanilla's fly speed, yet the scale stays at 1x, so 9.9 squared, 98.01,
            // still passes.
            assertTrue(move(host, p, 9.9));

            // The vehicle shares the multiplier but not the fly scaling.
            set(host, "player." + p.getUUID() + ".flySpeed", "0.1");
            set(host, "flight.speedMultiplier", "1.5");
            Boat boat = new Boat(p.level(), p.getX(), p.getY(), p.getZ());
            p.startRiding(boat);
            // The boat's limit is 100 times 2.25 even though its rider's fly speed is 0.1.
            assertTrue(drive(host, boat, 14.9));
            assertFalse(drive(host, boat, 15.1));
            set(host, "flight.vehicleCheck", "false");
            assertTrue(drive(host, boat, 1000));
            p.stopRiding();

            // Ending more than a quarter block from where asked (the border's clamp) is moving wrongly.
            set(host, "world.borderCenterHere", "");
            set(host, "world.borderSize", "10");
            // The border's edge is 5 blocks out, so asking for 5.3 ends about 0.3 short; squared,
            // that is past vanilla's 0.0625, a quarter block squared, and the player is put back.
            assertFalse(move(host, p, 5.3));
            p.startRiding(boat);
            assertFalse(drive(host, boat, 5.3));
            // Ending about 0.2 short is 0.04 squared, within the threshold.
            assertTrue(drive(host, boat, 5.2));
            set(host, "flight.movedWronglyCheck", "false");
            assertTrue(drive(host, boat, 2));
            p.stopRiding();
            assertTrue(move(host, p, 2));
        }
        // Stopped, the config is unloaded: vanilla's values again, whatever the file said.
        assertEquals(100f, ServerCPConfig.playerSpeedLimit(100f, p));
        assertEquals(100.0, ServerCPConfig.vehicleSpeedLimit(100.0));
        assertEquals(0.0625, ServerCPConfig.movedWronglyThreshold(0.0625));
    }

    private static void set(Host host, String key, String value) {
        ClientPacketDistributor.sendToServer(new ChangeSettingPayload(key, value));
        // One tick lets the setting reach the server and apply before the next move.
        host.tick(1);
    }

    /** Asks to move dx along x; true when the server let the move stand. */
    private static boolean move(Host host, ServerPlayer p, double dx) {
        double x = p.getX();
        host.mc.getConnection().getConnection().sendToServer(new ServerboundMovePlayerPacket(x + dx, p.getY(), p.getZ(), 0, 0, true));
        host.tick(1);
        // A rejected move leaves x where it was; an accepted one that was clamped still changes
        // it.
        return p.getX() != x;
    }

    private static boolean drive(Host host, Boat boat, double dx) {
        double x = boat.getX();
        host.mc.getConnection().getConnection().sendToServer(new ServerboundMoveVehiclePacket(x + dx, boat.getY(), boat.getZ(), 0, 0));
        host.tick(1);
        return boat.getX() != x;
    }
}
