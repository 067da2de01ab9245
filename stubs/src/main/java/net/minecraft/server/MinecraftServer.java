// Stand-in for Minecraft's MinecraftServer: levels, players, rules, time, weather, saved data, commands and the
// tick loop, run by the caller one tick at a time.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.status.ServerStatus;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.NameToIdCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.ServerOpListEntry;
import net.minecraft.world.Difficulty;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

public abstract class MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final WorldData worldData = new WorldData();
    private final ServerClockManager clockManager = new ServerClockManager();
    private final ServerTickRateManager tickRateManager = new ServerTickRateManager();
    private final Services services = new Services(new NameToIdCache());
    private final DimensionDataStorage dataStorage;
    private final List<Component> consoleMessages = new ArrayList<>();
    private final long[] tickTimesNanos = new long[100];
    private final Random random = new Random();
    private final Commands commands = new Commands();
    private boolean running;
    private boolean ticking;
    private int tickCount;
    private String motd = "A Minecraft Server";
    private int maxPlayers = 20;
    private int playerIdleTimeout;
    private boolean usingWhitelist;
    private boolean enforceWhitelist;
    protected boolean allowFlight;

    protected MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.dataStorage = new DimensionDataStorage(worldDir.resolve("data"));
    }

    public abstract boolean isDedicatedServer();

    /** Creates the levels, loads the world's server configs, registers commands and posts ServerStartedEvent. */
    public void start() {
        try {
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Holder<WorldClock> clock = Holder.direct(new WorldClock(Identifier.withDefaultNamespace("overworld")));
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, Holder.direct(new DimensionType(true, Optional.of(clock)))));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, Holder.direct(new DimensionType(false, Optional.empty()))));
        levels.put(Level.END, new ServerLevel(this, Level.END, Holder.direct(new DimensionType(false, Optional.empty()))));
        // The Overworld's clock runs from the start, not from the first time someone reads it.
        clockManager.getInstance(clock);
        try {
            if (Files.exists(levelFile())) loadLevel(GSON.fromJson(Files.readString(levelFile()), LevelFile.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ConfigTracker.INSTANCE.loadServerConfigs(worldDir.resolve("serverconfig"));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        running = true;
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public boolean isRunning() {
        return running;
    }

    /** One tick: client packets, clocks, weather, entities and menus, between ServerTickEvent.Pre and .Post. */
    public void tickServer() {
        if (!running) return;
        long start = System.nanoTime();
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        ticking = true;
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            player.connection.tick();
        }
        ticking = false;
        // A handled packet may have halted the server: like the game's loop, it stops once that work is done.
        if (!running) {
            stopServer();
            return;
        }
        if (gameRules.get(GameRules.ADVANCE_TIME)) clockManager.tick();
        if (gameRules.get(GameRules.ADVANCE_WEATHER)) worldData.tickWeather(random);
        levels.values().forEach(ServerLevel::tick);
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) player.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        tickTimesNanos[tickCount % tickTimesNanos.length] = System.nanoTime() - start;
    }

    public void runTicks(int ticks) {
        for (int i = 0; i < ticks; i++) tickServer();
    }

    /** Outside a tick: saves, disconnects everyone, posts ServerStoppedEvent and unloads the world's server configs. */
    public void halt(boolean waitForShutdown) {
        // The argument is ignored and nothing waits, while the game's halt can block until its
        // server thread has finished.
        if (!running) return;
        running = false;
        if (!ticking) stopServer();
    }

    private void stopServer() {
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            player.connection.disconnect(Component.translatable("multiplayer.disconnect.server_shutdown"));
        }
        saveEverything(false, true, true);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ConfigTracker.INSTANCE.unloadServerConfigs();
    }

    public boolean saveEverything(boolean suppressLogs, boolean flush, boolean force) {
        if (!suppressLogs) LOGGER.info("Saving the world in {}", worldDir);
        dataStorage.saveAndJoin();
        Map<String, String> rules = new LinkedHashMap<>();
        gameRules.availableRules().forEach(rule -> rules.put(rule.id(), gameRules.getAsString(rule)));
        WorldBorder border = overworld().getWorldBorder();
        LevelFile level = new LevelFile(worldData.save(), rules, clockManager.getInstance(overworldClock()).totalTicks(),
                new double[] {border.getSize(), border.getCenterX(), border.getCenterZ()});
        try {
            // World state goes to a JSON level.json here, where the game writes level.dat in NBT.
            Files.writeString(levelFile(), GSON.toJson(level));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }

    /** What the world's level.json holds: the world data, the game rules and the Overworld's clock and border. */
    private record LevelFile(WorldData.Saved world, Map<String, String> gameRules, long dayTime, double[] border) {
    }

    private void loadLevel(LevelFile level) {
        worldData.load(level.world());
        gameRules.availableRules().filter(rule -> level.gameRules().containsKey(rule.id()))
                .forEach(rule -> gameRules.setFromString(rule, level.gameRules().get(rule.id())));
        clockManager.setTotalTicks(overworldClock(), level.dayTime());
        overworld().getWorldBorder().setSize(level.border()[0]);
        overworld().getWorldBorder().setCenter(level.border()[1], level.border()[2]);
    }

    private Path levelFile() {
        return worldDir.resolve("level.json");
    }

    private Holder<WorldClock> overworldClock() {
        return overworld().dimensionTypeRegistration().value().defaultClock().orElseThrow();
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id()).normalize();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public ServerClockManager clockManager() {
        return clockManager;
    }

    public ServerTickRateManager tickRateManager() {
        return tickRateManager;
    }

    public Services services() {
        return services;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console: every right, messages to {@link #getConsoleMessages()}. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, overworld(), Vec3.ZERO, PermissionSet.ALL, Component.literal("Server"));
    }

    /** A message to the console: logged and kept. */
    public void sendSystemMessage(Component message) {
        LOGGER.info(message.getString());
        // The game only logs console messages; keeping them in a list is extra here.
        consoleMessages.add(message);
    }

    public List<Component> getConsoleMessages() {
        return consoleMessages;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** The mean duration of the last 100 ticks (fewer before 100 have run). */
    public long getAverageTickTimeNanos() {
        int n = Math.min(tickCount, tickTimesNanos.length);
        long total = 0;
        for (long t : tickTimesNanos) total += t;
        return n == 0 ? 0 : total / n;
    }

    public String getServerVersion() {
        // A fixed string, where the game returns its release name.
        return "stand-in";
    }

    public int getPlayerCount() {
        return playerList.getPlayerCount();
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public void setMaxPlayers(int maxPlayers) {
        this.maxPlayers = maxPlayers;
    }

    public String getMotd() {
        return motd;
    }

    public void setMotd(String motd) {
        this.motd = motd;
    }

    public boolean allowFlight() {
        return allowFlight;
    }

    /** Minutes before an idle player is kicked; 0 never. */
    public int playerIdleTimeout() {
        return playerIdleTimeout;
    }

    public void setPlayerIdleTimeout(int minutes) {
        playerIdleTimeout = minutes;
    }

    /** A locked difficulty only changes when forced. */
    public void setDifficulty(Difficulty difficulty, boolean force) {
        // Players are not sent the new difficulty here, unlike the game, which also updates mob
        // spawning and sends each player the change.
        if (force || !worldData.isDifficultyLocked()) worldData.setDifficulty(difficulty);
    }

    public void setDifficultyLocked(boolean locked) {
        // No player is told of the lock here, where the game sends each player the change.
        worldData.setDifficultyLocked(locked);
    }

    public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {
        worldData.setWeather(clearTime, rainTime, raining, thundering);
    }

    public boolean isUsingWhitelist() {
        return usingWhitelist;
    }

    public void setUsingWhitelist(boolean using) {
        usingWhitelist = using;
    }

    public boolean isEnforceWhitelist() {
        return enforceWhitelist;
    }

    public void setEnforceWhitelist(boolean enforce) {
        enforceWhitelist = enforce;
    }

    /** With an enforced whitelist, online players who aren't on it (nor operators) are kicked. */
    public void kickUnlistedPlayers() {
        if (!enforceWhitelist || !usingWhitelist) return;
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            if (!playerList.isWhiteListed(player.nameAndId())) {
                player.connection.disconnect(Component.translatable("multiplayer.disconnect.not_whitelisted"));
            }
        }
    }

    public int operatorUserPermissionLevel() {
        // Fixed at 4, where a dedicated server in the game reads this level from its properties.
        return 4;
    }

    /** An operator's level, 0 for everyone else. */
    public int getProfilePermissions(NameAndId profile) {
        ServerOpListEntry op = playerList.getOps().get(profile);
        return op == null ? 0 : op.getLevel();
    }

    /** The server-list player count and a sample of up to 12 names. */
    public ServerStatus.Players buildPlayerStatus() {
        // Takes the first 12 players in list order, where the game picks a shuffled sample
        // starting at a random point of the list.
        List<NameAndId> sample = playerList.getPlayers().stream().limit(12).map(ServerPlayer::nameAndId).toList();
        return new ServerStatus.Players(maxPlayers, playerList.getPlayerCount(), sample);
    }

    public ServerStatus getStatus() {
        // Rebuilt on every call and holding only the MOTD and players, while the game serves a
        // cached status, refreshed every few seconds, that also carries the version and favicon.
        return new ServerStatus(Component.literal(motd), buildPlayerStatus());
    }
}
