// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which rights, and where replies go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    @Nullable
    private final Entity entity;
    private final ServerLevel level;
    private final Vec3 position;
    private final PermissionSet permissions;
    private final Component displayName;

    public CommandSourceStack(MinecraftServer server, @Nullable Entity entity, ServerLevel level, Vec3 position,
            PermissionSet permissions, Component displayName) {
        this.server = server;
        this.entity = entity;
        this.level = level;
        this.position = position;
        this.permissions = permissions;
        this.displayName = displayName;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    @Nullable
    public Entity getEntity() {
        return entity;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public Component getDisplayName() {
        return displayName;
    }

    /** To the player running the command, or to the console when no entity does. */
    public void sendSystemMessage(Component message) {
        if (entity instanceof ServerPlayer player) player.sendSystemMessage(message);
        else if (entity == null) server.sendSystemMessage(message);
    }

    /** The reply goes to the source; with {@code broadcastToAdmins} other operators see it too, grey. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        sendSystemMessage(text);
        if (!broadcastToAdmins) return;
        // The note is only grey here, not grey and italic as in Minecraft, and neither the
        // sendCommandFeedback nor the logAdminCommands game rule is checked.
        Component note = Component.translatable("chat.type.admin", displayName, text).withStyle(ChatFormatting.GRAY);
        for (ServerPlayer op : server.getPlayerList().getPlayers()) {
            if (op != entity && op.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) op.sendSystemMessage(note);
        }
        if (entity != null) server.sendSystemMessage(note);
    }

    public void sendFailure(Component message) {
        sendSystemMessage(message.copy().withStyle(ChatFormatting.RED));
    }
}
