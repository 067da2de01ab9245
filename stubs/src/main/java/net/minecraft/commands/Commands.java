// Stand-in for Minecraft's Commands: the server's command dispatcher, the chat commands, and running a line.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.CommandEvent;

import org.slf4j.Logger;

public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        for (String name : new String[] {"msg", "tell", "w"}) {
            dispatcher.register(literal(name).then(argument("targets", StringArgumentType.word())
                    .then(argument("message", StringArgumentType.greedyString()).executes(Commands::privateMessage))));
        }
        dispatcher.register(literal("me").then(argument("action", StringArgumentType.greedyString())
                .executes(c -> broadcast(c, "chat.type.emote", "action"))));
        dispatcher.register(literal("say").requires(s -> s.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(argument("message", StringArgumentType.greedyString())
                        .executes(c -> broadcast(c, "chat.type.announcement", "message"))));
        // Teams aren't modelled, so nobody is on one: the team commands fail as they do for a player without a team.
        for (String name : new String[] {"teammsg", "tm"}) {
            dispatcher.register(literal(name).then(argument("message", StringArgumentType.greedyString()).executes(c -> {
                throw new CommandSyntaxException("You must be on a team to message your team");
            })));
        }
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a command line, with or without its leading slash. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        performCommand(dispatcher.parse(line, source));
    }

    /** Posts CommandEvent first; a cancelled command doesn't run, and failures are reported to the source. */
    public void performCommand(ParseResults<CommandSourceStack> parse) {
        CommandEvent event = NeoForge.EVENT_BUS.post(new CommandEvent(parse));
        if (event.isCanceled()) return;
        CommandSourceStack source = event.getParseResults().getContext().getSource();
        try {
            dispatcher.execute(event.getParseResults());
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            LOGGER.error("Command failed", e);
            source.sendFailure(Component.translatable("command.failed"));
        }
    }

    private static int privateMessage(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        CommandSourceStack source = c.getSource();
        List<ServerPlayer> targets = EntitySelector.parse(StringArgumentType.getString(c, "targets")).findPlayers(source);
        if (targets.isEmpty()) throw new CommandSyntaxException("No player was found");
        String message = StringArgumentType.getString(c, "message");
        for (ServerPlayer target : targets) {
            // Both lines are only grey in this stub, while Minecraft shows direct messages grey
            // and italic.
            target.sendSystemMessage(Component.translatable("commands.message.display.incoming", source.getDisplayName(), message)
                    .withStyle(ChatFormatting.GRAY));
            source.sendSystemMessage(Component.translatable("commands.message.display.outgoing", target.getDisplayName(), message)
                    .withStyle(ChatFormatting.GRAY));
        }
        return targets.size();
    }

    private static int broadcast(CommandContext<CommandSourceStack> c, String key, String argument) {
        c.getSource().getServer().getPlayerList().broadcastSystemMessage(
                Component.translatable(key, c.getSource().getDisplayName(), StringArgumentType.getString(c, argument)), false);
        return 1;
    }
}
