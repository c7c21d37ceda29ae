/*
 * Builds two ATTACK scenarios that differ only in where a pair of rifle soldiers stands, and
 * checks that a machine gunner seeded into an occupied HALF-cover dock starts a new cover search,
 * closes the gap to the rifles and fires again. At SEED_TICK, seedDock writes the dock into the
 * gunner's cover manager, the reservation table, the peek controller and private goal fields, so
 * the real goal continues from that state. An action on every tick from SEED_TICK to END_TICK
 * records the smallest gunner-to-rifle gap, the gunner's accepted shot count and whether a
 * post-seed ATTACK_SELECTING search appeared. The single-element arrays carry those results from
 * the tick actions to the four end-of-run assertions.
 */
package com.altato.sim;

import com.altato.GameClock;
import com.altato.AltaToMod;
import com.altato.combat.CombatStateSnapshot;
import com.altato.combat.cover.CoverBehaviorManager;
import com.altato.combat.cover.CoverPoint;
import com.altato.combat.cover.CoverReservationManager;
import com.altato.combat.cover.CoverType;
import com.altato.entity.SoldierEntity;
import com.altato.entity.ai.CoverPositionController;
import com.altato.entity.ai.CoverTacticalGoal;
import com.altato.entity.ai.MachineGunnerSupportGoal;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadMode;

import java.lang.reflect.Field;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Reduced reconstruction of a machine gunner holding an occupied HALF-cover
 * dock during ATTACK.
 *
 * <p>It seeds the unsuppressed occupied HALF-cover state into the real ATTACK
 * state machine, then lets the goal choose and move. The crossed variant
 * places the rifle line past the objective; the aligned variant is the
 * control.
 */
public final class MgAttackRowHoldScenarios {

    /**
     * The dock is seeded on this tick and validated on the next one, so both the seeding and the
     * validation branch key off this value.
     */
    private static final int SEED_TICK = 10;
    /**
     * Used both as the scenario duration and as the last tick that gets an observing action, so
     * the two stay aligned.
     */
    private static final int END_TICK = 1200;

    private MgAttackRowHoldScenarios() {
    }

    public static SimScenario objectiveCrossed() {
        return create(true);
    }

    public static SimScenario alignedControl() {
        return create(false);
    }

