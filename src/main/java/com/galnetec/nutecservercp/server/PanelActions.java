/*
 * Turns key and value strings sent from the admin panel into changes on the running server, such
 * as config toggles, server and world settings, whitelist, operators, bans, mutes and actions on
 * one online player, and returns a short label describing what happened. `apply` is the single
 * entry point. It sends `gamerule.` keys to `setGameRule` and `player.` keys to `applyPlayer`, and
 * handles every other key in its own switch. Bad input of any kind ends in an
 * `IllegalArgumentException` whose message is meant to be shown back to the admin. Config-backed
 * settings go through `setConfig`, which writes the config file on every change.
 */
package com.galnetec.nutecservercp.server;

import com.galnetec.nutecservercp.ServerCPConfig;
import com.galnetec.nutecservercp.server.inventory.InventoryViewer;
import com.galnetec.nutecservercp.server.mute.MuteManager;
import com.galnetec.nutecservercp.server.note.PlayerNotes;
import com.galnetec.nutecservercp.server.vanish.VanishManager;

import java.util.Date;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.IpBanListEntry;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserBanListEntry;
import net.minecraft.server.players.UserWhiteListEntry;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.Prediction;
import net.minecraft.world.Difficulty;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelData;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Executes the actions sent from the panel. Invalid input is reported as an
 * {@link IllegalArgumentException} carrying a readable message.
 *
 * <p>Game rules use string keys ({@code gamerule.<name>}) and are looked up
 * among all rules the server knows.
 */
public final class PanelActions {
    private PanelActions() {
    }

