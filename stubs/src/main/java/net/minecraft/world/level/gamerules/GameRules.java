// Stand-in for Minecraft's GameRules: the registered rules and one world's values for them.
package net.minecraft.world.level.gamerules;

import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;

public final class GameRules {
    private static final List<GameRule<?>> RULES = new ArrayList<>();

    public static final GameRule<Boolean> PVP = bool("pvp", GameRuleCategory.PLAYER, true);
    public static final GameRule<Boolean> KEEP_INVENTORY = bool("keep_inventory", GameRuleCategory.PLAYER, false);
    public static final GameRule<Integer> SPAWN_RADIUS = integer("spawn_radius", GameRuleCategory.PLAYER, 10, 0, 1000);
    public static final GameRule<Integer> MAX_ENTITY_CRAMMING = integer("max_entity_cramming", GameRuleCategory.MOBS, 24, 0, Integer.MAX_VALUE);
    public static final GameRule<Boolean> ADVANCE_TIME = bool("advance_time", GameRuleCategory.UPDATES, true);
    public static final GameRule<Boolean> ADVANCE_WEATHER = bool("advance_weather", GameRuleCategory.UPDATES, true);
    // Left out of the stand-in's language file, as a rule from a mod without translations would be.
    public static final GameRule<Integer> RANDOM_TICK_SPEED = integer("random_tick_speed", GameRuleCategory.UPDATES, 3, 0, 4096);
    public static final GameRule<Boolean> SHOW_DEATH_MESSAGES = bool("show_death_messages", GameRuleCategory.CHAT, true);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    private static GameRule<Boolean> bool(String id, GameRuleCategory category, boolean value) {
        return register(new GameRule<>(id, category, Boolean.class, value, s -> s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")
                ? DataResult.success(Boolean.parseBoolean(s)) : DataResult.error(() -> "Not a boolean: " + s)));
    }

    private static GameRule<Integer> integer(String id, GameRuleCategory category, int value, int min, int max) {
        return register(new GameRule<>(id, category, Integer.class, value, s -> {
            try {
                int v = Integer.parseInt(s);
                return v >= min && v <= max ? DataResult.success(v) : DataResult.error(() -> v + " is outside " + min + "-" + max);
            } catch (NumberFormatException e) {
                return DataResult.error(() -> "Not a number: " + s);
            }
        }));
    }

    private static <T> GameRule<T> register(GameRule<T> rule) {
        RULES.add(rule);
        return rule;
    }

    public Stream<GameRule<?>> availableRules() {
        return RULES.stream();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue());
    }

    /** The server is where a rule change would be announced; nothing in this stand-in listens for it. */
    public <T> void set(GameRule<T> rule, T value, MinecraftServer server) {
        values.put(rule, value);
    }

    /** Sets a rule from its text form, as the world's level.json holds it. */
    public <T> void setFromString(GameRule<T> rule, String text) {
        values.put(rule, rule.deserialize(text).getOrThrow(IllegalArgumentException::new));
    }

    public <T> String getAsString(GameRule<T> rule) {
        return rule.serialize(get(rule));
    }
}
