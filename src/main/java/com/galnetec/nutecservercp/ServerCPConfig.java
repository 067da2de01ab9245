package com.galnetec.nutecservercp;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.Difficulty;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Server-side settings for the NuTec Server Control Panel. */
public final class ServerCPConfig {
    /** Vanilla's default fly speed; fly-speed scaling of the speed limit divides by it. */
    public static final float VANILLA_FLY_SPEED = 0.05F;

    /**
     * Holds only static config values and helpers.
     */
    private ServerCPConfig() {
    }

    /**
     * Static fields initialise in textual order, so BUILDER must stay above ADMIN_PERMISSION_LEVEL
     * and the static block, or they would call a null builder.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Operator level required to open and use the panel. Only set in the config
     * file, never from the panel itself.
     */
    public static final ModConfigSpec.IntValue ADMIN_PERMISSION_LEVEL = BUILDER
            .comment("Operator permission level required to open and use the control panel (1-4).",
                    "Only editable in this file so an admin can't lock themselves out from the GUI.")
            .defineInRange("adminPermissionLevel", 3, 1, 4);

    /**
     * Assigned in the static block below, which runs after ADMIN_PERMISSION_LEVEL, so that key
     * sits at top level ahead of every section.
     */
    public static final ModConfigSpec.BooleanValue SPEED_CHECK;
    public static final ModConfigSpec.DoubleValue SPEED_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue SCALE_WITH_FLY_SPEED;
    public static final ModConfigSpec.BooleanValue MOVED_WRONGLY_CHECK;
    public static final ModConfigSpec.BooleanValue VEHICLE_CHECK;

    /**
     * SERVER_DEFAULT leaves the setting as server.properties or the world has it; ON and OFF
     * override it.
     */
    public enum Toggle { SERVER_DEFAULT, ON, OFF }

    public static final ModConfigSpec.EnumValue<Toggle> ALLOW_FLIGHT;
    public static final ModConfigSpec.ConfigValue<String> MOTD;
    public static final ModConfigSpec.IntValue VIEW_DISTANCE;
    public static final ModConfigSpec.IntValue SIMULATION_DISTANCE;
    public static final ModConfigSpec.ConfigValue<String> DIFFICULTY;
    public static final ModConfigSpec.EnumValue<Toggle> DIFFICULTY_LOCKED;
    public static final ModConfigSpec.BooleanValue VANISH_FAKE_MESSAGES;

    /**
     * Built last in the static block; a value defined after build() would not be part of the spec.
     */
    public static final ModConfigSpec SPEC;

    /** The permission matching the configured admin level (level 3 or unknown values map to admin). */
    public static Permission adminPermission() {
        // Level 3 and anything outside 1, 2 and 4 fall to the default branch.
        return switch (adminLevel()) {
            case 1 -> Permissions.COMMANDS_MODERATOR;
            case 2 -> Permissions.COMMANDS_GAMEMASTER;
            case 4 -> Permissions.COMMANDS_OWNER;
            default -> Permissions.COMMANDS_ADMIN;
        };
    }

    public static int adminLevel() {
        // Before the server config loads, the default of 3 is used.
        return SPEC.isLoaded() ? ADMIN_PERMISSION_LEVEL.get() : ADMIN_PERMISSION_LEVEL.getDefault();
    }

