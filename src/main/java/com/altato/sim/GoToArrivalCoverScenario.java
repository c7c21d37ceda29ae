/*
 * Runs a scenario where one soldier gets a single GO_TO order toward open ground, and a cover row
 * is added only once it is within 2 blocks of the objective. Polling actions every 5 ticks detect
 * that arrival; a tick-300 action records whether the soldier is still holding. The first
 * assertion scans the recorded timeline twice, once to find the arrival tick and once to time the
 * cover search, target, claim and dock after it. It passes only if each comes within its limit.
 * State flows from actions to assertions through one-element arrays.
 */
package com.altato.sim;

import com.altato.AltaToMod;
import com.altato.combat.CombatStateSnapshot;
import com.altato.entity.SoldierEntity;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadMode;

/**
 * Manual GO_TO toward open ground where cover only becomes available once the
 * soldier reaches the objective.
 */
public final class GoToArrivalCoverScenario {
    private static final String SOLDIER = "mover";
    /**
     * The block centre of the issued GO_TO (38, 24), so distances measure from the middle of the
     * objective block.
     */
    private static final double OBJECTIVE_X = 38.5;
    private static final double OBJECTIVE_Z = 24.5;

    private GoToArrivalCoverScenario() {}

    public static SimScenario arrivalCoverDelay() {
        // One-element arrays so the lambdas can change them; -1 means never recorded, and 1 or 0
        // mean holding or not.
        boolean[] coverAdded = {false};
        int[] arrivalHolding = {-1};
        int[] holdingAt300 = {-1};
        SimScenario.Builder scenario = SimScenario.builder("goto_arrival_cover_delay")
            .description("A lone soldier receives one GO_TO order toward open ground 30 blocks from a known threat. "
                + "The objective is open ground 30 blocks from the enemy; measure cover handoff after failed "
                + "relocation falls back to direct walking, then cover appears at the 2-block arrival radius.")
            .duration(500).core().field(72, 48).terrain(t -> t.platform())
            .setup(ctx -> {
                // Soldier at x=8 and threat at x=68, so the objective at 38.5 is 29.5 blocks from
                // the threat along z=24.
                ctx.spawnAnchor(4, 0, 24);
                ctx.spawnFriendly(ModEntities.SOLDIER.get(), SOLDIER, 8, 0, 24, SquadMode.HOLD);
                ctx.spawnEnemyLabeled("threat", 68, 0, 24);
                ctx.injectThreat(68.0, 24.0, 1.0F);
                ctx.setDangerSweepEnabled(false);
                ctx.issueGoTo(38, 24);
            });
        // Registers 76 identical actions (ticks 25 to 400). Arrival is detected with up to 5 ticks
        // of lag, so cover may appear a few ticks after the timeline's arrival tick.
        for (int tick = 25; tick <= 400; tick += 5) {
            scenario.action(tick, "make nearby cover available on objective arrival", ctx -> {
                // Guard so the cover row is built at most once even though the action repeats.
                if (coverAdded[0]) return;
                SoldierEntity soldier = ctx.soldier(SOLDIER);
                if (soldier == null || !soldier.m_6084_()) return;
                // Uses the same 2.0 radius as the assertion's arrival test.
                if (Math.hypot(soldier.m_20185_() - OBJECTIVE_X, soldier.m_20189_() - OBJECTIVE_Z) <= 2.0) {
                    arrivalHolding[0] = soldier.isGoToHolding() ? 1 : 0;
                    // A cover row at x=44, from z=21 to z=27, about 5.5 blocks past the objective
                    // on the threat side.
                    ctx.terrain.coverRow(44, 21, 44, 27, 1);
                    coverAdded[0] = true;
                }
            });
        }
        // Tick 300 samples the hold state well after any expected arrival.
        scenario.action(300, "verify completed GO_TO remains held", ctx -> {
            SoldierEntity soldier = ctx.soldier(SOLDIER);
            if (soldier != null) holdingAt300[0] = soldier.isGoToHolding() ? 1 : 0;
        });
        return scenario
            .assertThat("reaches the 2-block GO_TO completion radius and records arrival/search/cover evidence",
                view -> {
                int arrivalTick = -1, firstSearchStartTick = -1, firstTargetTick = -1,
                    firstClaimTick = -1, dockTick = -1;
                SimSample arrivalSample = null, beforeArrivalSample = null;
                // First pass: finds the first sample within 2 blocks; beforeArrivalSample ends as
                // the last positioned sample before it.
                for (SimSample sample : view.timeline().series(SOLDIER)) {
                    if (sample.state.position == null) continue;
                    double distance = Math.hypot(sample.state.position.f_82479_ - OBJECTIVE_X,
                        sample.state.position.f_82481_ - OBJECTIVE_Z);
                    if (arrivalTick < 0 && distance <= 2.0) {
                        arrivalTick = sample.tick;
                        arrivalSample = sample;
                    }
                    if (arrivalTick < 0) beforeArrivalSample = sample;
                }
                // Never arriving fails the assertion before any timing is computed.
                if (arrivalSample == null) return false;
                for (SimSample sample : view.timeline().series(SOLDIER)) {
                    if (sample.tick < arrivalTick) continue;
                    // A search counts as started when it is pending or the cover state already
                    // reads SEEKING_COVER.
                    boolean searchStarted = sample.state.searchPending
                        || "SEEKING_COVER".equals(sample.state.coverState);
                    if (firstSearchStartTick < 0 && searchStarted) firstSearchStartTick = sample.tick;
                    if (firstTargetTick < 0 && sample.state.targetCover != null) firstTargetTick = sample.tick;
                    if (firstClaimTick < 0 && sample.state.currentCover != null) firstClaimTick = sample.tick;
                    // Docked means a claimed cover with a slot offset between 0 and 0.12.
                    if (dockTick < 0 && sample.state.currentCover != null
                        && sample.coverSlotOffset >= 0.0 && sample.coverSlotOffset <= 0.12) dockTick = sample.tick;
                }
                // Prefers the target tick, and falls back to the claim tick when no target was
                // ever seen.
                int firstCoverTick = firstTargetTick >= 0 ? firstTargetTick : firstClaimTick;
                CombatStateSnapshot.LastSearch lastBeforeArrival = beforeArrivalSample == null
                    ? null : beforeArrivalSample.state.lastSearch;
                // Logs every measured tick and the pre-arrival search state so a failing run can
                // be read from the log.
                AltaToMod.LOGGER.info("[SimGoToArrival] arrival={} cooldown={} relocAtArrival={} "
                    + "searchStart={} target={} claim={} dock={} coverAdded={} "
                    + "preSearch={} preResult={} preFailStreak={} preReloc={} preFailedSearches={} "
                    + "arrivalHolding={} holding300={}",
                    arrivalTick, arrivalSample.state.goalCooldown, arrivalSample.state.relocType,
                    firstSearchStartTick, firstTargetTick, firstClaimTick, dockTick, coverAdded[0],
                    lastBeforeArrival == null ? -1 : lastBeforeArrival.tick,
                    lastBeforeArrival == null ? "none" : lastBeforeArrival.result,
                    lastBeforeArrival == null ? -1 : lastBeforeArrival.failStreak,
                    beforeArrivalSample == null ? "none" : beforeArrivalSample.state.relocType,
                    beforeArrivalSample == null ? -1 : beforeArrivalSample.state.failedSearches,
                    arrivalHolding[0], holdingAt300[0]);
                // A -1 sentinel fails because it is below arrivalTick. Example: arrival at 150
                // needs a search by 170, a target and cover by 210, and a dock by 250. A failed
                // search before arrival and a relocType other than GO_TO are also required.
                return coverAdded[0]
                    && lastBeforeArrival != null && lastBeforeArrival.failStreak > 0
                    && !"GO_TO".equals(arrivalSample.state.relocType)
                    && firstSearchStartTick >= arrivalTick && firstSearchStartTick - arrivalTick <= 20
                    && firstTargetTick >= arrivalTick && firstTargetTick - arrivalTick <= 60
                    && firstCoverTick >= arrivalTick && firstCoverTick - arrivalTick <= 60
                    && dockTick >= arrivalTick && dockTick - arrivalTick <= 100;
            })
            .assertThat("completed GO_TO stays in holding state after arrival",
                view -> arrivalHolding[0] >= 0 && holdingAt300[0] == 1)
            .build();
    }
}
