// Stand-in for Brigadier's CommandContextBuilder: the source, nodes and arguments gathered while parsing.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Unlike Brigadier, withNode here parses a typed node's text into its argument itself, and build
 * hands the context no command, nodes or range.
 */
public class CommandContextBuilder<S> {
    private final S source;
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    @Nullable
    private Command<S> command;

    public CommandContextBuilder(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    public List<ParsedCommandNode<S>> getNodes() {
        return nodes;
    }

    @Nullable
    public Command<S> getCommand() {
        return command;
    }

    public CommandContextBuilder<S> withNode(CommandNode<S> node, String text) {
        nodes.add(new ParsedCommandNode<>(node));
        if (node.getType() != null) arguments.put(node.getName(), node.getType().parse(text));
        command = node.getCommand();
        return this;
    }

    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, Map.copyOf(arguments));
    }
}
