package com.altato.combat;

import com.altato.entity.SoldierEntity;

import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * One soldier's memory of threats: sightings, pings and their freshness.
 */
public class ThreatAwareness {

    private final SoldierEntity soldier;

    public ThreatAwareness(SoldierEntity soldier) {
        this.soldier = soldier;
    }

    public static class ThreatInfo {
        @Nullable
        public LivingEntity entity;
        public Vec3 position;
        public float weight;
        /** GameClock.nowMs() of the last observed sighting; negative when never observed. */
        public long lastObservedTime = -1L;
        /** Eye position of the entity at the last observed sighting. */
        @Nullable
        public Vec3 lastObservedAim;

        public boolean wasObservedWithin(long nowMs, long windowMs) {
            return lastObservedTime >= 0 && nowMs - lastObservedTime <= windowMs;
        }
    }

    public Collection<ThreatInfo> getThreatInfos() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void onEnemyPing(BlockPos pos) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** An observed sighting. */
    public void onEntityDetected(LivingEntity entity, Vec3 observerPos) {
        onEntityDetected(entity, observerPos, true);
    }

    public void onEntityDetected(LivingEntity entity, Vec3 observerPos, boolean observed) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void onPingDirection(BlockPos pos) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void clear() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void tick() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getActiveThreatCount() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean hasActiveThreat() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Nullable
    public Vec3 getPrimaryThreatPosition() {
        throw new UnsupportedOperationException("not written yet");
    }
}
