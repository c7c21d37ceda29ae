/*
 * Scans a recorded timeline for behaviour faults, one soldier at a time, and returns a list of
 * violations for each detector. `all()` builds the detector list: sixteen nested detectors in a
 * fixed order, followed by those from `DangerMapDetectors`. Each detector walks
 * `run.timeline.soldierLabels()` and fetches that soldier's sample series. Most detectors then
 * call `runs()` to find maximal stretches of samples that match a predicate, and `spanTicks()` to
 * measure how long each stretch lasted. Stretches above a tick threshold become `SimViolation`s,
 * with context attached through chained `with()` calls. The helpers are static and keep no state,
 * and no detector carries state from one `evaluate` call to the next.
 */
package com.altato.sim.detector;

import com.altato.sim.SimRunResult;
import com.altato.sim.SimSample;
import com.altato.sim.SimViolation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;

/** The standard detector set, evaluated against the recorded timeline. */
public final class StandardDetectors {

    /**
     * The private constructor blocks instantiation, since the class only holds static helpers and
     * the nested detectors.
     */
    private StandardDetectors() {}

    /**
     * Builds a new list on each call, so callers may add or remove detectors without affecting
     * later calls. The standard detectors come first in the order given, then the danger-map
     * detectors are appended.
     */
    public static List<SimDetector> all() {
        // The `ArrayList` copy is required because `List.of` is immutable, and the `addAll` below
        // would throw `UnsupportedOperationException` on it.
        List<SimDetector> detectors = new ArrayList<>(List.of(
            new StuckSeek(),
            new SeekFailLoop(),
            new CoverOscillation(),
            new PeekThrash(),
            new SuppressionStarve(),
            new FollowEscapeBlocked(),
            new PathFailStorm(),
            new PositionDeadlock(),
            new FireStarvation(),
            new ReservationDrift(),
            new CoverDockDrift(),
            new ExposedWhileHiding(),
            new FireDeadlock(),
            new FacingAwayDuringContact(),
            new RotationOscillation(),
            new InteriorStrand()));
        // Appends every detector returned by `DangerMapDetectors.all()` after the sixteen standard
        // ones, so they run last in the returned order.
        detectors.addAll(DangerMapDetectors.all());
        return detectors;
    }

    // ------------------------------------------------------- run helpers

    /** A maximal run of consecutive samples matching a predicate, by index range. */
    record Run(int fromIdx, int toIdx) {}

    /**
     * Makes a single linear pass in which `start` is -1 while no run is open. For predicate
     * results F T T F T it yields runs (1,2) and (4,4). An empty series yields an empty list. A
     * run of one sample has `fromIdx == toIdx`, so its span is 0.
     */
    static List<Run> runs(List<SimSample> series, Predicate<SimSample> predicate) {
        List<Run> found = new ArrayList<>();
        int start = -1;
        for (int i = 0; i < series.size(); i++) {
            // A matching sample opens a run only when none is open, so consecutive matches extend
            // the same run.
            if (predicate.test(series.get(i))) {
                if (start < 0) start = i;
            } else if (start >= 0) {
                // The first non-matching sample closes the run at the previous index, so `toIdx`
                // is always the last sample that matched.
                found.add(new Run(start, i - 1));
                start = -1;
            }
        }
        // A run still open when the series ends is flushed here; otherwise a fault lasting to the
        // end of the recording would never be reported.
        if (start >= 0) found.add(new Run(start, series.size() - 1));
        return found;
    }

    /**
     * Measures elapsed ticks between the first and last sample of a run, not the number of
     * samples. Samples at ticks 100 and 320 give 220. A one-sample run gives 0, so every span
     * threshold needs at least two matching samples that far apart. The value is a duration only
     * if the series is in tick order.
     */
    static int spanTicks(List<SimSample> series, Run run) {
        return (int) (series.get(run.toIdx).tick - series.get(run.fromIdx).tick);
    }

    // ------------------------------------------------------------ detectors

    /** A SEEKING_COVER run long enough that the soldier should have resolved. */
    static final class StuckSeek implements SimDetector {
        @Override public String name() { return "StuckSeek"; }
        /**
         * Reports every `SEEKING_COVER` run spanning 220 ticks or more, one violation per run.
         * Severity depends on the sample right after the run. If the soldier is then in cover, or
         * has a current cover, the seek was slow but ended, and the result is WARN. Otherwise it
         * is FAIL.
         */
        @Override public List<SimViolation> evaluate(SimRunResult run) {
            List<SimViolation> out = new ArrayList<>();
            for (String label : run.timeline.soldierLabels()) {
                List<SimSample> series = run.timeline.series(label);
                for (Run r : StandardDetectors.runs(series,
                        s -> "SEEKING_COVER".equals(s.state.coverState))) {
                    int span = spanTicks(series, r);
                    // Shorter seeks are treated as normal. For example, a run from tick 400 to
                    // tick 610 spans 210 and is skipped.
                    if (span < 220) continue;
                    // Context is taken from the run's last sample, so reported counters such as
                    // `seekingTicks` reflect the state just before the run ended.
                    SimSample end = series.get(r.toIdx);
                    boolean resolvedIntoCover = false;
                    // A run that ends on the last sample has no following sample, so
                    // `resolvedIntoCover` stays false and the report is FAIL: the recording ended
                    // while the soldier was still seeking.
                    if (r.toIdx + 1 < series.size()) {
                        SimSample next = series.get(r.toIdx + 1);
                        resolvedIntoCover = next.state.currentCover != null
                                || "IN_COVER".equals(next.state.coverState)
                                || "SUPPRESSED_IN_COVER".equals(next.state.coverState);
                    }
                    // WARN when the soldier eventually reached cover (slow
                    // resolution, not a hang); FAIL when it never did.
                    SimViolation v = new SimViolation(resolvedIntoCover
                                    ? SimViolation.Severity.WARN : SimViolation.Severity.FAIL,
                            name(), end.tick, label, resolvedIntoCover
                                    ? "SEEKING_COVER held " + span + "t before reaching cover — slow but resolved"
                                    : "SEEKING_COVER held " + span + "t without reaching cover or escalating");
                    // Attaches the search bookkeeping at the end of the run, so a reader can tell
                    // a timeout, repeated failures, an exhaustion cooldown, a pending search or a
                    // queued mode apart.
                    v.with("seekingTicks", end.state.seekingTicks)
                            .with("seekingTimeout", end.state.seekingTimeout)
                            .with("failedSearches", end.state.failedSearches)
                            .with("searchExhaustionTicks", end.state.searchExhaustionTicks)
                            .with("blacklistSize", end.state.blacklistSize)
                            .with("wantCoverReason", end.state.wantCoverReason)
                            .with("targetCover", end.state.targetCover)
                            .with("searchPending", end.state.searchPending)
                            .with("queuedMode", end.state.queuedMode);
                    out.add(v);
                }
            }
            return out;
        }
    }

