package com.altato.sim;

/**
 * Single source of truth for detector thresholds.
 */
public final class SimTuning {
    private SimTuning() {}

    /**
     * Every tick threshold in this class is a multiple of this 5-tick interval.
     */
    public static final int SAMPLE_INTERVAL_TICKS = 5;

    public static final int STUCK_SEEK_TICKS = 220;
    public static final int SEEK_FAIL_LOOP_CYCLES = 3;
    /**
     * Counts pair with the window below them: 4 cover oscillations in 200 ticks, 5 peek cycles in
     * 300, 5 path fails in 100, 4 rotation flips in 60.
     */
    public static final int COVER_OSCILLATION_COUNT = 4;
    public static final int COVER_OSCILLATION_WINDOW_TICKS = 200;
    public static final int PEEK_THRASH_CYCLES = 5;
    public static final int PEEK_THRASH_WINDOW_TICKS = 300;
    public static final int SUPPRESSION_STARVE_TICKS = 240;
    public static final int FOLLOW_BLOCKED_TICKS = 200;
    public static final int PATH_FAIL_STORM_HITS = 5;
    public static final int PATH_FAIL_STORM_WINDOW_TICKS = 100;

    public static final int POSITION_DEADLOCK_TICKS = 100;
    /**
     * Travel distance paired with the 100-tick POSITION_DEADLOCK_TICKS span.
     */
    public static final double POSITION_DEADLOCK_MIN_TRAVEL = 2.0;
    public static final int FIRE_STARVATION_TICKS = 200;

    public static final double DOCK_DRIFT_FAIL_OFFSET = 0.3;
    public static final int DOCK_DRIFT_TICKS = 60;

    /**
     * Set looser than DOCK_DRIFT_FAIL_OFFSET, 0.75 against 0.3.
     */
    public static final double DOCK_DRIFT_SUPPRESSED_OFFSET = 0.75;

    public static final int EXPOSED_HIDING_TICKS = 40;

    public static final int FIRE_DEADLOCK_TICKS = 100;

    public static final int FACING_AWAY_TICKS = 40;
    /**
     * Degrees; 90 is a quarter turn off the target heading.
     */
    public static final double FACING_AWAY_ERROR_DEG = 90.0;

    public static final int ROTATION_OSCILLATION_FLIPS = 4;
    public static final int ROTATION_OSCILLATION_WINDOW_TICKS = 60;

    public static final int INTERIOR_STRAND_TICKS = 200;

    /** Phase names for seeking cover and repositioning. */
    public static final String BLOCKED_SEEKING = "SEEKING_COVER";
    public static final String BLOCKED_REPOSITIONING = "REPOSITIONING";

    /** Tolerance when comparing danger cell values. */
    public static final double DANGER_CELL_TOLERANCE = 20.0;
    /** Fraction of probed cells that may mismatch. */
    public static final double DANGER_ORACLE_MISMATCH_FRACTION = 0.1;
    /** Ticks of probe hot-vs-safe disagreement. */
    public static final int DANGER_PROBE_DISAGREE_TICKS = 60;
    /** Probe heat at/below this reads as "safe". */
    public static final double DANGER_PROBE_SAFE_MAX = 20.0;
    /** Probe heat at/above this reads as "clearly hot". */
    public static final double DANGER_PROBE_HOT_MIN = 60.0;
    /** Probe ray count for the "many" case. */
    public static final int DANGER_PROBE_RAYS_MANY = 8;
}
