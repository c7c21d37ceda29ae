package com.altato.combat.cover;

import com.altato.GameClock;

/**
 * Suppression pressure on one soldier: level, pinning and recovery after a quiet window. Time is
 * GameClock time, so the level decays between near misses without being ticked: it holds for a
 * short grace after each near miss, then falls steadily. A pin starts at PIN_LEVEL and lasts until
 * the level falls below SUPPRESSED_LEVEL; recovery needs a quiet window of eight seconds.
 */
public class SuppressionTracker {

    /** At or above this level a soldier counts as suppressed (detectors use the same 0.3). */
    static final float SUPPRESSED_LEVEL = 0.3f;
    static final float PIN_LEVEL = 0.7f;
    private static final long GRACE_MS = 1_500L, RECENT_MS = 3_000L, RECOVERY_MS = 8_000L;
    private static final float DECAY_PER_SECOND = 0.15f;
    private static final long NEVER = Long.MIN_VALUE;

    /** Level right after the last near miss. */
    private float level;
    private long lastHitMs = NEVER;
    private boolean pinned;

    /** Adds pressure from one near miss, capped at 1. */
    void addPressure(float amount) {
        long now = GameClock.nowMs();
        level = Math.min(1.0f, levelAt(now) + Math.max(0.0f, amount));
        lastHitMs = now;
        if (level >= PIN_LEVEL) pinned = true;
    }

    /** 0 to 1. */
    public float getSuppressionLevel() {
        return levelAt(GameClock.nowMs());
    }

    public boolean isPinned() {
        if (pinned && getSuppressionLevel() < SUPPRESSED_LEVEL) pinned = false;
        return pinned;
    }

    /** True when no near miss came within the last eight seconds (or ever). */
    public boolean isRecovered() {
        return lastHitMs == NEVER || GameClock.nowMs() - lastHitMs >= RECOVERY_MS;
    }

    public boolean wasRecentlySuppressed() {
        return lastHitMs != NEVER && GameClock.nowMs() - lastHitMs <= RECENT_MS;
    }

    public void reset() {
        level = 0.0f;
        lastHitMs = NEVER;
        pinned = false;
    }

    private float levelAt(long now) {
        if (lastHitMs == NEVER) return 0.0f;
        long decaying = now - lastHitMs - GRACE_MS;
        return decaying <= 0 ? level : Math.max(0.0f, level - DECAY_PER_SECOND * decaying / 1000.0f);
    }
}