    private static SimScenario create(boolean crossed) {
        String name = crossed
                ? "mg_attack_row_hold_objective_crossed"
                : "mg_attack_row_hold_aligned";
        // Rifles spawn one block either side of rifleX at rifleZ. With the gunner at (20, 60), the
        // raw spawn gaps are about hypot(0, 35) = 35 when aligned and hypot(18, 47) ≈ 50.3 when
        // crossed. Both exceed the 30 that the validation requires. In the crossed case z 13 lies
        // beyond the objective's z 20 as seen from z 60.
        int rifleX = crossed ? 38 : 20;
        int rifleZ = crossed ? 13 : 25;
        // Objective cell of the ATTACK order given to the gunner.
        BlockPos objectiveBlock = new BlockPos(19, 0, 20);
        // Single-element arrays let the per-tick lambdas write results that the assertion lambdas
        // read after the run.
        boolean[] seeded = {false};
        boolean[] newSearch = {false};
        // Starts at Double.MAX_VALUE so the first observed gap always becomes the minimum.
        double[] minGap = {Double.MAX_VALUE};
        long[] shots = {0};
        // Stays -1 until seeding, so no search can count as new before the dock exists.
        int[] seedEntityTick = {-1};
        int[] firstNewSearchTick = {-1};

        SimScenario.Builder b = SimScenario.builder(name)
                .description("Reduced trace reconstruction: occupied HALF dock with an obstructed lane; "
                        + (crossed
                        ? "crossed rifle line tests physical gap recovery."
                        : "aligned rifle line is the control for physical gap recovery."))
                .duration(END_TICK)
                .field(80, 80)
                .armed()
                .suppressDetectors("FireStarvation")
                .terrain(t -> {
                    t.platform();
                    t.coverRow(19, 59, 21, 59, 1);
                    // This height-2 wall along z 55, from x 12 to 28, stands between the gunner's
                    // z 60 dock and the defender at z 10. The validation expects the gunner to
                    // have no line of sight to the defender.
                    t.wall(12, 55, 28, 55, 2, Blocks.f_50222_.m_49966_());
                    t.coverRow(28, 40, 44, 40, 1);
                })
                .setup(ctx -> {
                    ctx.spawnAnchor(23, 0, 63);
                    SoldierEntity gunner = ctx.spawnFriendly(ModEntities.MACHINE_GUNNER.get(),
                            "gunner", 20, 0, 60, SquadMode.HOLD);
                    // Labels are rifle_0 and rifle_1. disarmSoldier and ctx.soldier look soldiers
                    // up by these labels, so a label change must be made everywhere.
                    for (int i = 0; i < 2; i++) {
                        String rifle = "rifle_" + i;
                        SoldierEntity r = ctx.spawnFriendly(ModEntities.SOLDIER.get(),
                                rifle, rifleX + (i == 0 ? -1 : 1), 0, rifleZ,
                                SquadMode.HOLD);
                        r.m_21557_(true);
                        r.m_20331_(true);
                        ctx.disarmSoldier(rifle);
                    }
                    // The defender sits at z 10, ten blocks beyond the z 20 objective cell.
                    SoldierEntity threat = ctx.spawnEnemyLabeled("defender", 19, 0, 10);
                    threat.m_21557_(true);
                    threat.m_20331_(true);
                    ctx.disarmSoldier("defender");
                    gunner.m_20331_(true);
                    // The objective is resolved through ctx.terrain.at so it uses the same mapping
                    // as the spawns. The same cell becomes both the attack target and the hold
                    // position.
                    BlockPos target = ctx.terrain.at(objectiveBlock.m_123341_(), 0,
                            objectiveBlock.m_123343_());
                    gunner.setAttackTarget(target);
                    gunner.setHoldPosition(target);
                });

        // Registers one action per tick, 1191 in all. `at` is a final copy so each lambda keeps
        // its own tick.
        for (int tick = SEED_TICK; tick <= END_TICK; tick++) {
            final int at = tick;
            b.action(at, "observe reconstructed occupied-dock state", ctx -> {
                SoldierEntity gunner = ctx.soldier("gunner");
                // Refresh the attack order's issue time on every observed tick.
                gunner.refreshAttackOrderClock();
                // The cast assumes the machine-gunner goal. Any other goal type throws
                // ClassCastException inside the action.
                MachineGunnerSupportGoal combat = (MachineGunnerSupportGoal) gunner.getCoverTacticalGoal();
                CoverTacticalGoal goal = combat.getCoverController();
                // The dock is the gunner's own spawn cell, so seeding moves it only to that cell's
                // centre.
                BlockPos occupied = ctx.terrain.at(20, 0, 60);
                if (at == SEED_TICK) {
                    seedDock(gunner, goal, occupied);
                    seeded[0] = true;
                    seedEntityTick[0] = gunner.f_19797_;
                }
                SoldierEntity rifle0 = ctx.soldier("rifle_0");
                SoldierEntity rifle1 = ctx.soldier("rifle_1");
                Vec3 centroid = new Vec3(
                        (rifle0.m_20185_() + rifle1.m_20185_()) * 0.5,
                        (rifle0.m_20186_() + rifle1.m_20186_()) * 0.5,
                        (rifle0.m_20189_() + rifle1.m_20189_()) * 0.5);
                // Distance over two coordinate components only, between the gunner and the
                // midpoint of the two rifles. minGap keeps the lowest value seen over the whole
                // run.
                double gap = Math.hypot(gunner.m_20185_() - centroid.f_82479_,
                        gunner.m_20189_() - centroid.f_82481_);
                minGap[0] = Math.min(minGap[0], gap);
                // Recounted from the full accepted-shot list on each tick and overwritten, not
                // accumulated.
                shots[0] = SimGunHandler.acceptedShots().stream()
                        .filter(s -> gunner.m_20148_().equals(s.shooterId()))
                        .count();
                CombatStateSnapshot state = goal.captureStateSnapshot();
                if (at == SEED_TICK + 1) {
                    // Validate the seeded state one tick after seeding; the
                    // result is reported by the end-of-run assertion.
                    seeded[0] = seeded[0]
                            && gunner.hasValidAttackTarget()
                            && gunner.getCoverBehaviorManager().getCurrentCover() != null
                            && goal.getAttackPhaseOrdinal() == CoverTacticalGoal.AttackPhase.OCCUPYING_COVER.ordinal()
                            && gap > 30.0
                            && !gunner.m_142582_(ctx.soldier("defender"))
                            && gunner.getCoverBehaviorManager().getSuppressionLevel() == 0.0f;
                }
                // Only an ATTACK_SELECTING search stamped after seedEntityTick counts. `at >
                // SEED_TICK` excludes the seeding tick itself.
                if (at > SEED_TICK && state.lastSearch != null
                        && "ATTACK_SELECTING".equals(state.lastSearch.mode)
                        && state.lastSearch.tick > seedEntityTick[0]) {
                    newSearch[0] = true;
                    if (firstNewSearchTick[0] < 0) firstNewSearchTick[0] = at;
                }
                // Logs at ticks 11, 200, 400 and 1200. The first is the validation tick; the last
                // is END_TICK.
                if (at == SEED_TICK + 1 || at == 200 || at == 400 || at == 1200) {
                    long roundShots = SimGunHandler.acceptedShots().stream()
                            .filter(s -> gunner.m_20148_().equals(s.shooterId()))
                            .count();
                    AltaToMod.LOGGER.info("[MgAttackRowHold] scenario={} tick={} validSetup={} gap={} phase={} current={} target={} search={} firstSearch={} actualLos={} suppression={} reload={} shots={}",
                            name, at, seeded[0],
                            gap,
                            CoverTacticalGoal.AttackPhase.values()[goal.getAttackPhaseOrdinal()],
                            gunner.getCoverBehaviorManager().getCurrentCover() == null ? null
                                    : gunner.getCoverBehaviorManager().getCurrentCover().getPosition(),
                            gunner.getCoverBehaviorManager().getTargetCover() == null ? null
                                    : gunner.getCoverBehaviorManager().getTargetCover().getPosition(),
                            state.lastSearch == null ? null : state.lastSearch.mode
                                    + "/" + state.lastSearch.result + ":" + state.lastSearch.tick,
                            firstNewSearchTick[0], gunner.m_142582_(ctx.soldier("defender")),
                            gunner.getCoverBehaviorManager().getSuppressionLevel(),
                            gunner.isPreparingOrReloading(),
                            roundShots);
                }
            });
        }

        // Every assertion reads only the shared arrays, so each one checks what the tick actions
        // recorded during the run.
        return b
                .assertThat("reconstructed unsuppressed occupied HALF dock has a >30-block gap and blocked LOS", view -> seeded[0])
                .assertThat("real attack state machine starts a fresh catch-up cover search", view -> newSearch[0])
                .assertThat("MG physically closes the squad gap below 30 blocks", view -> minGap[0] < 30.0)
                .assertThat("MG restores a firing opportunity", view -> shots[0] > 0)
                .build();
    }