    static {
        BUILDER.comment("Overrides for vanilla's movement anti-cheat checks").push("antiCheat");
        SPEED_CHECK = BUILDER.comment("Vanilla 'moved too quickly' check. false = disabled entirely.")
                .define("movementSpeedCheck", true);
        SPEED_MULTIPLIER = BUILDER
                .comment("How many times faster than vanilla's limit a player may move before being rubber-banded.")
                .defineInRange("speedCheckMultiplier", 1.0, 0.5, 100.0);
        SCALE_WITH_FLY_SPEED = BUILDER
                .comment("While flying, automatically raise the speed limit by the player's fly speed multiplier.")
                .define("scaleWithFlySpeed", true);
        MOVED_WRONGLY_CHECK = BUILDER.comment("Vanilla 'moved wrongly' position-correction check.")
                .define("movedWronglyCheck", true);
        VEHICLE_CHECK = BUILDER.comment("Vanilla 'vehicle moved too quickly' check (uses the same multiplier).")
                .define("vehicleSpeedCheck", true);
        BUILDER.pop();

        BUILDER.comment("Server toggles set from the panel. SERVER_DEFAULT = use server.properties").push("serverOverrides");
        ALLOW_FLIGHT = BUILDER.comment("Overrides allow-flight (the 'Flying is not enabled' kick).")
                .defineEnum("allowFlight", Toggle.SERVER_DEFAULT);
        MOTD = BUILDER.comment("Overrides the MOTD. Empty = use server.properties.").define("motd", "");
        VIEW_DISTANCE = BUILDER.comment("Overrides view-distance. 0 = use server.properties.")
                .defineInRange("viewDistance", 0, 0, 32);
        SIMULATION_DISTANCE = BUILDER.comment("Overrides simulation-distance. 0 = use server.properties.")
                .defineInRange("simulationDistance", 0, 0, 32);
        DIFFICULTY = BUILDER.comment("Overrides difficulty (peaceful/easy/normal/hard). Empty = use server.properties.")
                .define("difficulty", "", (Object o) -> o instanceof String s && (s.isEmpty() || Difficulty.byName(s) != null));
        DIFFICULTY_LOCKED = BUILDER
                .comment("Overrides the difficulty lock. SERVER_DEFAULT = keep what the world has saved.")
                .defineEnum("difficultyLocked", Toggle.SERVER_DEFAULT);
        BUILDER.pop();

        BUILDER.comment("Admin vanish").push("vanish");
        VANISH_FAKE_MESSAGES = BUILDER
                .comment("Show non-admins a fake 'left the game' / 'joined the game' message when someone vanishes / reappears.")
                .define("fakeJoinLeaveMessages", true);
        BUILDER.pop();

        SPEC = BUILDER.build();
    }

    /**
     * The player speed threshold: vanilla's while the config isn't loaded,
     * infinite when the check is disabled, otherwise scaled by the multiplier.
     */
    public static float playerSpeedLimit(float vanilla, ServerPlayer player) {
        // Until the config loads, vanilla behaviour is unchanged.
        if (!SPEC.isLoaded()) return vanilla;
        if (!SPEED_CHECK.get()) return Float.POSITIVE_INFINITY;
        double m = SPEED_MULTIPLIER.get();
        // Example: multiplier 2 and fly speed 0.1 give 2 × (0.1 / 0.05) = 4, so the threshold is
        // 16 × vanilla.
        if (SCALE_WITH_FLY_SPEED.get() && player.getAbilities().flying) {
            // Scale by how much faster than vanilla the player flies, never below 1x.
            m *= Math.max(1.0, player.getAbilities().getFlyingSpeed() / VANILLA_FLY_SPEED);
        }
        // The threshold is compared against squared distances, so the multiplier is squared too.
        return (float) (vanilla * m * m);
    }

    /**
     * The vehicle speed threshold: vanilla's while the config isn't loaded,
     * infinite when the check is disabled, otherwise scaled by the multiplier.
     */
    public static double vehicleSpeedLimit(double vanilla) {
        if (!SPEC.isLoaded()) return vanilla;
        if (!VEHICLE_CHECK.get()) return Double.POSITIVE_INFINITY;
        double m = SPEED_MULTIPLIER.get();
        // Squared like the player limit but with no fly-speed scaling; multiplier 1.5 gives 2.25 ×
        // vanilla.
        return vanilla * m * m;
    }

    /** The 'moved wrongly' threshold: vanilla's unless the check is disabled, then infinite. */
    public static double movedWronglyThreshold(double vanilla) {
        if (!SPEC.isLoaded()) return vanilla;
        // Only on or off; the speed multiplier does not apply to this check.
        return MOVED_WRONGLY_CHECK.get() ? vanilla : Double.POSITIVE_INFINITY;
    }
}
