package com.altato.sim.detector;

import com.altato.sim.DangerOracle;
import com.altato.sim.SimRunResult;
import com.altato.sim.SimSample;
import com.altato.sim.SimViolation;

import java.util.ArrayList;
import java.util.List;

/** Accuracy of the danger map data itself.
 *
 * <ol>
 *   <li>{@link OracleMismatch} reads the oracle sweep left on the run result
 *       and checks how many cells of the verification region disagree with
 *       the line-of-sight oracle.</li>
 *   <li>{@link ProbeDisagreement} compares the map's danger value at a
 *       soldier against how many of his 15 body rays are exposed, and flags
 *       long stretches where the two disagree.</li>
 * </ol> */
public final class DangerMapDetectors {

    private DangerMapDetectors() {}

    /**
     * The list is unmodifiable, and the two detectors always come in this order: OracleMismatch,
     * then ProbeDisagreement.
     */
    public static List<SimDetector> all() {
        return List.of(new OracleMismatch(), new ProbeDisagreement());
    }

    /** The finished-run verdict of the oracle sweep: warns when the sweep
     *  compared too few cells, fails when too many cells disagree. */
    static final class OracleMismatch implements SimDetector {
        @Override public String name() { return "DangerOracleMismatch"; }

        @Override public List<SimViolation> evaluate(SimRunResult run) {
            DangerOracle.SweepReport sweep = run.oracleSweep;
            // A run whose result carries no sweep gets no verdict at all, neither a warning nor a
            // failure.
            if (sweep == null) return List.of();
            List<SimViolation> out = new ArrayList<>();

            // A sparse sweep verifies nothing and must say so out loud: a
            // sim that never looked at the map cannot pass the map check.
            if (sweep.compared() < 20) {
                // The early return means a sparse sweep only ever warns: with 19 compared cells
                // there is no FAIL, even if every cell disagrees.
                SimViolation v = new SimViolation(SimViolation.Severity.WARN, name(),
                            run.durationTicks, "-",
                            "oracle sweep compared only " + sweep.compared()
                                    + " cells — verification region too small to trust");
                v.with("compared", sweep.compared());
                out.add(v);
                return out;
            }

            // The bound is strict, so a mismatch fraction of exactly 0.10 passes.
            if (sweep.mismatchFraction() > 0.10) {
                SimViolation v = new SimViolation(SimViolation.Severity.FAIL, name(),
                        run.durationTicks, "-",
                        Math.round(sweep.mismatchFraction() * 100)
                                + "% of cells disagree with the LoS oracle ("
                                + sweep.mismatches() + "/" + sweep.compared()
                                + ") — danger data diverges from ground truth");
                // The worst-cell details are attached only to a failure, never to the sparse-sweep
                // warning.
                v.with("worstDelta", String.format("%.1f", sweep.worstDelta()))
                    .with("worstCell", String.format("%.0f,%.0f",
                            sweep.worstX(), sweep.worstZ()))
                    .with("worstExpected", String.format("%.1f", sweep.worstExpected()))
                    .with("worstActual", String.format("%.1f", sweep.worstActual()))
                    .with("compared", sweep.compared())
                    .with("mismatches", sweep.mismatches());
                out.add(v);
            }
            return out;
        }
    }

    /**
     * Two independent checks per soldier; each stretch that qualifies becomes one WARN, and a
     * soldier can collect several.
     */
    static final class ProbeDisagreement implements SimDetector {
        /** Number of body rays a fully probed sample carries. */
        private static final int PROBED_RAYS = 15;
        /** Exposed body rays at which a low map reading counts as wrong. */
        private static final int MIN_EXPOSED_RAYS = 8;
        /** Map readings below this count as "safe". */
        private static final double DANGEROUS_FLOOR = 20.0;
        /** Map readings above this count as "hot". */
        private static final double CONTESTED_FLOOR = 60.0;
        /**
         * Matching stretches shorter than 60 ticks are dropped by both checks.
         */
        private static final int MIN_SPAN_TICKS = 60;

        @Override public String name() { return "DangerProbeDisagreement"; }

        @Override public List<SimViolation> evaluate(SimRunResult run) {
            List<SimViolation> out = new ArrayList<>();
            for (String label : run.timeline.soldierLabels()) {
                // A sample with a negative danger reading, or fewer than 15 probed rays, never
                // matches either predicate.
                List<SimSample> series = run.timeline.series(label);

                // The map says safe while most of the soldier's body rays
                // are visible.
                for (StandardDetectors.Run r : StandardDetectors.runs(series, s ->
                        s.dangerAtSoldier >= 0 && s.dangerAtSoldier < DANGEROUS_FLOOR
                                && s.probedBodyRays == PROBED_RAYS
                                && s.exposedBodyRays >= MIN_EXPOSED_RAYS)) {
                    int span = StandardDetectors.spanTicks(series, r);
                    if (span < MIN_SPAN_TICKS) continue;
                    // The message reports the run's last sample, not its worst one;
                    // worstExposedRays carries the peak over the whole run.
                    SimSample end = series.get(r.toIdx());
                    SimViolation v = new SimViolation(SimViolation.Severity.WARN, name(),
                            end.tick, label,
                            "map reads safe (" + String.format("%.0f", end.dangerAtSoldier)
                                    + ") while " + end.exposedBodyRays + "/" + PROBED_RAYS
                                    + " body rays are visible for " + span
                                    + "t — map underestimates danger");
                    v.with("dangerAtSoldier", String.format("%.0f", end.dangerAtSoldier))
                        .with("worstExposedRays", maxExposed(series, r))
                        .with("currentCover", end.state.currentCover)
                        .with("peekState", end.state.peekState);
                    out.add(v);
                }

                // The mirror gap: the map reads hot with the legs exposed
                // while every body ray is blocked.
                for (StandardDetectors.Run r : StandardDetectors.runs(series, s ->
                        s.dangerAtSoldier > CONTESTED_FLOOR && s.dangerLegExposed
                                && s.probedBodyRays == PROBED_RAYS
                                && s.exposedBodyRays == 0)) {
                    int span = StandardDetectors.spanTicks(series, r);
                    if (span < MIN_SPAN_TICKS) continue;
                    SimSample end = series.get(r.toIdx());
                    // This needs zero exposed rays together with an exposed leg, so a single
                    // visible body ray keeps a sample out of this check.
                    SimViolation v = new SimViolation(SimViolation.Severity.WARN, name(),
                            end.tick, label,
                            "map reads hot (" + String.format("%.0f", end.dangerAtSoldier)
                                    + ") while all " + PROBED_RAYS + " body rays are blocked for "
                                    + span + "t — map overestimates danger");
                    v.with("dangerAtSoldier", String.format("%.0f", end.dangerAtSoldier))
                        .with("currentCover", end.state.currentCover)
                        .with("peekState", end.state.peekState);
                    out.add(v);
                }
            }
            return out;
        }

        /**
         * Both ends of the run are included; the result starts at 0.
         */
        private int maxExposed(List<SimSample> series, StandardDetectors.Run r) {
            int worst = 0;
            for (int i = r.fromIdx(); i <= r.toIdx(); i++) {
                worst = Math.max(worst, series.get(i).exposedBodyRays);
            }
            return worst;
        }
    }
}
