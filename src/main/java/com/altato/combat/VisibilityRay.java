package com.altato.combat;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Block ray traces for line of sight and firing lanes, cached or fresh.
 */
public final class VisibilityRay {

    private VisibilityRay() {}

    /**
     * clear: no block occludes the line; hasContact: the ray reaches the target point.
     */
    public record Result(boolean clear, boolean hasContact) {}

    /** May answer from the per-level cache. */
    public static Result trace(ServerLevel level, Vec3 from, Vec3 to, @Nullable Entity ignore) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Bypasses the cache. */
    public static Result traceFresh(ServerLevel level, Vec3 from, Vec3 to, @Nullable Entity ignore) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Same answer as traceFresh(level, from, to, ignore).hasContact(). */
    public static boolean hasFreshFiringLane(ServerLevel level, Vec3 from, Vec3 to, @Nullable Entity ignore) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void invalidateCache(ServerLevel level) {
        throw new UnsupportedOperationException("not written yet");
    }
}