    /** Applies {@code key = value} and returns a human label for the response. */
    public static String apply(ServerPlayer admin, String key, String value) {
        // The server is reached through the admin's level, so the admin must be in a loaded world.
        // The player list fetched here is shared by most branches below.
        MinecraftServer server = admin.level().getServer();
        PlayerList players = server.getPlayerList();

        // The two prefixes are checked before the switch. A key such as `gamerule.pvp` therefore
        // never reaches the `server.pvp` style cases.
        if (key.startsWith("gamerule.")) {
            return setGameRule(server, key.substring("gamerule.".length()), value);
        }
        if (key.startsWith("player.")) {
            return applyPlayer(admin, key, value);
        }

        return switch (key) {
            // --- Flight -------------------------------------------------
            case "flight.speedCheck" -> {
                // `bool(value)` runs as an argument before `setConfig`. A value that is not true
                // or false throws before the option changes, and this holds for each toggle below.
                setConfig(ServerCPConfig.SPEED_CHECK, bool(value));
                yield "Movement speed check " + onOff(value);
            }
            case "flight.speedMultiplier" -> {
                // Clamped into [0.5, 100]. For example, "0.1" is stored as 0.5 and labelled "0.5x
                // vanilla".
                double mult = Mth.clamp(Double.parseDouble(value), 0.5, 100.0);
                setConfig(ServerCPConfig.SPEED_MULTIPLIER, mult);
                yield "Allowed speed set to " + trim(mult) + "x vanilla";
            }
            case "flight.scaleWithFlySpeed" -> {
                setConfig(ServerCPConfig.SCALE_WITH_FLY_SPEED, bool(value));
                yield "Scale with fly speed " + onOff(value);
            }
            case "flight.movedWronglyCheck" -> {
                setConfig(ServerCPConfig.MOVED_WRONGLY_CHECK, bool(value));
                yield "Moved-wrongly check " + onOff(value);
            }
            case "flight.vehicleCheck" -> {
                setConfig(ServerCPConfig.VEHICLE_CHECK, bool(value));
                yield "Vehicle speed check " + onOff(value);
            }
            case "allPlayers.flySpeed" -> {
                // Each online player goes through `setFlySpeed`, which clamps the speed. The label
                // divides the parsed input by the vanilla fly speed, not the clamped result.
                float speed = Float.parseFloat(value);
                for (ServerPlayer p : players.getPlayers()) {
                    setFlySpeed(p, speed);
                }
                yield "Everyone's fly speed set to " + trim(speed / ServerCPConfig.VANILLA_FLY_SPEED) + "x";
            }

            // --- Server -------------------------------------------------
            case "server.allowFlight" -> {
                boolean on = bool(value);
                // The live server setting changes first. On a non-dedicated server
                // `setAllowFlight` throws, so the config is never saved there.
                setAllowFlight(server, on);
                setConfig(ServerCPConfig.ALLOW_FLIGHT,
                        on ? ServerCPConfig.Toggle.ON : ServerCPConfig.Toggle.OFF);
                yield "Flight " + (on ? "allowed" : "not allowed");
            }
            case "server.pvp" -> {
                server.getGameRules().set(GameRules.PVP, bool(value), server);
                yield "PvP " + onOff(value);
            }
            case "server.motd" -> {
                // The MOTD is cut to its first 150 characters before it is applied and stored, so
                // the live and saved values match.
                String motd = value.length() > 150 ? value.substring(0, 150) : value;
                server.setMotd(motd);
                setConfig(ServerCPConfig.MOTD, motd);
                yield "MOTD updated";
            }
            case "server.viewDistance" -> {
                // The view and simulation distances are both clamped to 2–32 chunks. For example,
                // "64" becomes 32.
                int d = Mth.clamp(Integer.parseInt(value), 2, 32);
                players.setViewDistance(d);
                setConfig(ServerCPConfig.VIEW_DISTANCE, d);
                yield "View distance set to " + d + " chunks";
            }
            case "server.simulationDistance" -> {
                int d = Mth.clamp(Integer.parseInt(value), 2, 32);
                players.setSimulationDistance(d);
                setConfig(ServerCPConfig.SIMULATION_DISTANCE, d);
                yield "Simulation distance set to " + d + " chunks";
            }
            case "server.idleTimeout" -> {
                // Clamped to 0–120 minutes. Zero is reported as the idle kick being disabled.
                int minutes = Mth.clamp(Integer.parseInt(value), 0, 120);
                server.setPlayerIdleTimeout(minutes);
                yield minutes == 0
                        ? "Idle kick disabled"
                        : "Idle players kicked after " + minutes + " min";
            }
            case "server.broadcast" -> {
                // Blank includes whitespace-only text, so "   " is rejected as well.
                if (value.isBlank()) {
                    throw new IllegalArgumentException("Type a message first.");
                }
                players.broadcastSystemMessage(Component.literal("[Server] ")
                        .withStyle(ChatFormatting.LIGHT_PURPLE)
                        .append(Component.literal(value).withStyle(ChatFormatting.WHITE)), false);
                yield "Message sent";
            }
            case "server.saveAll" -> {
                server.saveEverything(false, true, true);
                yield "All worlds saved";
            }
            case "server.stop" -> {
                server.halt(false);
                yield "Stopping server...";
            }
            case "whitelist.enabled" -> {
                boolean on = bool(value);
                server.setUsingWhitelist(on);
                // Turning the whitelist on kicks unlisted players only if enforcement is already
                // enabled. Otherwise players stay online until they reconnect.
                if (on && server.isEnforceWhitelist()) {
                    server.kickUnlistedPlayers();
                }
                yield "Whitelist " + onOff(value);
            }
            case "whitelist.enforce" -> {
                boolean on = bool(value);
                server.setEnforceWhitelist(on);
                // Enabling enforcement kicks unlisted players immediately. This only has an effect
                // while the whitelist itself is in use.
                if (on) {
                    server.kickUnlistedPlayers();
                }
                yield "Enforce whitelist " + onOff(value);
            }
            case "whitelist.add" -> {
                // `profile` resolves online players first and then the name cache, so offline
                // players can be whitelisted if the cache knows them.
                NameAndId profile = profile(server, value);
                players.getWhiteList().add(new UserWhiteListEntry(profile));
                yield profile.name() + " added to the whitelist";
            }
            case "whitelist.remove" -> {
                NameAndId profile = profile(server, value);
                players.getWhiteList().remove(profile);
                // Removing someone while enforcing kicks them straight away.
                if (server.isEnforceWhitelist()) {
                    server.kickUnlistedPlayers();
                }
                yield profile.name() + " removed from the whitelist";
            }
            case "op.add" -> {
                NameAndId profile = profile(server, value);
                players.op(profile);
                // The target's vanish view is refreshed after the op change, and only if they are
                // online.
                refreshViewer(server, profile);
                yield profile.name() + " is now an operator";
            }
            case "op.remove" -> {
                NameAndId profile = profile(server, value);
                // The name is resolved before the self-check, so an unknown name reports "Unknown
                // player" rather than this message.
                if (profile.id().equals(admin.getUUID())) {
                    throw new IllegalArgumentException("You can't de-op yourself here.");
                }
                players.deop(profile);
                refreshViewer(server, profile);
                yield profile.name() + " is no longer an operator";
            }

            // --- Vanish -------------------------------------------------
            case "vanish.fakeMessages" -> {
                setConfig(ServerCPConfig.VANISH_FAKE_MESSAGES, bool(value));
                yield "Fake join/leave messages " + onOff(value);
            }

            // --- Bans, unbans and unmutes ---------------------------------
            case "ban.name" -> {
                // name \n duration \n reason
                String[] parts = value.split("\n", 2);
                // The part after the first newline holds the duration and reason, which
                // `Timed.parse` splits again. "Steve\n60\ngriefing" gives 60 minutes and the
                // reason "griefing". A bare "Steve" parses an empty duration and fails with "Bad
                // duration".
                NameAndId profile = profile(server, parts[0]);
                if (profile.id().equals(admin.getUUID())) {
                    throw new IllegalArgumentException("You can't ban yourself.");
                }
                // A duration of 0 or less becomes permanent, because `Timed.expires` returns null.
                Timed ban = Timed.parse(parts.length > 1 ? parts[1] : "");
                banProfile(admin, profile, ban);
                yield profile.name() + " banned " + Durations.length(ban.minutes());
            }
            // The value must be a UUID string. `UUID.fromString` rejects anything else with an
            // `IllegalArgumentException`, which the panel reports like the other errors.
            case "unmute" -> MuteManager.unmute(UUID.fromString(value)) + " unmuted";
            case "unban" -> {
                // Bans are matched by display name, ignoring case, and the first match wins. A
                // name that matches no entry reports "isn't banned".
                UserBanListEntry entry = players.getBans().getEntries().stream()
                        .filter(e -> e.getDisplayName().getString().equalsIgnoreCase(value))
                        .findFirst()
                        .orElseThrow(() -> new IllegalArgumentException(value + " isn't banned."));
                players.getBans().remove(entry);
                yield value + " unbanned";
            }
            case "unbanIp" -> {
                // The IP must match an existing IP-ban entry exactly, or the action fails without
                // changing anything.
                if (!players.getIpBans().isBanned(value)) {
                    throw new IllegalArgumentException(value + " isn't banned.");
                }
                players.getIpBans().remove(value);
                yield value + " unbanned";
            }

            // --- World --------------------------------------------------
            case "world.difficulty" -> {
                // An unknown name gives null here, which is turned into an error before anything
                // is applied.
                Difficulty difficulty = Difficulty.byName(value);
                if (difficulty == null) {
                    throw new IllegalArgumentException("Unknown difficulty " + value);
                }
                server.setDifficulty(difficulty, true);
                setConfig(ServerCPConfig.DIFFICULTY, difficulty.getSerializedName());
                yield "Difficulty set to " + difficulty.getSerializedName();
            }
            case "world.difficultyLocked" -> {
                // `bool(value)` is evaluated three times. An invalid value throws on the first
                // call, before the server is touched.
                server.setDifficultyLocked(bool(value));
                setConfig(ServerCPConfig.DIFFICULTY_LOCKED,
                        bool(value) ? ServerCPConfig.Toggle.ON : ServerCPConfig.Toggle.OFF);
                yield "Difficulty " + (bool(value) ? "locked" : "unlocked");
            }
            case "world.daylightCycle" -> {
                server.getGameRules().set(GameRules.ADVANCE_TIME, bool(value), server);
                yield "Day/night cycle " + onOff(value);
            }
            case "world.weatherCycle" -> {
                server.getGameRules().set(GameRules.ADVANCE_WEATHER, bool(value), server);
                yield "Weather cycle " + onOff(value);
            }
            case "world.time" -> {
                // The named times are ticks into a 24000-tick day, with 0 as sunrise. A numeric
                // value is clamped to 0–23999.
                long timeOfDay = switch (value) {
                    case "day" -> 1000L;
                    case "noon" -> 6000L;
                    case "sunset" -> 12000L;
                    case "night" -> 13000L;
                    case "midnight" -> 18000L;
                    case "sunrise" -> 0L;
                    default -> Mth.clamp(Long.parseLong(value), 0L, 23999L);
                };
                // Move the overworld clock forward to the next occurrence of the
                // chosen time of day, so the day counter never goes backwards.
                Holder<WorldClock> clock = overworldClock(server);
                long now = server.clockManager().getInstance(clock).totalTicks();
                // Worked example: if now = 30500, the current day starts at 24000. "noon" gives
                // 24000 + 6000 = 30000, which is earlier than now, so the next line moves it to
                // 54000. "night" gives 37000, which is used as is.
                long target = now - Math.floorMod(now, 24000L) + timeOfDay;
                if (target < now) {
                    target += 24000L;
                }
                server.clockManager().setTotalTicks(clock, target);
                // The label shows the chosen time of day, not the total tick count.
                yield "Time set to " + clock(timeOfDay);
            }
            case "world.weather" -> {
                String[] parts = value.split(":", 2);
                // The value has the form `type[:ticks]`. Without a duration, 12000 ticks are used.
                // A given duration is clamped to 20–1000000.
                int ticks = parts.length > 1 ? Mth.clamp(Integer.parseInt(parts[1]), 20, 1000000) : 12000;
                switch (parts[0]) {
                    case "clear" -> server.setWeatherParameters(ticks, 0, false, false);
                    case "rain" -> server.setWeatherParameters(0, ticks, true, false);
                    case "thunder" -> server.setWeatherParameters(0, ticks, true, true);
                    default -> throw new IllegalArgumentException("Unknown weather " + parts[0]);
                }
                // Ticks are converted to whole minutes at 1200 ticks per minute, using integer
                // division. 12000 shows "10 min", and 20 ticks shows "0 min".
                yield "Weather set to " + parts[0] + " for " + (ticks / 1200) + " min";
            }
            case "world.borderSize" -> {
                // The size is clamped to at least 1 block and at most 5.9999968E7. The label drops
                // any fraction by casting to long.
                double size = Mth.clamp(Double.parseDouble(value), 1.0, 5.9999968E7);
                server.overworld().getWorldBorder().setSize(size);
                yield "World border set to " + (long) size + " blocks";
            }
            case "world.borderCenterHere" -> {
                // Only the border centre is restricted to the Overworld, because the border
                // changed is the Overworld's.
                requireOverworld(admin);
                server.overworld().getWorldBorder().setCenter(admin.getX(), admin.getZ());
                yield "World border centred on you";
            }
            case "world.spawnHere" -> {
                // Respawn data: dimension key, block position, yaw and pitch.
                admin.level().setRespawnData(LevelData.RespawnData.of(
                        admin.level().dimension(), admin.blockPosition(),
                        admin.getYRot(), admin.getXRot()));
                yield "World spawn set to your position";
            }

            // Unknown keys end here, after the `gamerule.` and `player.` prefixes were already
            // checked.
            default -> throw new IllegalArgumentException("Unknown setting " + key);
        };
    }