    /**
     * Order matters. Movement state is cleared and the gunner placed at the cell centre before the
     * cover point is built. clearCover runs before setCurrentCover, so no earlier cover survives.
     * The reflective goal writes come last, after the cover manager, reservation and peek
     * controller describe the same cell.
     */
    private static void seedDock(SoldierEntity gunner, CoverTacticalGoal goal, BlockPos cover) {
        gunner.m_21573_().m_26573_();
        if (gunner.m_21566_() instanceof CoverPositionController controller) controller.clear();
        gunner.m_6034_(cover.m_123341_() + 0.5, cover.m_123342_(),
                cover.m_123343_() + 0.5);
        gunner.m_20256_(Vec3.f_82478_);

        // The HALF point is built directly with maximum quality and combat score and protection
        // only to the north, the side facing the defender.
        CoverPoint reservedCover = new CoverPoint(cover);
        reservedCover.setType(CoverType.HALF);
        reservedCover.setCoverHeight(1.0f);
        reservedCover.setProtectedDirections(Set.of(Direction.NORTH));
        reservedCover.setQuality(1.0f);
        reservedCover.setCombatScore(1.0f);
        gunner.getCoverBehaviorManager().clearCover();
        gunner.getCoverBehaviorManager().setCurrentCover(reservedCover);
        gunner.getCoverBehaviorManager().setState(CoverBehaviorManager.CoverState.IN_COVER);
        // Reserving the cell for the gunner keeps the reservation table consistent with the seeded
        // current cover.
        CoverReservationManager.reserve(cover, gunner);
        gunner.getPeekController().resetForNewCover(gunner, cover);
        // Reconstruct only the occupied ATTACK state; no repath or cover travel is in flight.
        set(goal, "attackCommandGeneration", gunner.getAttackGeneration());
        set(goal, "attackPhase", CoverTacticalGoal.AttackPhase.OCCUPYING_COVER);
        set(goal, "attackPhaseStartTime", GameClock.nowMs());
        set(goal, "attackCoverArrivalTime", GameClock.nowMs());
        set(goal, "attackExpectedCover", null);
        set(goal, "fallbackAdvanceTarget", null);
    }

    /**
     * Only fields declared directly on CoverTacticalGoal are found. A renamed or removed field
     * turns into IllegalStateException naming it, which aborts the seeding action.
     */
    private static void set(CoverTacticalGoal goal, String name, Object value) {
        try {
            Field f = CoverTacticalGoal.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(goal, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("MG dock reconstruction field changed: " + name, e);
        }
    }
}
