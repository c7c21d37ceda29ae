/*
 * Accumulates one wall-clock duration per simulated tick and condenses them on demand into an
 * immutable Snapshot. The Snapshot holds the count, total, nearest-rank percentiles, the worst
 * tick, counts at or over 50 ms and 100 ms, and the ten slowest ticks. Samples keep building up
 * across snapshot calls until reset clears them. Snapshot renders the same figures as a one-line
 * summary or as a JSON object, both with Locale.ROOT so the decimal separator is always a dot.
 */
package com.altato.sim;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Collects wall-clock samples per simulated tick. */
public final class SimTickMetrics {
    private final List<Sample> samples = new ArrayList<>();

    public void reset() {
        samples.clear();
    }

    public void record(int tick, long nanos) {
        // Negative durations are clamped to zero so they cannot lower totals or percentiles.
        samples.add(new Sample(tick, Math.max(0L, nanos)));
    }

    public Snapshot snapshot() {
        // Sorted copy for the percentiles and the slowest list. The unsorted list is still used
        // for the totals and threshold counts.
        List<Sample> sorted = samples.stream()
                .sorted(Comparator.comparingLong(Sample::nanos)).toList();
        long total = 0L;
        int over50 = 0;
        int over100 = 0;
        for (Sample sample : samples) {
            total += sample.nanos;
            // Both thresholds are inclusive, so a tick of exactly 100 ms is counted in each.
            if (sample.nanos >= 50_000_000L) over50++;
            if (sample.nanos >= 100_000_000L) over100++;
        }
        // Takes the last ten of the ascending sort, which are the slowest, and then reorders them
        // by tick. With fewer than ten samples, all of them are kept.
        List<String> slowestTicks = sorted.stream()
                .skip(Math.max(0L, sorted.size() - 10L))
                .sorted(Comparator.comparingInt(Sample::tick))
                .map(sample -> String.format(Locale.ROOT,
                        "t%d=%.3fms", sample.tick, sample.nanos / 1_000_000.0))
                .toList();
        // With no samples, the worst tick is -1 and its time is 0.
        Sample worst = sorted.isEmpty() ? new Sample(-1, 0L) : sorted.get(sorted.size() - 1);
        return new Snapshot(samples.size(), total, percentile(sorted, 0.50).nanos(),
                percentile(sorted, 0.95).nanos(), percentile(sorted, 0.99).nanos(),
                worst.nanos, worst.tick, over50, over100, slowestTicks);
    }

    /**
     * Nearest-rank index ceil(q·n)-1, clamped into range. For n=20 and q=0.95 this gives
     * ceil(19)-1=18, the 19th fastest. For n=1 every quantile returns the only sample.
     */
    private static Sample percentile(List<Sample> sorted, double quantile) {
        if (sorted.isEmpty()) return new Sample(-1, 0L);
        int index = Math.min(sorted.size() - 1,
                Math.max(0, (int) Math.ceil(quantile * sorted.size()) - 1));
        return sorted.get(index);
    }

    private record Sample(int tick, long nanos) { }

    public record Snapshot(int samples, long totalNanos, long p50Nanos, long p95Nanos,
            long p99Nanos, long maxNanos, int worstTick, int over50Ms, int over100Ms,
            List<String> slowestTicks) {
        /**
         * Returns 0.0 for zero samples instead of dividing by zero.
         */
        public double averageMs() { return samples == 0 ? 0.0 : totalNanos / 1_000_000.0 / samples; }
        public double p50Ms() { return p50Nanos / 1_000_000.0; }
        public double p95Ms() { return p95Nanos / 1_000_000.0; }
        public double p99Ms() { return p99Nanos / 1_000_000.0; }
        public double maxMs() { return maxNanos / 1_000_000.0; }

        public String summary() {
            return String.format(Locale.ROOT,
                    "ticks=%d avg=%.3fms p50=%.3fms p95=%.3fms p99=%.3fms max=%.3fms@t%d >=50ms=%d >=100ms=%d slowest=[%s]",
                    samples, averageMs(), p50Ms(), p95Ms(), p99Ms(), maxMs(), worstTick,
                    over50Ms, over100Ms, String.join(", ", slowestTicks));
        }

        /**
         * slowestTicks is written as one comma-joined string, not as a JSON array.
         */
        public String json() {
            return String.format(Locale.ROOT,
                    "{\"samples\":%d,\"averageMs\":%.6f,\"p50Ms\":%.6f,\"p95Ms\":%.6f,"
                            + "\"p99Ms\":%.6f,\"maxMs\":%.6f,\"worstTick\":%d,"
                            + "\"over50Ms\":%d,\"over100Ms\":%d,\"slowestTicks\":\"%s\"}",
                    samples, averageMs(), p50Ms(), p95Ms(), p99Ms(), maxMs(), worstTick,
                    over50Ms, over100Ms, String.join(", ", slowestTicks));
        }
    }
}
