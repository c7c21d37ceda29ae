package com.altato.combat;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Block ray traces for line of sight and firing lanes, cached or fresh. Only block collider shapes
 * stop a ray and fluids are ignored, as in the mod's other clips.
 */
public final class VisibilityRay {

    /** A block hit this close to the end point still reaches it (the point lies on a face). */
    private static final double CONTACT_EPSILON_SQR = 0.05 * 0.05;
    /** Cached answers live this many game ticks; endpoints are rounded to 1/16 block. */
    private static final long CACHE_TTL_TICKS = 5L;
    private static final int CACHE_MAX_ENTRIES = 8192;
    private static final Map<ServerLevel, Map<Key, Entry>> CACHES = new WeakHashMap<>();

    private record Key(long fromX, long fromY, long fromZ, long toX, long toY, long toZ) {
        static Key of(Vec3 from, Vec3 to) {
            return new Key(q(from.f_82479_), q(from.f_82480_), q(from.f_82481_),
                    q(to.f_82479_), q(to.f_82480_), q(to.f_82481_));
        }

        private static long q(double v) {
            return Math.round(v * 16.0);
        }
    }

    private record Entry(Result result, long tick) {}

    private VisibilityRay() {}

    /**
     * clear: no block occludes the line; hasContact: the ray reaches the target point, counting a
     * hit on the face the point lies on.
     */
    public record Result(boolean clear, boolean hasContact) {}

    /** May answer from the per-level cache. */
    public static Result trace(ServerLevel level, Vec3 from, Vec3 to, @Nullable Entity ignore) {
        long now = level.m_46467_();
        Key key = Key.of(from, to);
        synchronized (CACHES) {
            Map<Key, Entry> cache = CACHES.computeIfAbsent(level, l -> new HashMap<>());
            Entry entry = cache.get(key);
            if (entry != null && now - entry.tick() >= 0 && now - entry.tick() < CACHE_TTL_TICKS) {
                return entry.result();
            }
        }
        Result result = traceFresh(level, from, to, ignore);
        synchronized (CACHES) {
            Map<Key, Entry> cache = CACHES.computeIfAbsent(level, l -> new HashMap<>());
            if (cache.size() >= CACHE_MAX_ENTRIES) cache.clear();
            cache.put(key, new Entry(result, now));
        }
        return result;
    }

    /** Bypasses the cache. */
    public static Result traceFresh(ServerLevel level, Vec3 from, Vec3 to, @Nullable Entity ignore) {
        BlockHitResult hit = clip(level, from, to, ignore);
        boolean clear = hit.m_6662_() == HitResult.Type.MISS;
        return new Result(clear, clear || reaches(hit, to));
    }

    /** Same answer as traceFresh(level, from, to, ignore).hasContact(), without building a Result. */
    public static boolean hasFreshFiringLane(ServerLevel level, Vec3 from, Vec3 to, @Nullable Entity ignore) {
        BlockHitResult hit = clip(level, from, to, ignore);
        return hit.m_6662_() == HitResult.Type.MISS || reaches(hit, to);
    }

    public static void invalidateCache(ServerLevel level) {
        synchronized (CACHES) {
            CACHES.remove(level);
        }
    }

    private static BlockHitResult clip(ServerLevel level, Vec3 from, Vec3 to, @Nullable Entity ignore) {
        return level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, ignore));
    }

    private static boolean reaches(BlockHitResult hit, Vec3 to) {
        return hit.m_82450_().m_82557_(to) <= CONTACT_EPSILON_SQR;
    }
}