    /** Handles {@code player.<uuid>.<action>} keys. */
    private static String applyPlayer(ServerPlayer admin, String key, String value) {
        // The limit of 3 keeps everything after the second dot as the action name. For example,
        // "player.<uuid>.flySpeed" gives the parts ["player", "<uuid>", "flySpeed"].
        String[] parts = key.split("\\.", 3);
        if (parts.length != 3) {
            throw new IllegalArgumentException("Bad player action");
        }
        MinecraftServer server = admin.level().getServer();
        // A malformed UUID throws from `UUID.fromString`. A well-formed UUID of a player who is
        // not online gives null, handled just below.
        ServerPlayer target = server.getPlayerList().getPlayer(UUID.fromString(parts[1]));
        if (target == null) {
            throw new IllegalArgumentException("That player is no longer online.");
        }
        String name = target.getGameProfile().name();
        // Reference comparison with the admin. The branches that refuse to act on oneself read
        // this flag.
        boolean self = target == admin;
        return switch (parts[2]) {
            case "gamemode" -> {
                // An unrecognised mode name falls back to the target's current mode, so a bad
                // value leaves the mode unchanged instead of throwing.
                GameType mode = GameType.byName(value, target.gameMode());
                target.setGameMode(mode);
                yield name + " is now in " + mode.getName();
            }
            case "flySpeed" -> {
                setFlySpeed(target, Float.parseFloat(value));
                // The label reads the speed back after clamping, so it shows the value actually
                // applied.
                yield name + "'s fly speed set to "
                        + trim(target.getAbilities().getFlyingSpeed() / ServerCPConfig.VANILLA_FLY_SPEED) + "x";
            }
            case "mayFly" -> {
                Abilities abilities = target.getAbilities();
                abilities.mayfly = bool(value);
                // Removing permission to fly also ends any flight in progress. `onUpdateAbilities`
                // then pushes the changed abilities to the player.
                if (!abilities.mayfly) {
                    abilities.flying = false;
                }
                target.onUpdateAbilities();
                yield name + (abilities.mayfly ? " can now fly" : " can no longer fly");
            }
            case "heal" -> {
                // Restores full health, puts out fire and removes every status effect.
                target.setHealth(target.getMaxHealth());
                target.clearFire();
                target.removeAllEffects();
                yield name + " healed";
            }
            case "feed" -> {
                // Food and saturation are both set to 20.
                target.getFoodData().setFoodLevel(20);
                target.getFoodData().setSaturation(20f);
                yield name + " fed";
            }
            case "teleportTo" -> {
                // An empty relative set makes the coordinates absolute. The admin keeps their own
                // yaw and pitch, and may cross dimensions into the target's level.
                admin.teleportTo(target.level(), target.getX(), target.getY(), target.getZ(),
                        Set.of(), admin.getYRot(), admin.getXRot(), true);
                yield "Teleported to " + name;
            }
            case "bring" -> {
                // The mirror of `teleportTo`: the target moves to the admin's position and keeps
                // their own facing.
                target.teleportTo(admin.level(), admin.getX(), admin.getY(), admin.getZ(),
                        Set.of(), target.getYRot(), target.getXRot(), true);
                yield name + " teleported to you";
            }
            case "clearInventory" -> {
                target.getInventory().clearContent();
                // Pushes the emptied slots to the target's open container menu.
                target.containerMenu.broadcastChanges();
                yield name + "'s inventory cleared";
            }
            case "kill" -> {
                target.kill(target.level());
                yield name + " killed";
            }
            case "op" -> {
                if (self) {
                    throw new IllegalArgumentException("You can't change your own operator status here.");
                }
                if (bool(value)) {
                    server.getPlayerList().op(target.nameAndId());
                } else {
                    server.getPlayerList().deop(target.nameAndId());
                }
                // Refreshed after the op change, as in the `op.add` and `op.remove` branches of
                // `apply`.
                VanishManager.refreshViewer(target);
                yield name + (bool(value) ? " is now an operator" : " is no longer an operator");
            }
            // --- Vanish ----------------------------------------------------
            case "vanish" -> {
                VanishManager.setVanished(target, bool(value));
                yield name + (bool(value) ? " is now vanished" : " is visible again");
            }
            // --- Inventory viewing -----------------------------------------
            case "inventory" -> {
                if (self) {
                    throw new IllegalArgumentException("That's your own inventory.");
                }
                // Viewing is refused on oneself. Otherwise `InventoryViewer` opens the target's
                // inventory for the admin.
                InventoryViewer.openInventory(admin, target);
                yield "Viewing " + name + "'s inventory";
            }
            case "enderChest" -> {
                if (self) {
                    throw new IllegalArgumentException("Open your own ender chest instead.");
                }
                InventoryViewer.openEnderChest(admin, target);
                yield "Viewing " + name + "'s ender chest";
            }
            // --- Mute ------------------------------------------------------
            case "mute" -> {
                if (self) {
                    throw new IllegalArgumentException("You can't mute yourself.");
                }
                // The value is "minutes\nreason". For example, "15\nspam" mutes for 15 minutes
                // with the reason "spam", and "0" mutes with no expiry.
                Timed mute = Timed.parse(value);
                MuteManager.mute(target, admin.getGameProfile().name(), mute.minutes(), mute.reason());
                yield name + " muted " + Durations.length(mute.minutes());
            }
            case "unmute" -> {
                // The panel labels this in `applyPlayer`, so the result of `MuteManager.unmute` is
                // not used here, unlike the `unmute` key in `apply`.
                MuteManager.unmute(target.getUUID());
                target.sendSystemMessage(Component.literal("You can chat again.")
                        .withStyle(ChatFormatting.GREEN));
                yield name + " unmuted";
            }
            // --- Give item -------------------------------------------------
            case "give" -> {
                // The value is "itemId\namount". Without a second line, the amount defaults to
                // "1".
                String[] give = value.split("\n", 2);
                yield give(target, give[0].trim(), give.length > 1 ? give[1].trim() : "1");
            }
            // --- Moderation notes -------------------------------------------
            case "note" -> {
                String text = value.trim();
                if (text.isEmpty()) {
                    throw new IllegalArgumentException("Write a note first.");
                }
                // The text is trimmed before both checks, so surrounding whitespace neither counts
                // toward the length nor passes as a note.
                if (text.length() > PlayerNotes.MAX_LENGTH) {
                    throw new IllegalArgumentException("That note is too long.");
                }
                PlayerNotes.add(target.getUUID(), admin.getGameProfile().name(), text);
                yield "Note added to " + name;
            }
            // --- Kick / ban ------------------------------------------------
            case "kick" -> {
                if (self) {
                    throw new IllegalArgumentException("You can't kick yourself.");
                }
                target.connection.disconnect(
                        Component.literal(value.isBlank() ? "Kicked by an operator." : value));
                yield name + " kicked";
            }
            case "ban" -> {
                if (self) {
                    throw new IllegalArgumentException("You can't ban yourself.");
                }
                // value = duration minutes \n reason
                Timed ban = Timed.parse(value);
                banProfile(admin, target.nameAndId(), ban);
                yield name + " banned " + Durations.length(ban.minutes());
            }
            case "banIp" -> {
                if (self) {
                    throw new IllegalArgumentException("You can't ban yourself.");
                }
                Timed ban = Timed.parse(value);
                // The address is read before `banProfile` disconnects the target.
                String ip = target.getIpAddress();
                server.getPlayerList().getIpBans().add(new IpBanListEntry(
                        ip, null, admin.getGameProfile().name(), ban.expires(), ban.reasonOrNull()));
                banProfile(admin, target.nameAndId(), ban);
                // Also kick anyone else currently sharing the address.
                for (ServerPlayer p : server.getPlayerList().getPlayers().toArray(ServerPlayer[]::new)) {
                    if (p != admin && p.getIpAddress().equals(ip)) {
                        p.connection.disconnect(banMessage(ban));
                    }
                }
                yield name + " and their IP banned " + Durations.length(ban.minutes());
            }
            default -> throw new IllegalArgumentException("Unknown player action");
        };
    }

