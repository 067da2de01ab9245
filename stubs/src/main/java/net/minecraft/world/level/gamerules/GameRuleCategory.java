// Stand-in for Minecraft's GameRuleCategory: the group a game rule is listed under.
package net.minecraft.world.level.gamerules;

import net.minecraft.resources.Identifier;

public record GameRuleCategory(Identifier id) {
    public static final GameRuleCategory PLAYER = new GameRuleCategory(Identifier.withDefaultNamespace("player"));
    public static final GameRuleCategory MOBS = new GameRuleCategory(Identifier.withDefaultNamespace("mobs"));
    public static final GameRuleCategory UPDATES = new GameRuleCategory(Identifier.withDefaultNamespace("updates"));
    public static final GameRuleCategory CHAT = new GameRuleCategory(Identifier.withDefaultNamespace("chat"));
}
