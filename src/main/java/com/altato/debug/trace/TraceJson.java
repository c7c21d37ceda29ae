/*
 * Provides a Gson instance that writes nulls, Vec3 and BlockPos as three-element [x, y, z] number
 * arrays, and UUIDs as their string form. It also provides helpers that convert a vector to and
 * from that array form. Both position adapters delegate to these helpers, so vectors and positions
 * share one layout.
 */
package com.altato.debug.trace;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public final class TraceJson {
    public static final Gson GSON = new GsonBuilder()
            .serializeNulls()
            .registerTypeAdapter(Vec3.class, new VectorAdapter())
            .registerTypeAdapter(BlockPos.class, new PositionAdapter())
            .registerTypeAdapter(UUID.class,
                    (JsonSerializer<UUID>) (uuid, type, context) -> new JsonPrimitive(uuid.toString()))
            .create();

    private TraceJson() {}

    public static JsonArray vector(Vec3 v) {
        JsonArray a = new JsonArray();
        a.add(v.f_82479_);
        a.add(v.f_82480_);
        a.add(v.f_82481_);
        return a;
    }

    /**
     * Reads elements 0 to 2 as doubles; a shorter array makes get throw, and extra elements are
     * ignored.
     */
    public static Vec3 vector(JsonArray a) {
        return new Vec3(a.get(0).getAsDouble(), a.get(1).getAsDouble(), a.get(2).getAsDouble());
    }

    private static final class VectorAdapter implements JsonSerializer<Vec3>, JsonDeserializer<Vec3> {
        @Override
        public JsonElement serialize(Vec3 v, Type t, JsonSerializationContext c) {
            return vector(v);
        }

        @Override
        public Vec3 deserialize(JsonElement v, Type t, JsonDeserializationContext c) {
            return vector(v.getAsJsonArray());
        }
    }

    private static final class PositionAdapter implements JsonSerializer<BlockPos>, JsonDeserializer<BlockPos> {
        @Override
        public JsonElement serialize(BlockPos v, Type t, JsonSerializationContext c) {
            // A position is written through its Vec3 form, so it takes the same array layout as a
            // vector.
            return vector(Vec3.m_82528_(v));
        }

        @Override
        public BlockPos deserialize(JsonElement v, Type t, JsonDeserializationContext c) {
            // Reading parses the array as a Vec3 and passes it to m_274446_.
            return BlockPos.m_274446_(vector(v.getAsJsonArray()));
        }
    }
}
