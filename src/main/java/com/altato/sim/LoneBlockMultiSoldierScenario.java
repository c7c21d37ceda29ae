/*
 * Sets up contention for a single cover block at 20,30. Soldier "covered" stands at 31 on the far
 * side from a fixed enemy at 20,8, and "wrong_side" stands at 27 between the block and the enemy.
 * Two tick-1 actions write one-element arrays that the first two assertions read. One seeds
 * "covered" into the block through CoverFinder and CoverReservationManager; the other checks that
 * both soldiers share one squad. "wrong_side" gets m_21557_(true) at setup and false at t40, and a
 * suppress schedule is applied to it. Threat intel is refreshed at t20, t200 and t380. The
 * remaining assertions scan both timelines for protected-side ownership, block avoidance, prone
 * posture in open ground and spacing.
 */
package com.altato.sim;

import com.altato.combat.cover.CoverBehaviorManager;
import com.altato.combat.cover.CoverFinder;
import com.altato.combat.cover.CoverPoint;
import com.altato.combat.cover.CoverReservationManager;
import com.altato.combat.cover.CoverType;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimContext;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadManager;
import com.altato.squad.SquadMode;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class LoneBlockMultiSoldierScenario {
    private LoneBlockMultiSoldierScenario() {
    }

    public static SimScenario create() {
        // The array is filled only by the tick-1 squad check. It stays false if that action never
        // runs.
        boolean[] sharedSquadRegistered = {false};
        // Holds the result of seedProtectedOwner for the second assertion.
        boolean[] protectedOwnerSeeded = {false};

        return SimScenario.builder("lone_block_multi_soldier_direction")
                .description("A fixed north threat faces two soldiers on opposite sides of one block. The south-side soldier owns the block; the north-side soldier rejects it and stays prone in a separated open-ground lane.")
                .duration(500)
                .armed()
                .suppressDetectors("FireStarvation")
                .terrain(t -> {
                    t.platform();
                    // The block sits one step south of "wrong_side" at 27... and one step north of
                    // "covered" at 31, so exactly one of them is on the side facing away from the
                    // enemy at 8.
                    t.coverBlock(20, 30, 1);
                })
                .setup(ctx -> {
                    ctx.spawnAnchor(4, 0, 24);
                    SoldierEntity covered = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "covered", 20, 0, 31, SquadMode.HOLD);
                    SoldierEntity wrongSide = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "wrong_side", 20, 0, 27, SquadMode.HOLD);
                    EnemySoldierEntity threat = ctx.spawnEnemyLabeled("threat", 20, 0, 8);
                    threat.m_21557_(true);
                    threat.m_20331_(true);
                    threat.setSquadMode(SquadMode.HOLD);
                    // The enemy's hold position is its own spawn cell, so the threat's position
                    // stays put for the whole run.
                    threat.setHoldPosition(ctx.terrain.at(20, 0, 8));
                    covered.getCombatGoal().setTarget(threat);
                    wrongSide.getCombatGoal().setTarget(threat);
                    covered.m_20331_(true);
                    wrongSide.m_20331_(true);
                    wrongSide.m_21557_(true);
                    // Threat intel is placed on the enemy's spawn, matching the real enemy's
                    // position.
                    ctx.injectThreat(20, 8, 1.0f);
                })
                .action(1, "seed owner on finder-validated south-side cover", ctx -> protectedOwnerSeeded[0] = seedProtectedOwner(ctx))
                .action(1, "verify shared squad registration", ctx -> {
                    SoldierEntity covered = ctx.soldier("covered");
                    SoldierEntity wrongSide = ctx.soldier("wrong_side");
                    UUID coveredSquadId = covered.getSquadId();
                    UUID wrongSideSquadId = wrongSide.getSquadId();
                    // A null squad id gives an empty member list, so the check fails without
                    // querying SquadManager with null.
                    List<LivingEntity> members = coveredSquadId == null
                            ? List.of()
                            : SquadManager.get(ctx.level).getSquadMembers(ctx.level, coveredSquadId, null);
                    // Passes only if both ids match and both soldiers, compared by m_20148_(),
                    // appear in the member list.
                    sharedSquadRegistered[0] = coveredSquadId != null
                            && coveredSquadId.equals(wrongSideSquadId)
                            && members.stream().anyMatch(member -> member.m_20148_().equals(covered.m_20148_()))
                            && members.stream().anyMatch(member -> member.m_20148_().equals(wrongSide.m_20148_()));
                })
                .action(40, "release wrong-side soldier after block reservation", ctx -> ctx.soldier("wrong_side").m_21557_(false))
                .action(20, "refresh fixed threat intel", ctx -> ctx.refreshInjectedThreats())
                .action(200, "refresh fixed threat intel", ctx -> ctx.refreshInjectedThreats())
                .action(380, "refresh fixed threat intel", ctx -> ctx.refreshInjectedThreats())
                .suppress("wrong_side", 20, 480, 40)
                .assertThat("both soldiers are registered in the same live squad", view -> sharedSquadRegistered[0])
                .assertThat("south-side owner starts on a finder-validated protected block slot", view -> protectedOwnerSeeded[0])
                .assertThat(
                        "south-side soldier claims the lone block as HALF cover by t350",
                        view -> view.timeline().series("covered").stream().anyMatch(s ->
                                s.state.currentCover != null
                                        && isLoneBlockCover(s.state.currentCover)
                                        && "HALF".equals(s.state.currentCoverType)
                                        && s.state.position.f_82481_ > 30.0
                                        && s.tick <= 350
                        )
                )
                .assertThat(
                        "block owner remains docked on the threat-protected side",
                        view -> view.timeline().series("covered").stream()
                                .filter(s -> s.tick >= 100)
                                .filter(s -> s.state.currentCover != null && isLoneBlockCover(s.state.currentCover))
                                .filter(s -> s.state.position.f_82481_ > 30.0)
                                .count() >= 20L
                )
                .assertThat(
                        "north-side soldier never claims the occupied lone block",
                        view -> view.timeline().series("wrong_side").stream()
                                .filter(s -> s.tick >= 100)
                                .noneMatch(s -> s.state.currentCover != null && isLoneBlockCover(s.state.currentCover))
                )
                .assertThat(
                        "wrong-side soldier never selects an unprotected-side slot at the lone block",
                        view -> view.timeline().series("wrong_side").stream()
                                .noneMatch(s -> s.state.targetCover != null
                                        && isLoneBlockCover(s.state.targetCover)
                                        && s.state.targetCover.m_123343_() < 30)
                )
                .assertThat(
                        "wrong-side soldier uses sustained open-ground prone posture",
                        view -> view.timeline().series("wrong_side").stream()
                                .filter(s -> s.tick >= 100)
                                .filter(s -> s.state.currentCover == null)
                                .filter(s -> s.state.suppressionLevel >= 0.5f)
                                .filter(s -> "SWIMMING".equals(s.posture) && s.state.lowCrouching)
                                .count() >= 20L
                )
                .assertThat(
                        "wrong-side prone lane remains at least three blocks from the covered teammate",
                        LoneBlockMultiSoldierScenario::wrongSideProneIsSpaced
                )
                .build();
    }

    /**
     * Seeds "covered" into the south slot 20,31 only when CoverFinder itself offers that slot as
     * HALF cover that isPrimaryThreatProtected accepts for the threat direction. It returns false
     * if the "threat" label is missing, no candidate survives the filters, or
     * CoverReservationManager refuses the reservation. In each of those cases the soldier's cover
     * and state are left untouched.
     */
    private static boolean seedProtectedOwner(SimContext ctx) {
        SoldierEntity covered = ctx.soldier("covered");
        SoldierEntity threat = ctx.byLabel.get("threat");
        // byLabel has no entry if the enemy was not registered under "threat".
        if (threat == null) {
            return false;
        }

        // Choose the initial slot through the regular cover finder so the
        // seeded reservation is one the finder itself accepts.
        BlockPos protectedSlot = ctx.terrain.at(20, 0, 31).m_7949_();
        Vec3 threatDirection = threat.m_20182_().m_82546_(covered.m_20182_()).m_82541_();
        CoverFinder finder = new CoverFinder(ctx.level);
        // Candidates pass through the slot, type and protection filters in that order, and the
        // first survivor is used. Any other slot the finder ranks higher is ignored.
        CoverPoint cover = finder.findTopCovers(covered, threatDirection, List.of(threat), 12, 50, false).stream()
                .map(scored -> scored.cover)
                .filter(candidate -> candidate.getPosition().equals(protectedSlot))
                .filter(candidate -> candidate.getType() == CoverType.HALF)
                .filter(candidate -> finder.isPrimaryThreatProtected(candidate, covered, threatDirection))
                .findFirst()
                .orElse(null);
        // Reservation is attempted only after a matching candidate is found. A refused reserve
        // returns before IN_COVER is set, so the soldier never holds that state without owning the
        // slot.
        if (cover == null || !CoverReservationManager.reserve(protectedSlot, covered)) {
            return false;
        }

        covered.getCoverBehaviorManager().setCurrentCover(cover);
        covered.getCoverBehaviorManager().setState(CoverBehaviorManager.CoverState.IN_COVER);
        return true;
    }

    /**
     * Compares only the last qualifying sample from each timeline, which may come from different
     * ticks. For "wrong_side", that is the last sample from t100 on with no cover, posture
     * SWIMMING and lowCrouching. For "covered", it is the last sample at any tick whose current
     * cover is adjacent to the block. The check fails if either sample is absent. Otherwise it
     * needs a planar gap of at least 3: positions 20.5,31.5 and 23.5,27.5 give hypot(3, 4) = 5 and
     * pass.
     */
    private static boolean wrongSideProneIsSpaced(SimScenario.SimRunResultView view) {
        List<SimSample> wrongSide = view.timeline().series("wrong_side");
        List<SimSample> covered = view.timeline().series("covered");
        SimSample lastProne = null;
        for (SimSample sample : wrongSide) {
            if (sample.tick >= 100
                    && sample.state.currentCover == null
                    && "SWIMMING".equals(sample.posture)
                    && sample.state.lowCrouching) {
                lastProne = sample;
            }
        }
        SimSample lastBlockOwner = null;
        for (SimSample sample : covered) {
            if (sample.state.currentCover != null && isLoneBlockCover(sample.state.currentCover)) {
                lastBlockOwner = sample;
            }
        }
        return lastProne != null
                && lastBlockOwner != null
                && horizontalDistance(lastProne, lastBlockOwner) >= 3.0;
    }

    /**
     * True only for the four cells orthogonally next to 20,30, at Manhattan distance exactly 1 in
     * m_123341_ and m_123343_. So 20,31 and 21,30 match, while the block cell itself and diagonals
     * such as 21,31 do not. The third coordinate is ignored.
     */
    private static boolean isLoneBlockCover(BlockPos position) {
        return Math.abs(position.m_123341_() - 20) + Math.abs(position.m_123343_() - 30) == 1;
    }

    /**
     * There is no null guard, so both samples must carry a position. Callers reach this only with
     * samples chosen by their cover and posture fields.
     */
    private static double horizontalDistance(SimSample a, SimSample b) {
        return Math.hypot(
                a.state.position.f_82479_ - b.state.position.f_82479_,
                a.state.position.f_82481_ - b.state.position.f_82481_
        );
    }
}
