// Stand-in for Brigadier's CommandDispatcher: a command tree, parsed a word (or argument) at a time.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    /** Children the source may not use are skipped, so an unpermitted command parses like an unknown one. */
    public ParseResults<S> parse(String input, S source) {
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source);
        CommandNode<S> node = root;
        int pos = 0;
        while (pos < input.length()) {
            int start = node == root ? pos : pos + 1;
            if (node != root && input.charAt(pos) != ' ') break;
            CommandNode<S> next = null;
            int end = -1;
            // Literals win over arguments, as in the real parser.
            for (boolean literals : new boolean[] {true, false}) {
                for (CommandNode<S> child : node.getChildren()) {
                    if (child.isLiteral() != literals || !child.canUse(source)) continue;
                    end = child.match(input, start);
                    // The first matching child is taken and never backtracked; Brigadier parses
                    // each relevant child and keeps the best, so here a failing first match hides
                    // a later sibling.
                    if (end > start) {
                        next = child;
                        break;
                    }
                }
                if (next != null) break;
            }
            if (next == null) break;
            context.withNode(next, input.substring(start, end));
            node = next;
            pos = end;
        }
        return new ParseResults<>(context, input, pos);
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        CommandContextBuilder<S> context = parse.getContext();
        if (!parse.getRemaining().isEmpty()) {
            throw new CommandSyntaxException(context.getNodes().isEmpty()
                    ? "Unknown command" : "Incorrect argument for command");
        }
        if (context.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return context.getCommand().run(context.build(parse.input));
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }
}
