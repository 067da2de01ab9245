/*
 * Holds every mute as persistent server data, keyed by player UUID in an insertion-ordered map. On
 * save, each map entry is flattened into a record and the list is stored under "mutes". On load,
 * the list is read back into a fresh map.
 */
package com.galnetec.nutecservercp.server.mute;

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

/** All mutes, keyed by player UUID. */
public class MuteData extends SavedData {
    /**
     * Times are epoch milliseconds; an until of 0 or less means no end. With until=5000, now=5000
     * is already expired.
     */
    public record Mute(String name, String reason, String source, long created, long until) {
        public boolean expired(long now) {
            return until > 0 && now >= until;
        }
    }

    /**
     * Flattens a UUID and its Mute into one record so all six fields serialize side by side.
     */
    private record Entry(UUID uuid, Mute mute) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                UUIDUtil.CODEC.fieldOf("uuid").forGetter(Entry::uuid),
                Codec.STRING.fieldOf("name").forGetter(e -> e.mute.name),
                Codec.STRING.fieldOf("reason").forGetter(e -> e.mute.reason),
                Codec.STRING.fieldOf("source").forGetter(e -> e.mute.source),
                Codec.LONG.fieldOf("created").forGetter(e -> e.mute.created),
                Codec.LONG.fieldOf("until").forGetter(e -> e.mute.until)
        ).apply(i, (uuid, name, reason, source, created, until) ->
                new Entry(uuid, new Mute(name, reason, source, created, until))));
    }

    /**
     * Converts between the stored entry list and the map; if two entries share a UUID, the later
     * one wins.
     */
    private static final Codec<MuteData> CODEC = Entry.CODEC.listOf().fieldOf("mutes").codec()
            .xmap(MuteData::fromEntries, MuteData::toEntries);
    /**
     * Saved under nutecservercp:mutes; MuteData::new supplies an empty map when nothing is stored
     * yet.
     */
    public static final SavedDataType<MuteData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("nutecservercp", "mutes"), MuteData::new, CODEC);

    /**
     * Package-private so MuteManager edits it directly; every change must be followed by setDirty
     * or it won't be saved.
     */
    final Map<UUID, Mute> mutes = new LinkedHashMap<>();

    private static MuteData fromEntries(List<Entry> entries) {
        MuteData data = new MuteData();
        for (Entry entry : entries) {
            data.mutes.put(entry.uuid(), entry.mute());
        }
        return data;
    }

    private List<Entry> toEntries() {
        return mutes.entrySet().stream().map(e -> new Entry(e.getKey(), e.getValue())).toList();
    }
}