    /**
     * Sums every increase of {@code failedSearches} across the run (a drop back
     * to a lower value is not subtracted) and counts entries into search
     * exhaustion; 12 or more failed searches in total is a search/exhaust loop.
     */
    static final class SeekFailLoop implements SimDetector {
        @Override public String name() { return "SeekFailLoop"; }
        /**
         * Judges each soldier's series as a whole rather than by runs, and emits at most one FAIL
         * per soldier at the final sample.
         */
        @Override public List<SimViolation> evaluate(SimRunResult run) {
            List<SimViolation> out = new ArrayList<>();
            for (String label : run.timeline.soldierLabels()) {
                List<SimSample> series = run.timeline.series(label);
                // Counts total upward movement of `failedSearches` over the series, so repeated
                // counter resets do not hide further failures.
                int increments = 0;
                int exhaustionEntries = 0;
                // -1 marks that no earlier sample exists, so the first sample's count is taken as
                // a baseline, not as an increase. For counts 0, 3, 1, 5 the increments are 3 and
                // then 4, totalling 7; the drop to 1 is not subtracted.
                int lastFailed = -1;
                int lastExhaustion = -1;
                int firstIncrementTick = -1;
                int lastIncrementTick = -1;
                for (SimSample s : series) {
                    // Only strict rises count, and they add the full difference, so a jump from 2
                    // to 6 adds 4 at once.
                    if (lastFailed >= 0 && s.state.failedSearches > lastFailed) {
                        // The tick is recorded only for the first increase; `lastIncrementTick`
                        // keeps moving forward, so the pair brackets the whole failing span.
                        if (increments == 0) firstIncrementTick = (int) s.tick;
                        increments += (s.state.failedSearches - lastFailed);
                        lastIncrementTick = (int) s.tick;
                    }
                    // The baseline is updated on every sample, including drops, so the next rise
                    // is measured from the lowered value.
                    lastFailed = s.state.failedSearches;
                    // An exhaustion entry is a transition of `searchExhaustionTicks` from zero or
                    // less to positive. Because `lastExhaustion` starts at -1, a series that
                    // begins already exhausted counts one entry at its first sample. `lastFailed`
                    // equals the current sample's count here, so the final check just requires
                    // that count to be non-negative.
                    if (s.state.searchExhaustionTicks > 0 && lastExhaustion <= 0 && lastFailed >= 0) {
                        exhaustionEntries++;
                    }
                    lastExhaustion = s.state.searchExhaustionTicks;
                }
                // Twelve total increments trigger the report. An empty series never gets here,
                // because it has no increments, so reading the last element is only reached when
                // samples exist.
                if (increments >= 12) {
                    SimSample last = series.get(series.size() - 1);
                    SimViolation v = new SimViolation(SimViolation.Severity.FAIL, name(),
                            last.tick, label,
                            "cover search failed " + increments + "x across " + exhaustionEntries
                            + " exhaustion cycles (" + firstIncrementTick + "t.." + lastIncrementTick
                            + "t) — search/exhaust loop");
                    // Reports the final counter values rather than the run totals; the totals are
                    // already in the message text.
                    v.with("failedSearches", last.state.failedSearches)
                            .with("searchExhaustionTicks", last.state.searchExhaustionTicks)
                            .with("coverState", last.state.coverState)
                            .with("blacklistSize", last.state.blacklistSize);
                    out.add(v);
                }
            }
            return out;
        }
    }

    /** Cycling through 4+ distinct cover positions within 200 ticks. */
    static final class CoverOscillation implements SimDetector {
        @Override public String name() { return "CoverOscillation"; }
        /**
         * Looks for a soldier settling into four or more different cover positions inside one
         * 200-tick window. Settles that can be excused by suppression, travel, clearing movement
         * or recent combat progress are left out of the count. At most one FAIL is produced per
         * soldier.
         */
        @Override public List<SimViolation> evaluate(SimRunResult run) {
            List<SimViolation> out = new ArrayList<>();
            for (String label : run.timeline.soldierLabels()) {
                List<SimSample> series = run.timeline.series(label);
                // Each index is tried as the start of a window, in order. The first window that
                // reaches the threshold ends the scan for this soldier.
                for (int i = 0; i < series.size(); i++) {
                    // A fresh map for each window start; it is keyed by cover position, so
                    // settling back into a cover already seen in this window does not raise the
                    // count.
                    LinkedHashMap<BlockPos, String> distinct = new LinkedHashMap<>();
                    // The window runs from this sample's tick to 200 ticks after it, inclusive.
                    int windowStart = series.get(i).tick;
                    // Covers claimed while suppressed, or shortly after
                    // suppression lifts, are a response to incoming fire
                    // rather than churn.
                    long lastSuppressedTick = Long.MIN_VALUE;
                    // `sawSuppression` guards the cooldown branch below, so the cooldown only
                    // applies after suppression was actually seen in this window, and never
                    // against the `Long.MIN_VALUE` sentinel.
                    boolean sawSuppression = false;
                    // An attacking soldier that recently made progress (fired
                    // or advanced a clearing) within this many ticks is not
                    // counted as churning.
                    final int PROGRESS_COOLDOWN_TICKS = 400;
                    // Ticks after the last suppressed sample during which
                    // cover claims are still ignored.
                    final int STAGGER_COOLDOWN_WASOFF_TICKS = 60;
                    // Index -> tick of the most recent event (shot fired or
                    // clearing progress) at/before that index.
                    long[] lastProgressBefore = new long[series.size()];
                    // `Long.MIN_VALUE` means no progress event yet. The attacking branch checks
                    // for this sentinel before subtracting, so elapsed time is never measured from
                    // it.
                    long lastEvent = Long.MIN_VALUE;
                    // Both previous-value trackers start at `Integer.MIN_VALUE`, so the first
                    // sample only sets a baseline and can never count as an event by itself.
                    int prevChecked = Integer.MIN_VALUE;
                    int prevShots = Integer.MIN_VALUE;
                    // Precomputes, for every index in the whole series, the tick of the latest
                    // progress event at or before it. The window loop can then test recent
                    // progress with a single array read.
                    for (int j = 0; j < series.size(); j++) {
                        SimSample s = series.get(j);
                        boolean event = false;
                        // A negative `clearingChecked` is treated as not sampled: it neither
                        // triggers an event nor replaces the previous value. A later sample is
                        // therefore compared with the last valid reading.
                        if (s.clearingChecked >= 0) {
                            if (prevChecked != Integer.MIN_VALUE && s.clearingChecked > prevChecked) event = true;
                            prevChecked = s.clearingChecked;
                        }
                        // Any rise in the cumulative shot count marks a shot fired since the
                        // previous sample. `shotsFired` is read on every sample, with no negative
                        // guard.
                        if (prevShots != Integer.MIN_VALUE && s.shotsFired > prevShots) event = true;
                        prevShots = s.shotsFired;
                        if (event) lastEvent = s.tick;
                        lastProgressBefore[j] = lastEvent;
                    }
                    // Scans forward from the window start and stops at the first sample more than
                    // 200 ticks later. Samples between contribute at most one entry each.
                    for (int j = i; j < series.size(); j++) {
                        SimSample s = series.get(j);
                        if (s.tick - windowStart > 200) break;
                        // The order of these branches matters, since each is reached only if the
                        // earlier ones failed. A suppressed sample, a cooldown sample, a
                        // travelling sample or a progressing attacker therefore never adds a
                        // cover, even when it sits in a new one. Suppression at 0.3 or above also
                        // refreshes `lastSuppressedTick`.
                        if (s.state.suppressionLevel >= 0.3f) {
                            sawSuppression = true;
                            lastSuppressedTick = s.tick;
                        } else if (sawSuppression
                                && (s.tick - lastSuppressedTick <= STAGGER_COOLDOWN_WASOFF_TICKS)) {
                            // Suppression lifted only recently: not churn.
                        } else if (s.state.traveling || s.clearingAdvancing) {
                            // Moving to a deliberately chosen position: not
                            // churn by itself.
                        } else if (s.state.attacking
                                && lastProgressBefore[j] != Long.MIN_VALUE
                                && (s.tick - lastProgressBefore[j]) <= PROGRESS_COOLDOWN_TICKS) {
                            // Still making progress in the fight: not a new
                            // cover cycle.
                        } else if (s.state.currentCover != null
                                && ("IN_COVER".equals(s.state.coverState)
                                        || "SUPPRESSED_IN_COVER".equals(s.state.coverState))
                                && !distinct.containsKey(s.state.currentCover)) {
                            // The first claim of each position stores a label with the settle
                            // tick. The `LinkedHashMap` keeps claim order, so the report lists
                            // positions in the order they were taken.
                            distinct.put(s.state.currentCover,
                                    "dock" + s.state.currentCover.m_123344_() + "@" + s.tick);
                        }
                    }
                    // Four distinct positions in one window are enough to call it churn. Three
                    // positions, or the same two taken alternately, are not.
                    if (distinct.size() >= 4) {
                        // The report is placed at the sample after the window start, clamped to
                        // the last index so a window starting on the final sample does not read
                        // past the end.
                        SimSample at = series.get(Math.min(i + 1, series.size() - 1));
                        SimViolation v = new SimViolation(SimViolation.Severity.FAIL, name(),
                                at.tick, label,
                                distinct.size() + " distinct cover positions claimed within 200t — cover churn");
                        v.with("distinctCovers", distinct.size())
                                .with("windowStart", windowStart)
                                .with("positions", String.join(" ", distinct.values()));
                        out.add(v);
                        // Setting `i` to the size ends the outer loop after its increment, so
                        // overlapping windows from later start indices cannot report the same
                        // churn again.
                        i = series.size(); // one report per soldier
                    }
                }
            }
            return out;
        }
    }

