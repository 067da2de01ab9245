/*
 * Keeps private staff notes per player UUID in a saved-data file on the server. onServerStarted
 * loads or creates the single instance into a static field, and add and entries both work through
 * it. onServerStopped clears it, so outside that window add throws and entries returns an empty
 * list. add appends the note with the current time and marks the data dirty so it gets saved.
 * entries returns the stored oldest-first list in reverse for display.
 */
package com.galnetec.nutecservercp.server.note;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.nutecservercp.network.PanelSnapshot;
import com.galnetec.nutecservercp.server.Durations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Private staff notes attached to a player. Persisted in their own saved data file and keyed by UUID.
 * Each note records the account that authored it.
 */
public class PlayerNotes extends SavedData {
    /** Longest accepted note text, in characters. */
    public static final int MAX_LENGTH = 256;

    /** A single note: when it was written, who wrote it, and the text. */
    public record Note(long time, String author, String text) {
        static final Codec<Note> CODEC = RecordCodecBuilder.create(i -> i.group(
                        Codec.LONG.fieldOf("time").forGetter(Note::time),
                        Codec.STRING.fieldOf("author").forGetter(Note::author),
                        Codec.STRING.fieldOf("text").forGetter(Note::text))
                .apply(i, Note::new));
    }

    /** A player's note history, oldest first. */
    private record Entry(UUID uuid, List<Note> notes) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                        UUIDUtil.CODEC.fieldOf("uuid").forGetter(Entry::uuid),
                        Note.CODEC.listOf().fieldOf("notes").forGetter(Entry::notes))
                .apply(i, Entry::new));
    }

    /**
     * Saves the UUID map as a list of uuid/notes entries under "players"; the xmap turns that list
     * back into a map on load and builds it from the map on save.
     */
    private static final Codec<PlayerNotes> CODEC = Entry.CODEC.listOf().fieldOf("players")
            .codec().xmap(PlayerNotes::fromEntries, PlayerNotes::toEntries);

    /**
     * PlayerNotes::new gives an empty instance when no saved file exists yet.
     */
    public static final SavedDataType<PlayerNotes> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("nutecservercp", "notes"), PlayerNotes::new, CODEC);

    @Nullable
    private static PlayerNotes data;

    /**
     * Each list is a mutable ArrayList kept in insertion order, oldest first, so add can append.
     */
    private final Map<UUID, List<Note>> notes = new HashMap<>();

    public static void onServerStarted(ServerStartedEvent event) {
        data = event.getServer().getDataStorage().computeIfAbsent(TYPE);
    }

    public static void onServerStopped(ServerStoppedEvent event) {
        data = null;
    }

    /** Append {@code text} as a new note on {@code player}. */
    public static void add(UUID player, String author, String text) {
        if (data == null) throw new IllegalStateException("The server isn't running.");
        // The first note for a player creates that player's list.
        data.notes.computeIfAbsent(player, k -> new ArrayList<>())
                .add(new Note(System.currentTimeMillis(), author, text));
        // Without setDirty the new note would not be written at the next save.
        data.setDirty();
    }

    /** {@code player}'s notes for sending to a viewer, newest first. */
    public static List<PanelSnapshot.NoteEntry> entries(UUID player) {
        if (data == null) return List.of();
        List<Note> list = data.notes.getOrDefault(player, List.of());
        List<PanelSnapshot.NoteEntry> entries = new ArrayList<>(list.size());
        // Walks the list backwards, so stored notes [a, b, c] are sent as [c, b, a].
        for (int i = list.size() - 1; i >= 0; i--) {
            Note n = list.get(i);
            entries.add(new PanelSnapshot.NoteEntry(Durations.date(n.time()), n.author(), n.text()));
        }
        return entries;
    }

    private static PlayerNotes fromEntries(List<Entry> entries) {
        PlayerNotes loaded = new PlayerNotes();
        // Wraps each decoded list in a new ArrayList so later add calls can append to it.
        for (Entry e : entries) loaded.notes.put(e.uuid(), new ArrayList<>(e.notes()));
        return loaded;
    }

    /**
     * Copies each list with List.copyOf, so the saved entries don't change if notes are added
     * afterwards.
     */
    private List<Entry> toEntries() {
        return notes.entrySet().stream()
                .map(e -> new Entry(e.getKey(), List.copyOf(e.getValue())))
                .toList();
    }
}
