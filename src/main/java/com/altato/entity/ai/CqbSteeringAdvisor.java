package com.altato.entity.ai;

import com.altato.entity.SoldierEntity;

import javax.annotation.Nullable;

import net.minecraft.world.phys.Vec3;

/**
 * Close-quarters caution steering for one soldier: doorway occupancy, caution freshness and
 * corner watch. One instance is kept per soldier across ticks.
 */
public class CqbSteeringAdvisor {

    /** True when a friendly stands in the doorway or passage on the soldier's current path. */
    public boolean isDoorwayBlocked(SoldierEntity soldier) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** True while a fresh threat source exists for the soldier. */
    public boolean isCautionActive(SoldierEntity soldier) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** A point to watch while caution is fresh and the path turns a corner, else null. */
    @Nullable
    public static Vec3 getCornerWatchPos(SoldierEntity soldier) {
        throw new UnsupportedOperationException("not written yet");
    }
}
