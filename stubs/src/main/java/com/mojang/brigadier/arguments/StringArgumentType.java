// Stand-in for Brigadier's StringArgumentType: a single word or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public int read(String input, int start) {
        int space = input.indexOf(' ', start);
        // A word here takes any character before a space; Brigadier's word() allows only letters,
        // digits and _-.+
        int end = greedy || space < 0 ? input.length() : space;
        return end > start ? end : -1;
    }

    @Override
    public String parse(String text) {
        return text;
    }
}