    /**
     * Repeated peek exposures, or peeks aborted before reaching exposure, all
     * from the same cover position.
     */
    static final class PeekThrash implements SimDetector {
        @Override public String name() { return "PeekThrash"; }
        /**
         * Judges each soldier's whole series at once and produces at most one FAIL per soldier.
         * Thrash is either five or more exposures bunched within 300 ticks, or four or more peek
         * moves abandoned before exposure. Either way, the soldier must never change to a
         * different cover.
         */
        @Override public List<SimViolation> evaluate(SimRunResult run) {
            List<SimViolation> out = new ArrayList<>();
            for (String label : run.timeline.soldierLabels()) {
                List<SimSample> series = run.timeline.series(label);
                int exposures = 0;
                int abortedPeeks = 0;
                int firstExposureTick = -1;
                int lastExposureTick = -1;
                // Keeps only the latest peek state, for the report; the decisions below rely on
                // the edge flags instead.
                String peekState = "";
                boolean inExposure = false;
                boolean inPeekMove = false;
                boolean peekReachedExposure = false;
                BlockPos cover = null;
                boolean coverConstant = true;
                for (SimSample s : series) {
                    // `STANDING_IN_HALF_COVER` counts as exposed just like `EXPOSED`, so moving
                    // between the two does not start a new exposure.
                    boolean exposed = "EXPOSED".equals(s.state.peekState)
                            || "STANDING_IN_HALF_COVER".equals(s.state.peekState);
                    boolean peekMove = "MOVING_TO_PEEK".equals(s.state.peekState);
                    // Counts rising edges only. A stretch of consecutive exposed samples is one
                    // exposure, and the first and last of these edges bound the clustering window.
                    if (exposed && !inExposure) {
                        exposures++;
                        if (firstExposureTick < 0) firstExposureTick = (int) s.tick;
                        lastExposureTick = (int) s.tick;
                    }
                    // A new peek move starts on the first `MOVING_TO_PEEK` sample after no move
                    // was open, and it clears the reached flag for that attempt.
                    if (peekMove && !inPeekMove) {
                        inPeekMove = true;
                        peekReachedExposure = false;
                    }
                    // Any exposed sample while a move is open marks that attempt as having reached
                    // exposure, even if it was later interrupted.
                    if (exposed && inPeekMove) peekReachedExposure = true;
                    // A peek cycle ends at `RETURNING_TO_COVER`. For example, `MOVING_TO_PEEK`
                    // followed directly by `RETURNING_TO_COVER` counts one aborted peek. A return
                    // with no open move is ignored.
                    if ("RETURNING_TO_COVER".equals(s.state.peekState) && inPeekMove) {
                        inPeekMove = false;
                        if (!peekReachedExposure) abortedPeeks++;
                    }
                    inExposure = exposed;
                    // Null covers are skipped. The first non-null cover becomes the reference, and
                    // any later different one clears `coverConstant` for good, so a soldier that
                    // changed cover even once is never reported.
                    if (s.state.currentCover != null) {
                        if (cover == null) cover = s.state.currentCover;
                        else if (!cover.equals(s.state.currentCover)) coverConstant = false;
                    }
                    peekState = s.state.peekState;
                }
                // Exposures must cluster within 300 ticks to count as thrash.
                boolean exposureWindowThrash = firstExposureTick >= 0
                        && (lastExposureTick - firstExposureTick) <= 300;
                // `cover != null` excludes soldiers that never held cover, since `coverConstant`
                // stays true for them by default.
                if (coverConstant && cover != null
                        && ((exposures >= 5 && exposureWindowThrash) || abortedPeeks >= 4)) {
                    SimSample last = series.get(series.size() - 1);
                    SimViolation v = new SimViolation(SimViolation.Severity.FAIL, name(),
                            last.tick, label, exposures + " peek exposures / " + abortedPeeks
                                    + " aborted peek cycles from the same cover " + cover
                                    + " — peek thrash");
                    v.with("exposures", exposures)
                            .with("abortedPeeks", abortedPeeks)
                            .with("firstExposureTick", firstExposureTick)
                            .with("lastExposureTick", lastExposureTick)
                            .with("peekState", peekState);
                    out.add(v);
                }
            }
            return out;
        }
    }

