// Stand-in for Minecraft's player name to id cache: names seen on this server, case-insensitively.
package net.minecraft.server.players;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class NameToIdCache {
    private final Map<String, NameAndId> byName = new HashMap<>();

    public Optional<NameAndId> get(String name) {
        return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT)));
    }

    public void add(NameAndId profile) {
        byName.put(profile.name().toLowerCase(Locale.ROOT), profile);
    }
}