    /**
     * Adds {@code amountText} of the item {@code id} to {@code target}'s
     * inventory; whatever doesn't fit is dropped for them to pick up.
     */
    private static String give(ServerPlayer target, String id, String amountText) {
        // `tryParse` returns null for a malformed id. A well-formed id that is not registered also
        // ends as null, and air is rejected too.
        Identifier location = Identifier.tryParse(id);
        Item item = location == null
                ? null
                : BuiltInRegistries.ITEM.getOptional(location).orElse(null);
        if (item == null || item == Items.AIR) {
            throw new IllegalArgumentException("Unknown item: " + id);
        }

        int amount;
        try {
            amount = amountText.isEmpty() ? 1 : Integer.parseInt(amountText);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("The amount must be a number.");
        }
        int maxStack = new ItemStack(item).getMaxStackSize();
        // The upper limit is 100 full stacks. A 64-stack item allows 6400, and a 16-stack item
        // allows 1600.
        if (amount < 1 || amount > maxStack * 100) {
            throw new IllegalArgumentException("The amount must be between 1 and "
                    + maxStack * 100 + ".");
        }

        int remaining = amount;
        // Worked example: 150 of a 64-stack item gives the stacks 64, 64 and 22.
        while (remaining > 0) {
            ItemStack stack = new ItemStack(
                    item, Math.min(maxStack, remaining));
            // The count is subtracted before `add` because `add` shrinks the stack by what fits.
            // Whatever is still in the stack afterwards is dropped.
            remaining -= stack.getCount();
            target.getInventory().add(stack);
            if (!stack.isEmpty()) {
                // The leftover is dropped with no pickup delay and its pickup target set to the
                // recipient.
                ItemEntity drop = target.drop(
                        stack, false, Prediction.SERVER_ONLY);
                if (drop != null) {
                    drop.setNoPickUpDelay();
                    drop.setTarget(target.getUUID());
                }
            }
        }

        target.level().playSound(null, target.getX(), target.getY(), target.getZ(),
                SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS,
                0.2f, ((target.getRandom().nextFloat() - target.getRandom().nextFloat()) * 0.7f + 1.0f) * 2.0f);
        target.containerMenu.broadcastChanges();

        // A fresh single stack supplies the item's display name, because the stacks above may have
        // been emptied by `add`.
        return "Gave " + amount + " " + new ItemStack(item).getHoverName().getString()
                + " to " + target.getGameProfile().name();
    }