    /**
     * Pinned with no cover reached for a long stretch, with no relocation and
     * no suppression escape mode ever queued during it.
     */
    static final class SuppressionStarve implements SimDetector {
        @Override public String name() { return "SuppressionStarve"; }
        @Override public List<SimViolation> evaluate(SimRunResult run) {
            List<SimViolation> out = new ArrayList<>();
            // These queued modes count as a started suppression escape. A non-empty relocation
            // type other than `NONE` also counts.
            Set<String> escapeModes = Set.of("SUPPRESSION_REPOSITION", "CONTINUOUS_SUPPRESSION",
                    "SUPPRESSION_POSITION");
            for (String label : run.timeline.soldierLabels()) {
                List<SimSample> series = run.timeline.series(label);
                // The run needs the soldier pinned, with no current cover and not in an in-cover
                // state. All three must hold on every sample, so any brief cover contact splits
                // the run.
                for (Run r : runs(series, s -> s.state.pinned
                        && s.state.currentCover == null
                        && !"IN_COVER".equals(s.state.coverState)
                        && !"SUPPRESSED_IN_COVER".equals(s.state.coverState))) {
                    int span = spanTicks(series, r);
                    // Reports runs of 240 ticks or more. Each long run is judged on its own, so
                    // one soldier can collect several reports.
                    if (span < 240) continue;
                    boolean anyEscape = false;
                    // Gathers every queued mode seen in the run for the report; a `HashSet` is
                    // used, so the listing order in the joined string is not fixed.
                    Set<String> modes = new HashSet<>();
                    for (int i = r.fromIdx; i <= r.toIdx; i++) {
                        SimSample s = series.get(i);
                        modes.add(s.state.queuedMode);
                        // `relocType` is dereferenced directly, so samples must carry a non-null
                        // value, with the empty string meaning no relocation.
                        if (!s.state.relocType.isEmpty() && !"NONE".equals(s.state.relocType)) {
                            anyEscape = true;
                        }
                        // `queuedMode` must be non-null here, since `contains` on a `Set.of` set
                        // throws `NullPointerException` for null. One escape sample anywhere in
                        // the run clears the whole run.
                        if (escapeModes.contains(s.state.queuedMode)) anyEscape = true;
                    }
                    if (!anyEscape) {
                        SimSample end = series.get(r.toIdx);
                        SimViolation v = new SimViolation(SimViolation.Severity.FAIL, name(),
                                end.tick, label, "PINNED in the open " + span
                                        + "t with no relocation and no suppression search ever queued — dead escape chain");
                        v.with("relocType", end.state.relocType)
                                .with("queuedModesSeen", String.join(",", modes))
                                .with("suppressionLevel", String.format("%.2f", end.state.suppressionLevel))
                                .with("coverState", end.state.coverState)
                                .with("followBlockedBy", end.state.followBlockedBy);
                        out.add(v);
                    }
                }
            }
            return out;
        }
    }

    /**
     * A FOLLOW-mode soldier whose follow gate stays blocked: either after
     * suppression has dropped below 0.5, or on a SEEKING_COVER/REPOSITIONING
     * block with almost no travel.
     */
    static final class FollowEscapeBlocked implements SimDetector {
        @Override public String name() { return "FollowEscapeBlocked"; }
        @Override public List<SimViolation> evaluate(SimRunResult run) {
            List<SimViolation> out = new ArrayList<>();
            for (String label : run.timeline.soldierLabels()) {
                List<SimSample> series = run.timeline.series(label);
                // First check: a `FOLLOW` soldier whose gate is blocked while suppression is under
                // 0.5. `followBlockedBy` must be non-null, with empty meaning not blocked.
                for (Run r : runs(series, s -> "FOLLOW".equals(s.state.squadMode)
                        && !s.state.followBlockedBy.isEmpty()
                        && s.state.suppressionLevel < 0.5f)) {
                    int span = spanTicks(series, r);
                    // Short blocks are expected; only long ones with
                    // suppression already cleared are reported.
                    if (span < 200) continue;
                    SimSample end = series.get(r.toIdx);
                    SimViolation v = new SimViolation(SimViolation.Severity.FAIL, name(),
                            end.tick, label,
                            "suppression cleared (level " + String.format("%.2f", end.state.suppressionLevel)
                                    + ") but follow gate '" + end.state.followBlockedBy + "' held " + span
                                    + "t");
                    v.with("followBlockedBy", end.state.followBlockedBy)
                            .with("coverState", end.state.coverState)
                            .with("ownerDist", String.format("%.1f", end.state.ownerDist))
                            .with("wantCoverReason", end.state.wantCoverReason);
                    out.add(v);
                }
                // Blocked on a cover search or reposition while barely moving.
                for (Run r : runs(series, s -> "FOLLOW".equals(s.state.squadMode)
                        && ("SEEKING_COVER".equals(s.state.followBlockedBy)
                                || "REPOSITIONING".equals(s.state.followBlockedBy)))) {
                    int span = spanTicks(series, r);
                    if (span < 200) continue;
                    // Travel is asked of the timeline over the run's tick range rather than
                    // computed from the samples, so its units and method belong to the timeline.
                    double travel = run.timeline.travel(label, series.get(r.fromIdx).tick,
                            series.get(r.toIdx).tick);
                    // Two or more blocks of travel means the soldier was still being moved, so the
                    // block counts as progress, not a strand.
                    if (travel >= 2.0) continue; // still moving
                    SimSample end = series.get(r.toIdx);
                    SimViolation v = new SimViolation(SimViolation.Severity.FAIL, name(),
                            end.tick, label,
                            "follow gate '" + end.state.followBlockedBy + "' held " + span
                                    + "t with only " + String.format("%.2f", travel)
                                    + " blocks of travel — blocked strand");
                    v.with("coverState", end.state.coverState)
                            .with("seekingTicks", end.state.seekingTicks)
                            .with("failedSearches", end.state.failedSearches)
                            .with("searchExhaustionTicks", end.state.searchExhaustionTicks)
                            .with("ownerDist", String.format("%.1f", end.state.ownerDist));
                    out.add(v);
                }
            }
            return out;
        }
    }

