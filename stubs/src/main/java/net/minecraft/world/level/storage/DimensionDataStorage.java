// Stand-in for Minecraft's DimensionDataStorage: saved data read from and written to <world>/data as JSON.
package net.minecraft.world.level.storage;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.slf4j.Logger;

public class DimensionDataStorage {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Path dataFolder;
    private final Map<Identifier, Entry<?>> cache = new LinkedHashMap<>();

    private record Entry<T extends SavedData>(SavedDataType<T> type, T data) {
        void save(Path file) throws IOException {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(type.codec().encode(data)),
                    StandardCharsets.UTF_8);
            data.setDirty(false);
        }
    }

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return ((Entry<T>) cache.computeIfAbsent(type.id(), id -> new Entry<>(type, load(type)))).data();
    }

    private <T extends SavedData> T load(SavedDataType<T> type) {
        Path file = file(type.id());
        if (Files.exists(file)) {
            try {
                return type.codec().decode(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)));
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't load saved data {}", file, e);
            }
        }
        return type.constructor().get();
    }

    /** Writes every dirty entry. */
    public void saveAndJoin() {
        // Writes each file on the calling thread, whereas Minecraft's saveAndJoin hands the writes
        // to a background pool and waits for them.
        cache.forEach((id, entry) -> {
            if (!entry.data().isDirty()) return;
            try {
                entry.save(file(id));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private Path file(Identifier id) {
        return dataFolder.resolve(id.getNamespace() + "_" + id.getPath() + ".json");
    }
}
