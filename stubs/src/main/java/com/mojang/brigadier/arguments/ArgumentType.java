// Stand-in for Brigadier's ArgumentType: how far an argument reaches in the input and its value.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /** The end index of the argument starting at {@code start}, or -1 when there is none. */
    int read(String input, int start);

    T parse(String text);
}