    /** The movement watchdog saturating three or more times over the run. */
    static final class PathFailStorm implements SimDetector {
        @Override public String name() { return "PathFailStorm"; }
        @Override public List<SimViolation> evaluate(SimRunResult run) {
            List<SimViolation> out = new ArrayList<>();
            for (String label : run.timeline.soldierLabels()) {
                List<SimSample> series = run.timeline.series(label);
                int stuckHits = 0;
                int firstStuckHitTick = -1;
                // Starts at index 1 so each sample has a predecessor. Only a crossing from below
                // `maxStuckTicks` to at or above it counts, so staying saturated counts once. A
                // series that begins saturated does not count its first stretch.
                for (int i = 1; i < series.size(); i++) {
                    SimSample prev = series.get(i - 1);
                    SimSample s = series.get(i);
                    // The limit compared against is the current sample's `maxStuckTicks`. With a
                    // limit of 40, `stuckTicks` of 10, 40, 45, 0, 41 gives two hits, at 40 and at
                    // 41.
                    if (s.state.stuckTicks >= s.state.maxStuckTicks
                            && prev.state.stuckTicks < s.state.maxStuckTicks) {
                        stuckHits++;
                        if (firstStuckHitTick < 0) firstStuckHitTick = (int) s.tick;
                    }
                }
                // Three crossings over the whole series produce one FAIL per soldier, reported at
                // the last sample.
                if (stuckHits >= 3) {
                    SimSample last = series.get(series.size() - 1);
                    SimViolation v = new SimViolation(SimViolation.Severity.FAIL, name(),
                            last.tick, label, "movement watchdog saturated " + stuckHits
                                    + "x (first at " + firstStuckHitTick + "t) — repeated path/movement failure");
                    v.with("stuckHits", stuckHits)
                            .with("stuckTicks", last.state.stuckTicks)
                            .with("noProgressTicks", last.state.noProgressTicks)
                            .with("coverState", last.state.coverState);
                    out.add(v);
                }
            }
            return out;
        }
    }

    /**
     * SEEKING_COVER or REPOSITIONING held for 100t or more with under two
     * blocks of travel.
     */
    static final class PositionDeadlock implements SimDetector {
        @Override public String name() { return "PositionDeadlock"; }
        @Override public List<SimViolation> evaluate(SimRunResult run) {
            List<SimViolation> out = new ArrayList<>();
            for (String label : run.timeline.soldierLabels()) {
                List<SimSample> series = run.timeline.series(label);
                // Both states share one predicate, so switching between seeking and repositioning
                // keeps the run going, and time in either adds to one span.
                for (Run r : runs(series, s -> "SEEKING_COVER".equals(s.state.coverState)
                        || "REPOSITIONING".equals(s.state.coverState))) {
                    int span = spanTicks(series, r);
                    // The threshold is lower than `StuckSeek`'s because this check also requires
                    // almost no travel. A 100-tick run with 1.5 blocks moved is reported.
                    if (span < 100) continue;
                    double travel = run.timeline.travel(label, series.get(r.fromIdx).tick,
                            series.get(r.toIdx).tick);
                    // For example, 2.0 blocks or more over the run clears it, even if all the
                    // movement happened in one burst.
                    if (travel >= 2.0) continue; // the pipeline is driving the soldier
                    SimSample end = series.get(r.toIdx);
                    SimViolation v = new SimViolation(SimViolation.Severity.FAIL, name(),
                            end.tick, label,
                            end.state.coverState + " held " + span + "t with only "
                                    + String.format("%.2f", travel) + " blocks of travel — legs not driven");
                    v.with("seekingTicks", end.state.seekingTicks)
                            .with("stuckTicks", end.state.stuckTicks)
                            .with("noProgressTicks", end.state.noProgressTicks)
                            .with("searchPending", end.state.searchPending)
                            .with("schedulerPending", end.state.schedulerPending)
                            .with("relocType", end.state.relocType)
                            .with("relocBackoffTicks", end.state.relocBackoffTicks);
                    out.add(v);
                }
            }
            return out;
        }
    }

    /**
     * Clear LoS to an in-range enemy while holding a gun and an attack target
     * for 200t or more, yet the enemy took no damage over the whole run.
     */
    static final class FireStarvation implements SimDetector {
        @Override public String name() { return "FireStarvation"; }
        /** Farthest enemy distance counted as shooting range. */
        private static final float MAX_TRIGGER_RANGE = 48f;

        @Override public List<SimViolation> evaluate(SimRunResult run) {
            // With no loaded guns no shot was possible, so the whole detector returns an empty
            // list for the run.
            if (!run.gunsLoaded) return List.of(); // no loaded guns: nothing to fire
            List<SimViolation> out = new ArrayList<>();
            // Enemy damage is judged once for the whole recording, with a 0.01 tolerance. Start
            // 20.0 and end 19.995 counts as unhurt; end 19.9 counts as hurt.
            boolean enemyHurt = run.enemyHealthEnd < run.enemyHealthStart - 0.01f;
            for (String label : run.timeline.soldierLabels()) {
                List<SimSample> series = run.timeline.series(label);
                // `Boolean.TRUE.equals` treats a null line-of-sight reading as no line of sight.
                // Requiring a distance above 0 drops samples with no distance, and the 48-block
                // cap keeps only targets within range.
                for (Run r : runs(series, s -> s.hasGun && s.hasAttackTarget
                        && Boolean.TRUE.equals(s.losToEnemy)
                        && s.enemyDistance > 0f
                        && s.enemyDistance <= MAX_TRIGGER_RANGE)) {
                    int span = spanTicks(series, r);
                    if (span < 200) continue;
                    // Since damage is judged over the whole run, any hit at any time clears every
                    // long line-of-sight stretch, including ones before or after that hit.
                    if (enemyHurt) continue; // the enemy was damaged at some point
                    SimSample end = series.get(r.toIdx);
                    SimViolation v = new SimViolation(SimViolation.Severity.FAIL, name(),
                            end.tick, label,
                            "clear LoS to enemy for " + span + "t but the enemy took no damage — firing chain dead");
                    v.with("enemyDistance", String.format("%.1f", end.enemyDistance))
                            .with("enemyHealthStart", String.format("%.1f", run.enemyHealthStart))
                            .with("enemyHealthEnd", String.format("%.1f", run.enemyHealthEnd))
                            .with("coverState", end.state.coverState)
                            .with("pinned", end.state.pinned);
                    out.add(v);
                }
            }
            return out;
        }
    }

