// Stand-in for Minecraft's StoredUserList: entries keyed by user (whitelist, operators, bans); expired ones drop out.
package net.minecraft.server.players;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

public class StoredUserList<K, V extends StoredUserEntry<K>> {
    private final Function<K, String> keyOf;
    private final Map<String, V> map = new LinkedHashMap<>();

    public StoredUserList(Function<K, String> keyOf) {
        this.keyOf = keyOf;
    }

    /**
     * Entries live only in memory, while Minecraft's lists also write themselves to their JSON
     * file on each change.
     */
    public void add(V entry) {
        map.put(keyOf.apply(entry.getUser()), entry);
    }

    @Nullable
    public V get(K user) {
        removeExpired();
        return map.get(keyOf.apply(user));
    }

    public boolean contains(K user) {
        return get(user) != null;
    }

    public void remove(K user) {
        map.remove(keyOf.apply(user));
    }

    public void remove(StoredUserEntry<K> entry) {
        remove(entry.getUser());
    }

    public Collection<V> getEntries() {
        removeExpired();
        return List.copyOf(map.values());
    }

    private void removeExpired() {
        map.values().removeIf(StoredUserEntry::hasExpired);
    }
}
