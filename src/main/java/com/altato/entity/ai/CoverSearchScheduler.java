package com.altato.entity.ai;

/**
 * Global scheduler and throttle for cover searches.
 */
public final class CoverSearchScheduler {

    private CoverSearchScheduler() {}

    /** Clears all static scheduling state between sim scenarios. */
    public static void resetForSim() {
        throw new UnsupportedOperationException("not written yet");
    }
}
