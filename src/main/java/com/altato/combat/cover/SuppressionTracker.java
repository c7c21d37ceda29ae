package com.altato.combat.cover;

/**
 * Suppression pressure on one soldier: level, pinning and recovery after a quiet window.
 */
public class SuppressionTracker {

    /** 0 to 1. */
    public float getSuppressionLevel() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isPinned() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isRecovered() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean wasRecentlySuppressed() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void reset() {
        throw new UnsupportedOperationException("not written yet");
    }
}
