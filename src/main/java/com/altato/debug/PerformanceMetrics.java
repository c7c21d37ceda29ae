package com.altato.debug;

import java.util.Map;
import java.util.TreeMap;

/**
 * Opt-in timing counters with a text report.
 */
public final class PerformanceMetrics {
    private static volatile boolean enabled;
    /** Per key: sample count, total and longest nanoseconds. */
    private static final Map<String, long[]> TIMINGS = new TreeMap<>();

    private PerformanceMetrics() {}

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /** Adds one timed sample under the key; ignored while disabled. */
    public static void record(String key, long nanos) {
        if (!enabled) return;
        synchronized (TIMINGS) {
            long[] timing = TIMINGS.computeIfAbsent(key, k -> new long[3]);
            timing[0]++;
            timing[1] += nanos;
            timing[2] = Math.max(timing[2], nanos);
        }
    }

    public static void reset() {
        synchronized (TIMINGS) {
            TIMINGS.clear();
        }
    }

    /** Multi-line report, one line per key in key order; empty when nothing was recorded. Never null. */
    public static String report() {
        StringBuilder report = new StringBuilder();
        synchronized (TIMINGS) {
            TIMINGS.forEach((key, timing) -> report.append(String.format(java.util.Locale.ROOT,
                    "%s: n=%d total=%.2fms avg=%.1fus max=%.1fus%n", key, timing[0], timing[1] / 1e6,
                    timing[1] / 1e3 / timing[0], timing[2] / 1e3)));
        }
        return report.toString();
    }
}
