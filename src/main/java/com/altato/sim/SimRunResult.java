package com.altato.sim;

import com.altato.sim.scenario.SimScenario;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything a single scenario run produced: the timeline, the detector violations, and the
 * explicit assertion failures. {@link #failed()} drives the run's pass/fail.
 */
public final class SimRunResult {
    public final SimScenario scenario;
    public final SimTimeline timeline;
    public final int durationTicks;
    /** True if firing assertions were evaluated (real guns loaded). */
    public final boolean gunsLoaded;
    public final float enemyHealthStart;
    public final float enemyHealthEnd;
    /**
     * These lists start empty and stay mutable, and callers fill them after construction. failed()
     * reads their contents at the moment it is called.
     */
    public final List<SimViolation> violations = new ArrayList<>();
    public final List<String> assertionFailures = new ArrayList<>();
    /** Pre-violation diagnostics lines. */
    public final List<String> diagnostics = new ArrayList<>();
    /** Line-of-fire danger oracle for the run; {@code null} if the scenario skipped it. */
    public volatile DangerOracle.Oracle dangerOracle;
    /** Oracle validation sweep; {@code null} if the scenario skipped it. */
    public volatile DangerOracle.SweepReport oracleSweep;
    /** Instrumented wall-time distribution for the sampled ticks. */
    public final SimTickMetrics.Snapshot tickMetrics;
    /** Performance summary for the scenario run. */
    public final String performanceReport;

    public SimRunResult(SimScenario scenario, int durationTicks, boolean gunsLoaded,
            float enemyHealthStart, float enemyHealthEnd, SimTimeline timeline,
            SimTickMetrics.Snapshot tickMetrics, String performanceReport) {
        this.scenario = scenario;
        this.durationTicks = durationTicks;
        this.gunsLoaded = gunsLoaded;
        this.enemyHealthStart = enemyHealthStart;
        this.enemyHealthEnd = enemyHealthEnd;
        this.timeline = timeline;
        this.tickMetrics = tickMetrics;
        this.performanceReport = performanceReport;
    }

    /**
     * Uses an empty tick-metrics snapshot (0 samples, worst tick -1) and an empty performance
     * report, which the text report leaves out.
     */
    public SimRunResult(SimScenario scenario, int durationTicks, boolean gunsLoaded,
            float enemyHealthStart, float enemyHealthEnd, SimTimeline timeline) {
        this(scenario, durationTicks, gunsLoaded, enemyHealthStart, enemyHealthEnd, timeline,
                new SimTickMetrics().snapshot(), "");
    }

    /**
     * True on ANY assertion failure or FAIL-severity detector violation. WARN violations are
     * reported in full but do not fail the run.
     */
    public boolean failed() {
        // Any assertion failure fails the run, whatever the violation severities are.
        if (!assertionFailures.isEmpty()) return true;
        return violations.stream().anyMatch(v -> v.severity == SimViolation.Severity.FAIL);
    }

    /**
     * PASS/FAIL here ignores expectedFailReason, unlike SimReportWriter.outcomeLabel. Every
     * violation that is not FAIL is counted as a warn.
     */
    public String summaryLine() {
        long fails = violations.stream().filter(v -> v.severity == SimViolation.Severity.FAIL).count();
        long warns = violations.size() - fails;
        return scenario.name + ": " + (failed() ? "FAIL" : "PASS")
                + " (" + fails + " fail, " + warns + " warn"
                + (assertionFailures.isEmpty() ? "" : ", " + assertionFailures.size() + " assertion(s) broken")
                + ", " + timeline.sampleCount() + " samples)";
    }
}
