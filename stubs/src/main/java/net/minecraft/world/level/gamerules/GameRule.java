// Stand-in for Minecraft's GameRule: a named, typed world rule with its default and text form.
package net.minecraft.world.level.gamerules;

import com.mojang.serialization.DataResult;

import java.util.function.Function;

import net.minecraft.resources.Identifier;

public final class GameRule<T> {
    private final String id;
    private final GameRuleCategory category;
    private final Class<T> valueClass;
    private final T defaultValue;
    private final Function<String, DataResult<T>> parser;

    GameRule(String id, GameRuleCategory category, Class<T> valueClass, T defaultValue, Function<String, DataResult<T>> parser) {
        this.id = id;
        this.category = category;
        this.valueClass = valueClass;
        this.defaultValue = defaultValue;
        this.parser = parser;
    }

    public String id() {
        return id;
    }

    public String getDescriptionId() {
        return Identifier.withDefaultNamespace(id).toLanguageKey("gamerule");
    }

    public GameRuleCategory category() {
        return category;
    }

    public Class<T> valueClass() {
        return valueClass;
    }

    public T defaultValue() {
        return defaultValue;
    }

    public DataResult<T> deserialize(String text) {
        return parser.apply(text);
    }

    public String serialize(T value) {
        return String.valueOf(value);
    }
}
