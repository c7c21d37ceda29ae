package com.altato.debug;

/**
 * Opt-in timing counters with a text report.
 */
public final class PerformanceMetrics {
    private static volatile boolean enabled;

    private PerformanceMetrics() {}

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void reset() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Multi-line report; never null. */
    public static String report() {
        throw new UnsupportedOperationException("not written yet");
    }
}