    /** A duration in minutes (0 = no expiry) plus an optional free-text reason. */
    private record Timed(long minutes, String reason) {
        /**
         * The first line is the duration in minutes and anything after the first newline is the
         * reason. Negative durations become 0, and an empty or non-numeric first line throws "Bad
         * duration".
         */
        static Timed parse(String value) {
            String[] parts = value.split("\n", 2);
            long minutes;
            try {
                minutes = Math.max(0L, Long.parseLong(parts[0].trim()));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Bad duration");
            }
            return new Timed(minutes, parts.length > 1 ? parts[1].trim() : "");
        }

        @Nullable Date expires() {
            // Returns null for 0, which marks the ban as permanent. For 30 minutes the expiry is
            // now plus 1,800,000 ms.
            return minutes > 0 ? new Date(System.currentTimeMillis() + minutes * 60_000L) : null;
        }

        @Nullable String reasonOrNull() {
            // An empty reason becomes null, so the ban entry gets no reason of its own.
            return reason.isEmpty() ? null : reason;
        }
    }

    /**
     * Adds a user-ban entry naming the admin as source, then disconnects the player if they are
     * online. This serves both banning by name and banning an online player.
     */
    private static void banProfile(ServerPlayer admin, NameAndId profile, Timed ban) {
        PlayerList players = admin.level().getServer().getPlayerList();
        players.getBans().add(new UserBanListEntry(profile, null,
                admin.getGameProfile().name(), ban.expires(), ban.reasonOrNull()));
        ServerPlayer online = players.getPlayer(profile.id());
        if (online != null) {
            online.connection.disconnect(banMessage(ban));
        }
    }

