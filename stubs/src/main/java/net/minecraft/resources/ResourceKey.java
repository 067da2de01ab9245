// Stand-in for Minecraft's ResourceKey: an id within a registry (levels use one shared constant each).
package net.minecraft.resources;

public record ResourceKey<T>(Identifier registry, Identifier identifier) {
    public static <T> ResourceKey<T> create(Identifier registry, Identifier id) {
        return new ResourceKey<>(registry, id);
    }
}
