// Stand-in for NeoForge's ModConfigSpec: typed, validated TOML config values (night-config does the file work).
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.annotation.Nullable;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final List<String[]> sections;
    @Nullable
    private CommentedFileConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values, List<String[]> sections) {
        this.values = values;
        this.sections = sections;
    }

    public boolean isLoaded() {
        return config != null;
    }

    /** Reads the file (created when missing), puts defaults where a value is missing or invalid, and writes it back. */
    public void load(Path file) {
        CommentedFileConfig loaded = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
        loaded.load();
        for (String[] section : sections) {
            loaded.setComment(Arrays.asList(section[0].split("\\.")), section[1]);
        }
        for (ConfigValue<?> value : values) {
            Object raw = loaded.get(value.path);
            // An out-of-range number is reset to the default here, and keys the spec does not
            // define stay in the file; NeoForge's correction clamps numbers into the range and
            // removes such keys.
            if (raw == null || !value.valid(raw)) loaded.set(value.path, value.storedDefault());
            if (value.comment != null) loaded.setComment(value.path, value.comment);
        }
        loaded.save();
        config = loaded;
    }

    public void unload() {
        if (config != null) config.close();
        config = null;
    }

    public void save() {
        if (config == null) throw new IllegalStateException("Config not loaded");
        config.save();
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String[]> sections = new ArrayList<>();
        private final List<String> path = new ArrayList<>();
        @Nullable
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) sections.add(new String[] {String.join(".", path), comment});
            comment = null;
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        private <T, V extends ConfigValue<T>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> path(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return full;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return define(name, defaultValue, o -> o != null && defaultValue.getClass().isInstance(o));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(path(name), defaultValue, take(), validator, o -> (T) o, o -> o));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, take()));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, take(), min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, take(), min, max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return add(new EnumValue<>(path(name), defaultValue, take()));
        }

        @Nullable
        private String take() {
            String c = comment;
            comment = null;
            return c;
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values), List.copyOf(sections));
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    /** One value: its path, default and validator, and how it is stored in the file. */
    public static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        @Nullable
        final String comment;
        private final Predicate<Object> validator;
        private final Function<Object, T> read;
        private final Function<T, Object> write;
        ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, @Nullable String comment, Predicate<Object> validator,
                Function<Object, T> read, Function<T, Object> write) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.validator = validator;
            this.read = read;
            this.write = write;
        }

        boolean valid(Object raw) {
            try {
                return validator.test(raw);
            } catch (RuntimeException e) {
                return false;
            }
        }

        Object storedDefault() {
            return write.apply(defaultValue);
        }

        private CommentedFileConfig config() {
            if (spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded");
            return spec.config;
        }

        public T get() {
            // Reads the loaded file on every call, where NeoForge caches the value until the
            // config reloads.
            return read.apply(config().get(path));
        }

        public void set(T value) {
            config().set(path, write.apply(value));
        }

        public T getDefault() {
            return defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, @Nullable String comment) {
            super(path, defaultValue, comment, o -> o instanceof Boolean, o -> (Boolean) o, b -> b);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, @Nullable String comment, int min, int max) {
            super(path, defaultValue, comment, o -> o instanceof Number n && n.longValue() == n.doubleValue()
                    && n.longValue() >= min && n.longValue() <= max, o -> ((Number) o).intValue(), i -> i);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, @Nullable String comment, double min, double max) {
            super(path, defaultValue, comment, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    o -> ((Number) o).doubleValue(), d -> d);
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(List<String> path, E defaultValue, @Nullable String comment) {
            super(path, defaultValue, comment, o -> Enum.valueOf(defaultValue.getDeclaringClass(), o.toString()) != null,
                    o -> Enum.valueOf(defaultValue.getDeclaringClass(), o.toString()), Enum::name);
        }
    }
}
