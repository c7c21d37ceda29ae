/*
 * Builds two GO_TO scenarios from one helper that differ only in ping position and floor. In both,
 * a cover row at x=44 lies near the ping. An action at tick 20 spawns a threat and issues the
 * order. After that, a Probe records each tick from 21 to 415 which cover is targeted and claimed,
 * and when. The assertions read only the Probe's fields and check that the first selected cover is
 * reached, claimed, docked and kept while GO_TO holds.
 */
package com.altato.sim;

import com.altato.AltaToMod;
import com.altato.combat.cover.CoverBehaviorManager;
import com.altato.combat.cover.CoverPoint;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadMode;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

/** GO_TO scenarios where static cover near the ping is the command endpoint and its claim is kept. */
public final class GoToCoverEndpointScenarios {
    private static final String SOLDIER = "mover";

    private GoToCoverEndpointScenarios() {}

    public static SimScenario endpointCompletesAtCover() {
        return endpoint(false);
    }

    public static SimScenario crossingPingCenterKeepsClaim() {
        return endpoint(true);
    }

    private static SimScenario endpoint(boolean crossesCenter) {
        // The crossing ping (30, 24) lies on the straight line from spawn at x=22 to cover at
        // x=44. The other ping (32, 34) sits 10 blocks off that line.
        int pingX = crossesCenter ? 30 : 32;
        int pingZ = crossesCenter ? 24 : 34;
        Probe probe = new Probe(pingX, pingZ);
        SimScenario.Builder scenario = SimScenario.builder(crossesCenter
                ? "goto_cross_cover_center_keeps_claim"
                : "goto_cover_endpoint_completion")
            .description("Static cover outside the GO_TO centre radius is the command endpoint; "
                + (crossesCenter
                    ? "crossing the centre must preserve the selected approach."
                    : "the direct cover route avoids the centre and stays docked after quiet dwell."))
            .duration(420).core().field(72, 48)
            .terrain(t -> {
                // The crossing variant fills the floor strip at z 23 to 25 along the route with a
                // given block; both variants get the same cover row.
                if (crossesCenter) t.fill(t.at(18, -1, 23), t.at(65, -1, 25), Blocks.f_50470_.m_49966_());
                else t.floorOnly();
                t.coverRow(44, 21, 44, 27, 1);
            })
            .setup(ctx -> {
                ctx.spawnAnchor(20, 0, 24);
                ctx.spawnFriendly(ModEntities.SOLDIER.get(), SOLDIER, 22, 0, 24, SquadMode.HOLD);
                ctx.setDangerSweepEnabled(false);
            })
            .action(20, "issue GO_TO after the spawned soldier is grounded", ctx -> {
                EnemySoldierEntity enemy = ctx.spawnEnemyLabeled("threat", 62, 0, 24);
                enemy.m_21557_(true); enemy.m_20331_(true);
                ctx.soldier(SOLDIER).m_6710_(enemy);
                ctx.soldier(SOLDIER).getThreatAwareness().onEnemyPing(enemy.m_20183_());
                ctx.injectThreat(62.0, 24.0, 1.0F);
                ctx.issueGoTo(pingX, pingZ);
            });
        // 395 per-tick actions; observedTick copies the loop value because the lambda needs an
        // effectively final variable.
        for (int tick = 21; tick <= 415; tick++) {
            int observedTick = tick;
            scenario.action(tick, "observe selected-cover command ownership", ctx -> {
                SoldierEntity soldier = ctx.soldier(SOLDIER);
                if (soldier != null && soldier.m_6084_()) probe.observe(soldier, observedTick);
            });
        }
        return scenario
            .assertThat("selects and reaches the first cover without cancelling or replacing its approach",
                view -> {
                // Logging sits inside the first assertion, so it happens each time that assertion
                // is evaluated.
                probe.log(crossesCenter);
                // The claimed cover must be the same block that was first targeted.
                return probe.target != null && probe.claim != null && probe.target.equals(probe.claim)
                    && !probe.targetChanged && !probe.approachInterrupted && !probe.prematureCompletion;
            })
            .assertThat("selected cover completes GO_TO and clears relocation ownership on first arrival",
                view -> probe.claimTick > 0 && probe.holdingAtClaim && !probe.relocatingAtClaim
                    && probe.dockTick >= probe.claimTick)
            .assertThat(crossesCenter
                    ? "crosses the raw ping radius while the selected cover still owns movement"
                    : "reaches cover over 12.25 blocks from the ping without visiting its centre",
                view -> crossesCenter
                    ? probe.activeAtCenter
                    : probe.claimDistance > 12.25 && probe.closestCenterBeforeClaim > 2.0)
            .assertThat("retains the first claim and GO_TO holding through quiet dwell",
                view -> probe.claimTick > 0 && probe.claimTick < 250
                    && probe.retained && probe.holdingAtEnd && probe.endObserved)
            .build();
    }

