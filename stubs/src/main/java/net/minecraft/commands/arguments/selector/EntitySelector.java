// Stand-in for Minecraft's EntitySelector: @a, @p, @s, @e or a player name, resolved for a source.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntitySelector {
    private final String selector;

    public EntitySelector(String selector) {
        this.selector = selector;
    }

    public static EntitySelector parse(String text) {
        return new EntitySelector(text);
    }

    public List<? extends Entity> findEntities(CommandSourceStack source) {
        return switch (selector) {
            case "@s" -> source.getEntity() == null ? List.of() : List.of(source.getEntity());
            case "@e" -> {
                List<Entity> all = new ArrayList<>();
                for (ServerLevel level : source.getServer().getAllLevels()) all.addAll(level.getAllEntities());
                yield all;
            }
            default -> findPlayers(source);
        };
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
        return switch (selector) {
            case "@a", "@e" -> new ArrayList<>(players);
            case "@s" -> source.getPlayer() == null ? List.of() : List.of(source.getPlayer());
            case "@p" -> players.stream().filter(p -> p.level() == source.getLevel())
                    .min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition().x(),
                            source.getPosition().y(), source.getPosition().z())))
                    .map(List::of).orElse(List.of());
            // Anything else, such as @r or a selector with bracketed arguments, is matched as a
            // player name, unlike Minecraft, which parses those.
            default -> players.stream().filter(p -> p.getGameProfile().name().equalsIgnoreCase(selector)).toList();
        };
    }
}