    /**
     * Occupied cover with no reservation, or an in-cover state with no cover
     * position, held for 60t or more.
     */
    static final class ReservationDrift implements SimDetector {
        @Override public String name() { return "ReservationDrift"; }
        @Override public List<SimViolation> evaluate(SimRunResult run) {
            List<SimViolation> out = new ArrayList<>();
            for (String label : run.timeline.soldierLabels()) {
                List<SimSample> series = run.timeline.series(label);
                // Occupied but unreserved.
                for (Run r : runs(series, s -> ("IN_COVER".equals(s.state.coverState)
                        || "SUPPRESSED_IN_COVER".equals(s.state.coverState))
                        && s.state.currentCover != null && s.reservationCountForClaim == 0)) {
                    int span = spanTicks(series, r);
                    if (span < 60) continue;
                    SimSample end = series.get(r.toIdx);
                    SimViolation v = new SimViolation(SimViolation.Severity.WARN, name(),
                            end.tick, label, "occupied cover " + end.state.currentCover
                                    + " unreserved for " + span + "t — claim/reservation drift");
                    v.with("currentCover", end.state.currentCover)
                            .with("coverState", end.state.coverState);
                    out.add(v);
                }
                // Second check: an in-cover state with no cover position. Its predicate needs a
                // null cover and the first needs a non-null one, so one sample never falls in both
                // checks.
                for (Run r : runs(series, s -> ("IN_COVER".equals(s.state.coverState)
                        || "SUPPRESSED_IN_COVER".equals(s.state.coverState))
                        && s.state.currentCover == null)) {
                    int span = spanTicks(series, r);
                    if (span < 60) continue;
                    SimSample end = series.get(r.toIdx);
                    SimViolation v = new SimViolation(SimViolation.Severity.WARN, name(),
                            end.tick, label, "IN_COVER state held " + span
                                    + "t with no current cover position — ghost cover claim");
                    v.with("coverState", end.state.coverState)
                            .with("wantCoverReason", end.state.wantCoverReason);
                    out.add(v);
                }
            }
            return out;
        }
    }

    static final class CoverDockDrift implements SimDetector {
        @Override public String name() { return "CoverDockDrift"; }
        /**
         * The allowed distance from the slot centre while suppressed, looser than the 0.3 used
         * when not suppressed.
         */
        private static final double SUPPRESSED_STRAY_BLOCKS = 0.75;

        @Override public List<SimViolation> evaluate(SimRunResult run) {
            List<SimViolation> out = new ArrayList<>();
            for (String label : run.timeline.soldierLabels()) {
                List<SimSample> series = run.timeline.series(label);
                // Hiding and not suppressed: the soldier should sit close to
                // the slot center.
                for (Run r : runs(series, s -> idleInCover(s)
                        && !s.reloading
                        && s.state.suppressionLevel < 0.3f
                        && s.coverSlotOffset > 0.3)) {
                    int span = spanTicks(series, r);
                    if (span < 60) continue;
                    SimSample end = series.get(r.toIdx);
                    // The message shows the offset at the last sample, while `maxSlotOffset`
                    // records the peak over the run. With offsets 0.35, 0.9 and 0.4, the message
                    // says 0.40 and the peak is 0.90.
                    double maxOffset = 0.0;
                    for (int i = r.fromIdx; i <= r.toIdx; i++) {
                        maxOffset = Math.max(maxOffset, series.get(i).coverSlotOffset);
                    }
                    SimViolation v = new SimViolation(SimViolation.Severity.FAIL, name(),
                            end.tick, label, "idle in cover but sits "
                                    + String.format("%.2f", end.coverSlotOffset)
                                    + " blocks off the slot center for " + span
                                    + "t — anchor velocity not docking");
                    v.with("maxSlotOffset", String.format("%.2f", maxOffset))
                            .with("currentCover", end.state.currentCover)
                            .with("peekState", end.state.peekState)
                            .with("coverState", end.state.coverState);
                    out.add(v);
                }
                // Suppressed: off-center is tolerated, so only strays beyond
                // SUPPRESSED_STRAY_BLOCKS warn.
                for (Run r : runs(series, s -> idleInCover(s)
                        && !s.reloading
                        && s.state.suppressionLevel >= 0.3f
                        && s.coverSlotOffset > SUPPRESSED_STRAY_BLOCKS)) {
                    int span = spanTicks(series, r);
                    if (span < 60) continue;
                    SimSample end = series.get(r.toIdx);
                    SimViolation v = new SimViolation(SimViolation.Severity.WARN, name(),
                            end.tick, label, "suppressed idle soldier "
                                    + String.format("%.2f", end.coverSlotOffset)
                                    + " blocks off its cover slot for " + span
                                    + "t — outside the cover block");
                    v.with("currentCover", end.state.currentCover)
                            .with("peekState", end.state.peekState);
                    out.add(v);
                }
            }
            return out;
        }

        /**
         * Idle means a current cover, an in-cover state and the `HIDING` peek state. Peeking or
         * returning samples therefore break every drift run.
         */
        private boolean idleInCover(SimSample s) {
            return s.state.currentCover != null
                    && ("IN_COVER".equals(s.state.coverState)
                            || "SUPPRESSED_IN_COVER".equals(s.state.coverState))
                    && "HIDING".equals(s.state.peekState);
        }
    }

    /**
     * Docked means a current cover with a slot offset between 0.0 and 0.5 inclusive. A negative
     * offset never counts as docked, so samples without a measured offset cannot produce exposure
     * reports.
     */
    private static boolean dockedInCover(SimSample s) {
        return s.state.currentCover != null
                && s.coverSlotOffset >= 0.0 && s.coverSlotOffset <= 0.5;
    }

    /**
     * A soldier docked in cover whose body rays are visible to the threat:
     * while HIDING (FAIL), or torso rays while standing in half cover (WARN).
     */
    static final class ExposedWhileHiding implements SimDetector {
        @Override public String name() { return "ExposedWhileHiding"; }
        @Override public List<SimViolation> evaluate(SimRunResult run) {
            List<SimViolation> out = new ArrayList<>();
            for (String label : run.timeline.soldierLabels()) {
                List<SimSample> series = run.timeline.series(label);
                // Any exposed body ray while hiding and docked counts. A 40-tick run gives FAIL,
                // because hiding should block every ray.
                for (Run r : runs(series, s -> s.exposedBodyRays > 0
                        && "HIDING".equals(s.state.peekState)
                        && StandardDetectors.dockedInCover(s))) {
                    int span = spanTicks(series, r);
                    if (span < 40) continue;
                    SimSample end = series.get(r.toIdx);
                    // The peaks are taken over the whole run, but the probed-ray count in the
                    // message comes from the last sample. A peak of 3 against 8 probed reads as
                    // 3/8.
                    int worst = 0;
                    int worstHead = 0;
                    for (int i = r.fromIdx; i <= r.toIdx; i++) {
                        worst = Math.max(worst, series.get(i).exposedBodyRays);
                        worstHead = Math.max(worstHead, series.get(i).exposedHeadRays);
                    }
                    SimViolation v = new SimViolation(SimViolation.Severity.FAIL, name(),
                            end.tick, label, worst + "/" + end.probedBodyRays
                                    + " body rays visible to the threat while HIDING in cover for " + span
                                    + "t — cover claim is not physical protection");
                    v.with("worstExposedRays", worst)
                            .with("worstHeadRays", worstHead)
                            .with("probedRays", end.probedBodyRays)
                            .with("currentCover", end.state.currentCover)
                            .with("coverType", end.state.currentCoverType)
                            .with("suppressionLevel", String.format("%.2f", end.state.suppressionLevel));
                    out.add(v);
                }
                // Standing in half cover may leave the head exposed; only
                // torso rays (body minus head) count here.
                for (Run r : runs(series, s -> s.exposedBodyRays - Math.max(0, s.exposedHeadRays) > 0
                        && "STANDING_IN_HALF_COVER".equals(s.state.peekState)
                        && StandardDetectors.dockedInCover(s))) {
                    int span = spanTicks(series, r);
                    if (span < 40) continue;
                    SimSample end = series.get(r.toIdx);
                    int worstTorso = 0;
                    for (int i = r.fromIdx; i <= r.toIdx; i++) {
                        // The torso peak uses the same subtraction as the predicate, so the
                        // reported value is always at least 1 for a matching run.
                        worstTorso = Math.max(worstTorso,
                                series.get(i).exposedBodyRays - Math.max(0, series.get(i).exposedHeadRays));
                    }
                    SimViolation v = new SimViolation(SimViolation.Severity.WARN, name(),
                            end.tick, label, worstTorso
                                    + " torso rays visible to the threat while standing in half cover for " + span
                                    + "t — slot does not shield the body");
                    v.with("worstTorsoRays", worstTorso)
                            .with("currentCover", end.state.currentCover)
                            .with("coverType", end.state.currentCoverType)
                            .with("slotOffset", String.format("%.2f", end.coverSlotOffset));
                    out.add(v);
                }
            }
            return out;
        }
    }

