/*
 * Replays recorded trace frames for one soldier through the simulator's detectors. `findings`
 * filters the frames by soldier id, converts each usable frame into a `SimSample` on a
 * `SimTimeline`, and rebases ticks to the first kept frame. It then wraps the timeline in a
 * `SimRunResult` for a synthetic `live_trace` scenario and runs only the whitelisted
 * `StandardDetectors`. Each violation is returned with its game tick restored, and a detector that
 * throws produces a skipped entry instead.
 */
package com.altato.debug.trace;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.altato.combat.CombatStateSnapshot;
import com.altato.sim.SimRunResult;
import com.altato.sim.SimSample;
import com.altato.sim.SimTimeline;
import com.altato.sim.SimViolation;
import com.altato.sim.detector.SimDetector;
import com.altato.sim.detector.StandardDetectors;
import com.altato.sim.scenario.SimScenario;

import java.util.Set;

/** Runs the simulator's signature detectors over recorded live trace frames. */
public final class TraceAnalysis {
    private TraceAnalysis() { }

    /**
     * Detector names must match `detector.name()` exactly; a detector not named here never runs,
     * and a listed name with no matching detector does nothing.
     */
    private static final Set<String> APPLICABLE = Set.of(
            "StuckSeek", "SeekFailLoop", "CoverOscillation", "PeekThrash", "SuppressionStarve",
            "FollowEscapeBlocked", "PathFailStorm", "PositionDeadlock", "ReservationDrift",
            "CoverDockDrift", "FireDeadlock", "FacingAwayDuringContact", "RotationOscillation",
            "InteriorStrand");

    /**
     * Frames for other soldiers, or frames whose state is missing or null, are skipped before the
     * tick base is set. For example, kept frames at game ticks 1000, 1005 and 1020 become ticks 0,
     * 5 and 20, giving a duration of 20.
     */
    public static JsonArray findings(String id, JsonArray frames) {
        JsonArray findings = new JsonArray();
        SimTimeline timeline = new SimTimeline();
        long firstTick = -1;
        int duration = 0;
        for (JsonElement element : frames) {
            JsonObject f = element.getAsJsonObject();
            if (!id.equals(f.get("soldierId").getAsString()) || !f.has("state") || f.get("state").isJsonNull()) continue;
            if (firstTick < 0) firstTick = f.get("tick").getAsLong();
            int tick = (int) (f.get("tick").getAsLong() - firstTick);
            duration = Math.max(duration, tick);
            CombatStateSnapshot state = TraceJson.GSON.fromJson(f.get("state"), CombatStateSnapshot.class);
            // Values the frames do not record are passed as fixed constants. `number` maps absent
            // reservation, slot-offset and danger values to -1, matching what
            // `SoldierTraceSampler.frame` writes when it has no data, while movement source and
            // caution reason become "unavailable" through `text`.
            timeline.add(new SimSample(tick, id, state,
                    (float) number(f, "health", 0), 0, f.has("targetId") && !f.get("targetId").isJsonNull(),
                    null, -1f, (int) number(f, "reservationCount", -1), false, 0, -1, -1,
                    number(f, "slotOffset", -1), f.getAsJsonObject("movement").has("anchorPulls")
                    ? f.getAsJsonObject("movement").get("anchorPulls").getAsInt() : -1, -1, -1,
                    0, f.get("reloading").getAsBoolean(), f.get("posture").getAsString(), false,
                    state.currentCoverHeight, number(f, "dangerScore", -1), false, state.headYaw, -1, -1,
                    false, f.has("clearing") && f.getAsJsonObject("clearing").get("advancing").getAsBoolean(),
                    text(f.getAsJsonObject("movement"), "source"), text(f.getAsJsonObject("movement"), "cautionReason"),
                    null, null));
        }
        // With fewer than two usable frames, no detector runs and an empty array is returned.
        if (timeline.sampleCount() < 2) return findings;
        SimRunResult result = new SimRunResult(SimScenario.builder("live_trace").duration(duration).build(),
                duration, false, 0, 0, timeline);
        for (SimDetector detector : StandardDetectors.all()) {
            if (!APPLICABLE.contains(detector.name())) continue;
            // A `RuntimeException` from one detector becomes a skipped entry naming the detector
            // and exception class, so the remaining detectors still run.
            try {
                for (SimViolation v : detector.evaluate(result)) {
                    JsonObject j = TraceJson.GSON.toJsonTree(v).getAsJsonObject();
                    j.addProperty("interpretation", "suspected signature, not a confirmed root cause");
                    // Maps the relative tick back to the game clock, e.g. a first tick of 1000 and
                    // a violation at tick 5 gives 1005.
                    j.addProperty("gameTick", firstTick + v.tick);
                    findings.add(j);
                }
            } catch (RuntimeException e) {
                JsonObject skipped = new JsonObject();
                skipped.addProperty("detector", detector.name());
                skipped.addProperty("skipped", "Insufficient compatible live evidence: " + e.getClass().getSimpleName());
                findings.add(skipped);
            }
        }
        return findings;
    }

    /**
     * Absent keys and explicit JSON nulls both yield the fallback.
     */
    private static double number(JsonObject j, String key, double fallback) {
        return j.has(key) && !j.get(key).isJsonNull() ? j.get(key).getAsDouble() : fallback;
    }

    /**
     * Absent or null values become the literal "unavailable", so the sample never receives a null
     * string from this helper.
     */
    private static String text(JsonObject j, String key) {
        return j.has(key) && !j.get(key).isJsonNull() ? j.get(key).getAsString() : "unavailable";
    }
}