    /**
     * A permanent ban with no reason reads "You are banned from this server.". A timed ban inserts
     * the duration text before the period, and a reason is added on a new line.
     */
    private static Component banMessage(Timed ban) {
        return Component.literal("You are banned from this server"
                + (ban.minutes() > 0 ? " " + Durations.length(ban.minutes()) : "") + "."
                + (ban.reason().isEmpty() ? "" : "\nReason: " + ban.reason()));
    }

    /**
     * Resolves a name to a profile. Online players resolve first; everyone
     * else via the server's name → id cache.
     */
    private static NameAndId profile(MinecraftServer server, String name) {
        // Surrounding whitespace is trimmed before both lookups.
        String trimmed = name.trim();
        if (trimmed.isEmpty()) {
            throw new IllegalArgumentException("Enter a player name.");
        }
        ServerPlayer online = server.getPlayerList().getPlayerByName(trimmed);
        if (online != null) {
            return online.nameAndId();
        }
        // An offline player is found only if the cache already holds their name. Otherwise the
        // action fails as an unknown player.
        return server.services().nameToIdCache().get(trimmed)
                .orElseThrow(() -> new IllegalArgumentException("Unknown player " + trimmed));
    }

    /** Refreshes the vanish view of the profile's player, if they are online. */
    private static void refreshViewer(MinecraftServer server, NameAndId profile) {
        ServerPlayer target = server.getPlayerList().getPlayer(profile.id());
        if (target != null) {
            VanishManager.refreshViewer(target);
        }
    }

