package com.altato.sim.detector;

import com.altato.sim.SimRunResult;
import com.altato.sim.SimViolation;

import java.util.List;

/** A heuristic that turns a sampled run into a named list of issues.
 *
 * <p>Detectors see only the {@link SimRunResult} — they cannot reach back into
 * the live world.</p> */
public interface SimDetector {

    /** Stable name, shown in reports. */
    String name();

    /** Evaluates the finished run and returns any problems found; empty when healthy. */
    List<SimViolation> evaluate(SimRunResult run);
}
