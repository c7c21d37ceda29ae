package com.altato.combat;

import com.altato.GameClock;
import com.altato.entity.SoldierEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * One soldier's memory of threats: sightings, pings and their freshness. An entry is kept while
 * it is renewed within its memory window (30 s for entities, 20 s for pings) and its entity lives;
 * callers judge freshness for caution from the timestamps, which is shorter than the memory.
 */
public class ThreatAwareness {

    private static final long ENTITY_MEMORY_MS = 30_000L, PING_MEMORY_MS = 20_000L;
    /** Pings this close to a remembered ping renew it rather than add another. */
    private static final double PING_MERGE_DISTANCE_SQR = 3.0 * 3.0;
    private static final float OBSERVED_WEIGHT = 1.0f, UNOBSERVED_WEIGHT = 0.6f,
            ENEMY_PING_WEIGHT = 0.8f, DIRECTION_PING_WEIGHT = 0.4f;

    private final SoldierEntity soldier;
    private final List<ThreatInfo> threats = new ArrayList<>();

    public ThreatAwareness(SoldierEntity soldier) {
        this.soldier = soldier;
    }

    public static class ThreatInfo {
        /** Null for a ping, which has only a position. */
        @Nullable
        public LivingEntity entity;
        public Vec3 position;
        public float weight;
        /** GameClock.nowMs() of the last sighting or ping of any kind. */
        public long lastUpdateTime;
        /** GameClock.nowMs() of the last observed sighting; negative when never observed. */
        public long lastObservedTime = -1L;
        /** Eye position of the entity at the last observed sighting. */
        @Nullable
        public Vec3 lastObservedAim;

        public boolean wasObservedWithin(long nowMs, long windowMs) {
            return lastObservedTime >= 0 && nowMs - lastObservedTime <= windowMs;
        }

        /** True when any sighting or ping renewed this entry within the window. */
        public boolean wasUpdatedWithin(long nowMs, long windowMs) {
            return nowMs - lastUpdateTime <= windowMs;
        }

        private boolean isRemembered(long nowMs) {
            if (entity != null && (!entity.m_6084_() || entity.m_213877_())) return false;
            return wasUpdatedWithin(nowMs, entity != null ? ENTITY_MEMORY_MS : PING_MEMORY_MS);
        }
    }

    public Collection<ThreatInfo> getThreatInfos() {
        return Collections.unmodifiableList(threats);
    }

    public void onEnemyPing(BlockPos pos) {
        ping(pos, ENEMY_PING_WEIGHT);
    }

    /** An observed sighting. */
    public void onEntityDetected(LivingEntity entity, Vec3 observerPos) {
        onEntityDetected(entity, observerPos, true);
    }

    /**
     * An unobserved sighting (heard, reported, reacquired while hidden) moves the remembered
     * position but never the observation time or the remembered aim.
     */
    public void onEntityDetected(LivingEntity entity, Vec3 observerPos, boolean observed) {
        if (entity == soldier) return;
        long now = GameClock.nowMs();
        ThreatInfo info = null;
        for (ThreatInfo existing : threats) {
            if (existing.entity == entity) info = existing;
        }
        if (info == null) {
            info = new ThreatInfo();
            info.entity = entity;
            threats.add(info);
        }
        info.position = entity.m_20182_();
        info.lastUpdateTime = now;
        info.weight = Math.max(info.weight, observed ? OBSERVED_WEIGHT : UNOBSERVED_WEIGHT);
        if (observed) {
            info.lastObservedTime = now;
            info.lastObservedAim = entity.m_146892_();
        }
    }

    /** A ping that gives only a direction to look in: weaker than an enemy ping. */
    public void onPingDirection(BlockPos pos) {
        ping(pos, DIRECTION_PING_WEIGHT);
    }

    public void clear() {
        threats.clear();
    }

    /** Forgets expired entries and dead or removed entities. */
    public void tick() {
        long now = GameClock.nowMs();
        threats.removeIf(info -> !info.isRemembered(now));
    }

    public int getActiveThreatCount() {
        long now = GameClock.nowMs();
        int count = 0;
        for (ThreatInfo info : threats) {
            if (info.isRemembered(now)) count++;
        }
        return count;
    }

    public boolean hasActiveThreat() {
        return getActiveThreatCount() > 0;
    }

    /** Position of the heaviest remembered threat, the most recently renewed on ties. */
    @Nullable
    public Vec3 getPrimaryThreatPosition() {
        long now = GameClock.nowMs();
        ThreatInfo best = null;
        for (ThreatInfo info : threats) {
            if (!info.isRemembered(now)) continue;
            if (best == null || info.weight > best.weight
                    || info.weight == best.weight && info.lastUpdateTime > best.lastUpdateTime) best = info;
        }
        return best == null ? null : best.position;
    }

    private void ping(BlockPos pos, float weight) {
        Vec3 at = Vec3.m_82539_(pos);
        ThreatInfo info = null;
        for (ThreatInfo existing : threats) {
            if (existing.entity == null && existing.position.m_82557_(at) <= PING_MERGE_DISTANCE_SQR) info = existing;
        }
        if (info == null) {
            info = new ThreatInfo();
            threats.add(info);
        }
        info.position = at;
        info.lastUpdateTime = GameClock.nowMs();
        info.weight = Math.max(info.weight, weight);
    }
}