    private static void requireOverworld(ServerPlayer admin) {
        // Dimension keys are compared by reference.
        if (admin.level().dimension() != Level.OVERWORLD) {
            throw new IllegalArgumentException("Stand in the Overworld to do that.");
        }
    }

    private static void setFlySpeed(ServerPlayer player, float speed) {
        // The speed is clamped to [0.005, 1], and the new abilities are then sent to the player.
        player.getAbilities().setFlyingSpeed(Mth.clamp(speed, 0.005f, 1f));
        player.onUpdateAbilities();
    }

    private static String setGameRule(MinecraftServer server, String id, String value) {
        // Searches every rule the server offers for an exact id match. An unknown id throws before
        // anything is set.
        GameRule<?> rule = server.getGameRules().availableRules()
                .filter(r -> r.id().equals(id))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown game rule " + id));
        setRule(server, rule, value.trim());
        // The label reads the rule back as stored, rather than echoing the input.
        return id + " = " + server.getGameRules().getAsString(rule);
    }

    @SuppressWarnings("unchecked")
    private static <T> void setRule(MinecraftServer server, GameRule<T> rule, String value) {
        if (rule.valueClass() == Boolean.class) {
            // The result is discarded. This call only rejects values other than true or false, in
            // any case, with the shared "Expected true/false" message before the rule's own parser
            // runs.
            bool(value);
        }
        // A value the rule's parser rejects becomes an `IllegalArgumentException` naming the rule
        // and the value.
        T parsed = rule.deserialize(value).getOrThrow(
                error -> new IllegalArgumentException("Invalid value for " + rule.id() + ": " + value));
        server.getGameRules().set(rule, parsed, server);
    }

