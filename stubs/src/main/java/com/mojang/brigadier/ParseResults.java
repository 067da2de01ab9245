// Stand-in for Brigadier's ParseResults: the nodes matched for an input and where matching stopped.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;

public final class ParseResults<S> {
    private final CommandContextBuilder<S> context;
    final String input;
    final int cursor;

    ParseResults(CommandContextBuilder<S> context, String input, int cursor) {
        this.context = context;
        this.input = input;
        this.cursor = cursor;
    }

    public CommandContextBuilder<S> getContext() {
        return context;
    }

    /** The input left unmatched; empty when the whole line parsed. */
    public String getRemaining() {
        return input.substring(cursor);
    }
}
