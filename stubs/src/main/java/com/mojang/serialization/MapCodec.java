// Stand-in for DataFixerUpper's MapCodec: reads and writes a value as part of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

public abstract class MapCodec<A> {
    public abstract A decode(JsonObject json);

    public abstract void encode(A value, JsonObject into);

    static <A> MapCodec<A> of(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public A decode(JsonObject json) {
                JsonElement e = json.get(name);
                // A missing key throws here; Mojang's fieldOf returns an error DataResult instead.
                if (e == null) throw new IllegalStateException("No key " + name + " in " + json);
                return codec.decode(e);
            }

            @Override
            public void encode(A value, JsonObject into) {
                into.add(name, codec.encode(value));
            }
        };
    }

    public Codec<A> codec() {
        return Codec.of(value -> {
            JsonObject json = new JsonObject();
            encode(value, json);
            return json;
        }, json -> decode(json.getAsJsonObject()));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