    public static Holder<WorldClock> overworldClock(MinecraftServer server) {
        // Reads the default clock of the Overworld's dimension type. If that type has none, the
        // time cannot be set.
        return server.overworld().dimensionTypeRegistration().value().defaultClock()
                .orElseThrow(() -> new IllegalArgumentException("The Overworld has no day/night clock."));
    }

    public static void setAllowFlight(MinecraftServer server, boolean on) {
        // Only a dedicated server exposes the allow-flight setting, so any other server type
        // throws.
        if (server instanceof DedicatedServer dedicated) {
            dedicated.setAllowFlight(on);
        } else {
            throw new IllegalArgumentException("Flight can only be toggled on a dedicated server.");
        }
    }

    /** Sets the option and saves the config file. */
    private static <T> void setConfig(ModConfigSpec.ConfigValue<T> option, T value) {
        // Every call writes the whole config file. Each panel change is therefore saved as soon as
        // it is applied.
        option.set(value);
        ServerCPConfig.SPEC.save();
    }

    private static boolean bool(String value) {
        // Matching ignores case, so "TRUE" and "False" are accepted. Anything else, including "1"
        // or "on", throws.
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        throw new IllegalArgumentException("Expected true/false");
    }

    private static String onOff(String value) {
        // Calls `bool` again, so it throws on the same invalid input.
        return bool(value) ? "ON" : "OFF";
    }

    private static String trim(double v) {
        // Whole numbers print with no decimals, so 2.0 becomes "2". Other values print with one
        // decimal place in the default locale, so 1.25 becomes "1.3".
        return v == Math.floor(v) ? String.valueOf((long) v) : String.format("%.1f", v);
    }

    /** Formats a day time (0 = sunrise) as an in-game HH:MM. */
    public static String clock(long timeOfDay) {
        // Ticks are wrapped into one day first. Tick 0 is 06:00 and every 1000 ticks is one hour.
        // For example, 6000 gives 12:00, 18000 gives (18 + 6) % 24 = 00:00, and 1500 gives 07:30.
        long t = Math.floorMod(timeOfDay, 24000L);
        return String.format("%02d:%02d", (t / 1000 + 6) % 24, (t % 1000) * 60 / 1000);
    }
}