    /**
     * Target visible and weapon ready while the fire gate refuses to fire;
     * the longest such run is reported when it lasts 100t or more, with a
     * histogram of the refusal reasons.
     */
    static final class FireDeadlock implements SimDetector {
        @Override public String name() { return "FireDeadlock"; }

        /**
         * Reports only the longest refusal run per soldier, as a single WARN, unlike most
         * detectors here, which report every long run.
         */
        @Override public List<SimViolation> evaluate(SimRunResult run) {
            List<SimViolation> out = new ArrayList<>();
            for (String label : run.timeline.soldierLabels()) {
                List<SimSample> series = run.timeline.series(label);
                Run longest = null;
                // A refusal means the target is visible, the weapon is ready, and a non-null fire
                // gate other than `none` or `weapon_hold`. Null, `none` and `weapon_hold` all
                // break a run.
                for (Run r : runs(series, s -> s.state.targetVisible && s.state.weaponReady
                        && s.state.fireGate != null && !"none".equals(s.state.fireGate)
                        && !"weapon_hold".equals(s.state.fireGate))) {
                    // The strict greater-than keeps the earliest run when two have the same span.
                    if (longest == null || spanTicks(series, r) > spanTicks(series, longest)) {
                        longest = r;
                    }
                }
                // A soldier with no refusal run at all is skipped before any span is read.
                if (longest == null) continue;
                int span = spanTicks(series, longest);
                if (span < 100) continue;
                // Counts samples, not ticks, for each refusal reason, in order of first
                // appearance. Samples reading `los`, `los`, `cooldown` give `los:2, cooldown:1`.
                LinkedHashMap<String, Integer> histogram = new LinkedHashMap<>();
                for (int i = longest.fromIdx; i <= longest.toIdx; i++) {
                    histogram.merge(series.get(i).state.fireGate, 1, Integer::sum);
                }
                StringBuilder reasons = new StringBuilder();
                // Joins the entries as reason:count pairs separated by commas, for both the
                // message and the `reasonHistogram` field.
                histogram.forEach((reason, count) -> {
                    if (reasons.length() > 0) reasons.append(", ");
                    reasons.append(reason).append(':').append(count);
                });
                SimSample end = series.get(longest.toIdx);
                SimViolation v = new SimViolation(SimViolation.Severity.WARN, name(), end.tick, label,
                        "target visible + weapon ready but the fire gate refused for " + span
                                + "t (" + reasons + ") - fire decision strand dead");
                // `windowStart` and `firstTick` both hold the run's first tick, so either key can
                // be read.
                v.with("windowStart", series.get(longest.fromIdx).tick)
                        .with("firstTick", series.get(longest.fromIdx).tick)
                        .with("lastTick", end.tick)
                        .with("reasonHistogram", reasons.toString())
                        .with("fireGateTicks", end.state.fireGateTicks)
                        .with("ticksSinceLastShot", end.state.ticksSinceLastShot)
                        .with("targetVisible", end.state.targetVisible)
                        .with("weaponReady", end.state.weaponReady);
                out.add(v);
            }
            return out;
        }
    }

    static final class FacingAwayDuringContact implements SimDetector {
        @Override public String name() { return "FacingAwayDuringContact"; }
        /**
         * The minimum length in ticks of a facing-away run before it is reported.
         */
        private static final int MIN_WARN_STREAK_TICKS = 40;
        /**
         * Facing error must exceed this many degrees. An error of exactly 90 does not match.
         */
        private static final double FACING_ORIENTATION_SLACK_DEG = 90.0;

        @Override public List<SimViolation> evaluate(SimRunResult run) {
            List<SimViolation> out = new ArrayList<>();
            for (String label : run.timeline.soldierLabels()) {
                List<SimSample> series = run.timeline.series(label);
                // A run is a stretch where a threat is in range and the facing error is over 90
                // degrees on every sample, so one well-aligned sample splits it.
                for (Run r : runs(series, s -> s.state.threatInRange
                        && s.state.facingErrorDeg > FACING_ORIENTATION_SLACK_DEG)) {
                    int span = spanTicks(series, r);
                    if (span < MIN_WARN_STREAK_TICKS) continue;
                    float maxError = 0.0f;
                    // -1 marks that no distance has been recorded yet. The first valid distance
                    // sets the minimum directly, and later ones narrow or widen the band.
                    float minRange = -1.0f, maxRange = -1.0f;
                    for (int i = r.fromIdx; i <= r.toIdx; i++) {
                        SimSample s = series.get(i);
                        maxError = Math.max(maxError, s.state.facingErrorDeg);
                        // Negative distances are skipped only for the range band. Facing error is
                        // still maxed over every sample in the run.
                        if (s.enemyDistance < 0) continue; // no enemy distance sampled
                        minRange = minRange < 0 ? s.enemyDistance : Math.min(minRange, s.enemyDistance);
                        maxRange = Math.max(maxRange, s.enemyDistance);
                    }
                    SimSample end = series.get(r.toIdx);
                    SimViolation v = new SimViolation(SimViolation.Severity.WARN, name(),
                            end.tick, label, "faced " + String.format("%.0f", maxError)
                                    + " degrees off an in-range threat for " + span
                                    + "t - body never settled on the contact");
                    v.with("maxFacingErrorDeg", String.format("%.1f", maxError))
                            .with("firstTick", series.get(r.fromIdx).tick)
                            .with("lastTick", end.tick)
                            .with("threatRangeBand", minRange < 0 ? "n/a"
                                    : String.format("%.1f..%.1f", minRange, maxRange))
                            .with("enemyDistance", String.format("%.1f", end.enemyDistance))
                            .with("yBodyRot", String.format("%.1f", end.state.bodyYaw));
                    out.add(v);
                }
            }
            return out;
        }
    }

