// Stand-in for Brigadier's RequiredArgumentBuilder: builds a node matched by a typed argument.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;

public class RequiredArgumentBuilder<S, A> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, A>> {
    private RequiredArgumentBuilder(String name, ArgumentType<A> type) {
        super(name, type);
    }

    public static <S, A> RequiredArgumentBuilder<S, A> argument(String name, ArgumentType<A> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }
}