    /**
     * Mutable recorder filled by observe each tick: -1 ticks mean not seen, retained starts true
     * and can only be cleared, and the closest distance starts at MAX_VALUE.
     */
    private static final class Probe {
        final int pingX;
        final int pingZ;
        BlockPos target, claim;
        int targetTick = -1, claimTick = -1, dockTick = -1;
        boolean targetChanged, approachInterrupted, prematureCompletion;
        boolean activeAtCenter, holdingAtClaim, relocatingAtClaim;
        boolean retained = true, holdingAtEnd, endObserved;
        double claimDistance = -1.0, closestCenterBeforeClaim = Double.MAX_VALUE;

        Probe(int pingX, int pingZ) { this.pingX = pingX; this.pingZ = pingZ; }

        /**
         * Before a claim, tracks approach quality; once a claim exists, tracks whether it is kept
         * and when the soldier docks. Both can happen in the same call.
         */
        void observe(SoldierEntity soldier, int tick) {
            CoverBehaviorManager manager = soldier.getCoverBehaviorManager();
            CoverPoint current = manager.getCurrentCover();
            CoverPoint next = manager.getTargetCover();
            boolean handling = soldier.getCoverTacticalGoal()
                .isHandlingGoToRelocation(soldier.getPingMoveGeneration());
            if (claim == null) {
                // Distance to the ping block's centre, which is why 0.5 is subtracted from each
                // axis.
                double distance = Math.hypot(soldier.m_20185_() - pingX - 0.5,
                    soldier.m_20189_() - pingZ - 0.5);
                closestCenterBeforeClaim = Math.min(closestCenterBeforeClaim, distance);
                // Only targets chosen while the cover goal owns this GO_TO generation count; any
                // later different target sets targetChanged.
                if (next != null && handling) {
                    if (target == null) { target = next.getPosition().m_7949_(); targetTick = tick; }
                    else if (!target.equals(next.getPosition())) targetChanged = true;
                }
                if (current == null) {
                    // Holding before any cover is claimed means GO_TO finished before reaching
                    // cover.
                    if (soldier.isGoToHolding()) prematureCompletion = true;
                    if (target != null && !handling) approachInterrupted = true;
                    // Marks that the soldier came within 2 blocks of the ping centre while the
                    // selected cover still drove the relocation and GO_TO had not completed.
                    if (distance <= 2.0 && target != null && handling
                        && manager.isGoToRelocationActive() && !soldier.isGoToHolding()) {
                        activeAtCenter = true;
                    }
                } else {
                    claim = current.getPosition().m_7949_(); claimTick = tick;
                    holdingAtClaim = soldier.isGoToHolding();
                    relocatingAtClaim = manager.isGoToRelocationActive();
                    // Uses block corners for both points, so the distance has no 0.5 offsets.
                    claimDistance = Math.hypot(claim.m_123341_() - pingX, claim.m_123343_() - pingZ);
                }
            }
            if (claim != null) {
                // Losing the cover or switching to another one at any later tick clears retained
                // for good.
                if (current == null || !claim.equals(current.getPosition())) retained = false;
                if (dockTick < 0 && current != null && claim.equals(current.getPosition())
                    && Math.hypot(soldier.m_20185_() - claim.m_123341_() - 0.5,
                    soldier.m_20189_() - claim.m_123343_() - 0.5) <= 0.12) dockTick = tick;
            }
            // 415 is the last tick observed, so the end-of-dwell hold state is taken here.
            if (tick == 415) { endObserved = true; holdingAtEnd = soldier.isGoToHolding(); }
        }

        void log(boolean crossesCenter) {
            AltaToMod.LOGGER.info("[SimGoToEndpoint] crossing={} target={} targetTick={} claim={} "
                + "claimTick={} dockTick={} holdingAtClaim={} relocatingAtClaim={} targetChanged={} "
                + "interrupted={} premature={} activeAtCenter={} closestCenter={} claimDistance={} "
                + "retained={} holdingAtEnd={}",
                crossesCenter, target, targetTick, claim, claimTick, dockTick, holdingAtClaim,
                relocatingAtClaim, targetChanged, approachInterrupted, prematureCompletion,
                activeAtCenter, closestCenterBeforeClaim, claimDistance, retained, holdingAtEnd);
        }
    }
}