    /**
     * Stationary body-turn thrash: four or more body-yaw direction flips
     * within 60 ticks while stationary on both samples of each step.
     */
    static final class RotationOscillation implements SimDetector {
        @Override public String name() { return "RotationOscillation"; }
        /**
         * A yaw change must exceed half a degree to count as a direction; smaller changes are
         * treated as no turn.
         */
        private static final double FLIP_MIN_DELTA_DEG = 0.5;
        private static final int MIN_FLIPS_IN_WINDOW = 4;
        private static final int WINDOW_TICKS = 60;

        @Override public List<SimViolation> evaluate(SimRunResult run) {
            List<SimViolation> out = new ArrayList<>();
            for (String label : run.timeline.soldierLabels()) {
                List<SimSample> series = run.timeline.series(label);
                List<Integer> flipTicks = new ArrayList<>();
                List<String> yaws = new ArrayList<>();
                // `prevSign` holds the direction of the last real turn. A zero means no direction
                // yet, so the next turn cannot count as a flip.
                int prevSign = 0;
                for (int i = 1; i < series.size(); i++) {
                    SimSample s = series.get(i), prev = series.get(i - 1);
                    // Both samples of a step must have a positive stationary count. Otherwise the
                    // direction history is reset, so turns on either side of movement never form a
                    // flip.
                    if (s.state.stationaryTicks <= 0 || prev.state.stationaryTicks <= 0) {
                        prevSign = 0; // a moving interlude breaks any stationary rotation streak
                        continue;
                    }
                    // The difference is wrapped into -180..180 so crossing the ±180 seam is read
                    // as a small turn. From 170 to -170 the raw -340 becomes +20, a right turn.
                    double delta = s.state.bodyYaw - prev.state.bodyYaw;
                    if (delta > 180) delta -= 360;
                    if (delta < -180) delta += 360;
                    // Within ±0.5 degrees the step is skipped without touching `prevSign`, so tiny
                    // pauses between opposite turns still count as a flip.
                    int sign = delta > FLIP_MIN_DELTA_DEG ? 1 : delta < -FLIP_MIN_DELTA_DEG ? -1 : 0;
                    if (sign == 0) continue;
                    // A flip is recorded at the later sample, together with the yaw pair across
                    // that step, for the report.
                    if (prevSign != 0 && sign != prevSign) {
                        flipTicks.add((int) s.tick);
                        yaws.add(String.format("%.1f->%.1f", prev.state.bodyYaw, s.state.bodyYaw));
                    }
                    prevSign = sign;
                }
                // Sliding window over flip events: the most flips within any WINDOW_TICKS span.
                int bestA = -1, bestB = -1, bestCount = 0;
                // Two pointers over the flip ticks, which are in series order. `a` moves forward
                // until the span is within 60 ticks, and it never passes `b`, because the gap from
                // a flip to itself is 0. Flips at 10, 30, 50 and 75 give at b=3 a span of 65, so
                // `a` moves to 1 and the count is 3.
                for (int a = 0, b = 0; b < flipTicks.size(); b++) {
                    while (flipTicks.get(b) - flipTicks.get(a) > WINDOW_TICKS) a++;
                    int count = b - a + 1;
                    // The strict greater-than keeps the earliest window with the highest count. A
                    // count below four produces no report, and neither does an empty flip list,
                    // where `bestCount` stays 0.
                    if (count > bestCount) {
                        bestCount = count; bestA = a; bestB = b;
                    }
                }
                if (bestCount < MIN_FLIPS_IN_WINDOW) continue;
                SimSample last = series.get(series.size() - 1);
                StringBuilder ticks = new StringBuilder(), yawList = new StringBuilder();
                // Lists only the flips inside the best window; the tick and yaw lists use the same
                // indices, so they stay paired.
                for (int i = bestA; i <= bestB; i++) {
                    if (ticks.length() > 0) { ticks.append(','); yawList.append(','); }
                    ticks.append(flipTicks.get(i));
                    yawList.append(yaws.get(i));
                }
                SimViolation v = new SimViolation(SimViolation.Severity.WARN, name(),
                        last.tick, label, bestCount + " body-yaw direction flips within " + WINDOW_TICKS
                                + "t while stationary (window " + flipTicks.get(bestA) + "t.."
                                + flipTicks.get(bestB) + "t) - rotation thrash");
                v.with("flipsInWindow", bestCount)
                        .with("windowStart", flipTicks.get(bestA))
                        .with("flipTicks", ticks.toString())
                        .with("yawAtFlips", yawList.toString())
                        .with("stationaryTicks", last.state.stationaryTicks);
                out.add(v);
            }
            return out;
        }
    }

    static final class InteriorStrand implements SimDetector {
        @Override public String name() { return "InteriorStrand"; }
        /**
         * Used twice, both as the stationary count each sample must exceed and as the minimum span
         * of the run.
         */
        private static final int MIN_STRAND_TICKS = 200;

        @Override public List<SimViolation> evaluate(SimRunResult run) {
            List<SimViolation> out = new ArrayList<>();
            for (String label : run.timeline.soldierLabels()) {
                List<SimSample> series = run.timeline.series(label);
                // Every sample must be stationary for more than 200, report the objective as far,
                // and have no blocking excuse. A null excuse and an empty excuse are treated the
                // same.
                for (Run r : runs(series, s -> s.state.stationaryTicks > MIN_STRAND_TICKS
                        && s.state.objectiveFar
                        && (s.state.blockedExcuse == null || s.state.blockedExcuse.isEmpty()))) {
                    int span = spanTicks(series, r);
                    // Both tests apply, so a run qualifies only when its samples span 200 ticks or
                    // more and each already has a stationary count above 200.
                    if (span < MIN_STRAND_TICKS) continue;
                    SimSample end = series.get(r.toIdx);
                    SimViolation v = new SimViolation(SimViolation.Severity.WARN, name(),
                            end.tick, label, "stationary " + span
                                    + "t with the objective still far and no blocking excuse reported - advance strand dead");
                    // A null position is reported as `n/a`; otherwise the three coordinates are
                    // formatted to one decimal place.
                    v.with("position", end.state.position == null ? "n/a"
                                    : String.format("%.1f,%.1f,%.1f", end.state.position.f_82479_,
                                            end.state.position.f_82480_, end.state.position.f_82481_))
                            .with("stationaryTicks", end.state.stationaryTicks)
                            .with("objectiveFar", end.state.objectiveFar)
                            .with("blockedExcuse", end.state.blockedExcuse == null ? "" : end.state.blockedExcuse)
                            .with("squadMode", end.state.squadMode)
                            .with("coverState", end.state.coverState);
                    out.add(v);
                }
            }
            return out;
        }
    }

}
