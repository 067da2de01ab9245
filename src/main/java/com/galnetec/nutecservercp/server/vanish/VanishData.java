package com.galnetec.nutecservercp.server.vanish;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Vanished players, keyed by UUID, with the name they last had. */
public class VanishData extends SavedData {
    /**
     * Saved form of one vanished player. Both fields are required when loading.
     */
    private record Entry(UUID uuid, String name) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                UUIDUtil.CODEC.fieldOf("uuid").forGetter(Entry::uuid),
                Codec.STRING.fieldOf("name").forGetter(Entry::name)
        ).apply(i, Entry::new));
    }

    /**
     * Saved as a list under "players". On load, a repeated UUID keeps its last entry.
     */
    private static final Codec<VanishData> CODEC = Entry.CODEC.listOf().fieldOf("players").codec()
            .xmap(VanishData::fromEntries, VanishData::toEntries);
    public static final SavedDataType<VanishData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("nutecservercp", "vanish"), VanishData::new, CODEC);

    /**
     * Keeps insertion order. VanishManager edits this map directly and must call setDirty
     * afterwards.
     */
    final Map<UUID, String> players = new LinkedHashMap<>();

    private static VanishData fromEntries(List<Entry> entries) {
        VanishData data = new VanishData();
        for (Entry entry : entries) {
            data.players.put(entry.uuid(), entry.name());
        }
        return data;
    }

    private List<Entry> toEntries() {
        return players.entrySet().stream().map(e -> new Entry(e.getKey(), e.getValue())).toList();
    }
}
