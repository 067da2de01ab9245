// Stand-in for Minecraft's DefaultPlayerSkin: the built-in skins, one picked per player UUID.
package net.minecraft.client.resources;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.Identifier;

public final class DefaultPlayerSkin {
    private static final List<PlayerSkin> SKINS = List.of(
            skin("steve", 0xFFB4845F, 0xFF2B1D0E),
            skin("alex", 0xFFEFC39A, 0xFFD97A2B),
            skin("kai", 0xFF8D5A3B, 0xFF1B1B1B),
            skin("noor", 0xFFC68E63, 0xFF3A2418));

    private DefaultPlayerSkin() {
    }

    private static PlayerSkin skin(String name, int skinColor, int hairColor) {
        return new PlayerSkin(Identifier.withDefaultNamespace("entity/player/wide/" + name), skinColor, hairColor);
    }

    public static PlayerSkin get(UUID id) {
        // Only these four wide skins are picked from, so a UUID may get another skin than in
        // Minecraft.
        return SKINS.get(Math.floorMod(id.hashCode(), SKINS.size()));
    }
}
