/*
 * Runs one scenario that checks a machine gunner fires only after seeing a defender, keeps firing
 * at predicted peek points while the defender is hidden, and stops once the ATTACK order is
 * replaced by GO_TO. The defender starts at (42, 24), is moved into view at (30, 24) on tick 101
 * and back on tick 151. Actions on ticks 1 to 849 pin the gunner and spotter in place. Samples
 * every ten ticks from 780 to 840 sort the gunner's shots by whether they hit a predicted aim
 * point. A GO_TO at 850 and a count at 890 check that support fire ends. Arrays and sets shared
 * between these actions feed the three assertions.
 */
package com.altato.sim;

import com.altato.AltaToMod;
import com.altato.combat.GunIntegration;
import com.altato.combat.TargetAcquisition;
import com.altato.combat.cover.CoverFinder;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.altato.entity.ai.CombatGoalController;
import com.altato.entity.ai.SoldierCombatGoal;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimContext;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadMode;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * A machine gunner sees a defender, then keeps support fire on predicted
 * cover peek openings after line of sight is lost, until the ATTACK order is
 * replaced by GO_TO.
 */
public final class MgPersistentAttackSuppressionScenario {

    private static final String GUNNER = "gunner";
    private static final String ENEMY = "defender";

    private MgPersistentAttackSuppressionScenario() {
    }

    public static SimScenario create() {
        boolean[] hiddenAndActive = {false};
        boolean[] visibleBeforeHide = {false};
        boolean[] selectedAimWasPredicted = {false};
        // The -1 values mean an action returned early. Every assertion needs a real count, so a
        // skipped action fails its assertion.
        int[] preObservationShots = {-1};
        int[] visibleContactShots = {-1};
        int[] contactsAfterReplacement = {-1};
        // Keyed by shot tick, so overlapping sample windows classify each tick only once.
        Set<Integer> hiddenShotTicks = new HashSet<>();
        Set<Integer> predictedShotTicks = new HashSet<>();
        int[] postReplacementShots = {-1};

        SimScenario.Builder scenario = SimScenario.builder("mg_persistent_attack_suppression")
                .description("An MG sees a defender, then maintains aimed support fire at predicted cover "
                        + "peek openings for over 30 seconds after LOS is lost; replacing ATTACK ends that fire.")
                .duration(950)
                .field(56, 48)
                .armed()
                .terrain(t -> {
                    t.platform();
                    t.coverRow(10, 20, 12, 28, 1);
                    // A height-2 row crossing x 36 lies between the gunner at x 14 and the
                    // defender's start at x 42. This is the barrier the defender hides behind.
                    t.coverRow(36, 8, 36, 40, 2);
                })
                .setup(ctx -> {
                    ctx.spawnAnchor(4, 0, 24);
                    ctx.spawnFriendly(ModEntities.MACHINE_GUNNER.get(), GUNNER, 14, 0, 24, SquadMode.HOLD);
                    ctx.spawnFriendly(ModEntities.SOLDIER.get(), "spotter", 14, 0, 34, SquadMode.HOLD);
                    EnemySoldierEntity defender = ctx.spawnEnemyLabeled(ENEMY, 42, 0, 24);
                    defender.m_21557_(true);
                    defender.m_20331_(true);
                    ctx.disarmSoldier(ENEMY);
                    // The ATTACK order targets the defender's starting cell, so the attack
                    // position stays valid while the defender is hidden there.
                    ctx.issueAttackOrder(42, 24);
                })
                // No MG shot may land before the defender is exposed; then move it into view.
                .action(101, "confirm no MG shot before the defender becomes visible", ctx -> {
                    SoldierEntity gunner = ctx.soldier(GUNNER);
                    if (gunner != null) {
                        // Only shots before tick 101, the moment of exposure, are counted here.
                        // The first assertion needs this count to be exactly 0.
                        preObservationShots[0] = (int) SimGunHandler.acceptedShots().stream()
                                .filter(s -> gunner.m_20148_().equals(s.shooterId())
                                        && s.tick() < 101)
                                .count();
                    }
                    logState(ctx, "pre_exposure");
                    // The defender is taken as the first entry in ctx.enemies, the only enemy
                    // spawned.
                    EnemySoldierEntity defender = ctx.enemies.isEmpty() ? null : ctx.enemies.get(0);
                    if (defender != null) {
                        // Moves the same entity to the centre of cell (30, 24), inside the
                        // gunner's view, instead of spawning a new one.
                        defender.m_7678_(ctx.terrain.at(30, 0, 24).m_123341_() + 0.5,
                                ctx.terrain.at(30, 0, 24).m_123342_(),
                                ctx.terrain.at(30, 0, 24).m_123343_() + 0.5, 0f, 0f);
                    }
                    logState(ctx, "exposed");
                });

        scenario.action(150, "confirm visible contact and direct fire", ctx -> {
            SoldierEntity gunner = ctx.soldier(GUNNER);
            EnemySoldierEntity defender = ctx.enemies.isEmpty() ? null : ctx.enemies.get(0);
            if (gunner == null || defender == null) return;
            visibleBeforeHide[0] = TargetAcquisition.hasLineOfSight(gunner, defender);
            // Counts gunner shots on ticks 101 through 150 inclusive, the window while the
            // defender is exposed.
            visibleContactShots[0] = (int) SimGunHandler.acceptedShots().stream()
                    .filter(s -> gunner.m_20148_().equals(s.shooterId())
                            && s.tick() >= 101 && s.tick() <= 150)
                    .count();
            logState(ctx, "visible");
        });

        // Move the same defender entity back to its starting block.
        scenario.action(151, "defender returns behind the barrier without changing identity", ctx -> {
            EnemySoldierEntity defender = ctx.enemies.isEmpty() ? null : ctx.enemies.get(0);
            if (defender != null) {
                // Returns the defender to the centre of cell (42, 24), the same cell the ATTACK
                // order targets.
                defender.m_7678_(ctx.terrain.at(42, 0, 24).m_123341_() + 0.5,
                        ctx.terrain.at(42, 0, 24).m_123342_(),
                        ctx.terrain.at(42, 0, 24).m_123343_() + 0.5, 0f, 0f);
            }
            logState(ctx, "hidden");
        });

        // Pins both friendlies on ticks 1 to 849. The loop stops before 850 so the GO_TO order can
        // move the gunner.
        for (int tick = 1; tick < 850; tick++) {
            scenario.action(tick, "hold firing positions behind the barrier", ctx -> {
                freeze(ctx.soldier(GUNNER), 14.5, 24.5);
                freeze(ctx.soldier("spotter"), 14.5, 34.5);
            });
        }

        // Seven samples, at ticks 780, 790 … 840.
        for (int tick = 780; tick <= 840; tick += 10) {
            // Resolve the gunner's active combat goal at each sample.
            int sampleTick = tick;
            scenario.action(tick, "sample persistent hidden-target fire", ctx -> {
                SoldierEntity gunner = ctx.soldier(GUNNER);
                EnemySoldierEntity defender = ctx.enemies.isEmpty() ? null : ctx.enemies.get(0);
                // A dead defender skips the sample, so none of its results are recorded.
                if (gunner == null || defender == null || !defender.m_6084_()) return;
                boolean hidden = !TargetAcquisition.hasLineOfSight(gunner, defender);
                if (hidden && gunner.getAttackTargetPos() != null) hiddenAndActive[0] = true;
                List<Vec3> predicted = List.of();
                CombatGoalController activeCombat = gunner.getCombatGoal();
                // Predicted points are computed only while the goal reports at least one
                // suppression contact. They are taken from CoverFinder around cell (30, 24), with
                // 15.0 as passed. The goal's selected aim must lie within m_82557_ below 0.04 of
                // one of them.
                if (activeCombat instanceof SoldierCombatGoal active
                        && active.getAttackSuppressionDebugContactCount() > 0) {
                    predicted = new CoverFinder(ctx.level).findSuppressionAimPoints(
                            gunner, ctx.terrain.at(30, 0, 24), 15.0);
                    Vec3 selected = active.getAttackSuppressionDebugAimPoint();
                    if (selected != null && predicted.stream().anyMatch(p -> p.m_82557_(selected) < 0.04)) {
                        selectedAimWasPredicted[0] = true;
                    }
                }
                // An effectively final copy, needed because `predicted` is reassigned above and is
                // used inside the lambda below.
                List<Vec3> predictedForLambda = predicted;
                for (SimGunHandler.ShotRecord shot : SimGunHandler.acceptedShots()) {
                    if (!gunner.m_20148_().equals(shot.shooterId())
                            || shot.tick() < 780 || shot.tick() > 840) continue;
                    // The first sample to see a shot tick classifies it using that sample's
                    // predicted list. Later samples skip the tick, so a tick first seen when the
                    // list was empty never counts as predicted.
                    if (!hiddenShotTicks.add(shot.tick())) continue;
                    if (predictedForLambda.stream().anyMatch(p -> p.m_82557_(shot.aimPosition()) < 0.04)) {
                        predictedShotTicks.add(shot.tick());
                    }
                }
                if (sampleTick == 780 || sampleTick == 840) {
                    logState(ctx, "hidden_sample_" + sampleTick);
                }
            });
        }

        scenario.action(850, "replace ATTACK with GO_TO", ctx -> {
            // Issuing GO_TO to (14, 40) replaces the ATTACK order. Because pinning ends at tick
            // 849, the gunner is free to follow it.
            ctx.issueGoTo(14, 40);
            logState(ctx, "go_to_replaced");
        });
        scenario.action(890, "count shots after ATTACK replacement", ctx -> {
            SoldierEntity gunner = ctx.soldier(GUNNER);
            if (gunner == null) return;
            CombatGoalController activeCombat = gunner.getCombatGoal();
            if (activeCombat instanceof SoldierCombatGoal active) {
                contactsAfterReplacement[0] = active.getAttackSuppressionDebugContactCount();
            }
            // Only shots from tick 870 on count, which leaves 20 ticks after the replacement for
            // shots already under way.
            postReplacementShots[0] = (int) SimGunHandler.acceptedShots().stream()
                    .filter(s -> gunner.m_20148_().equals(s.shooterId())
                            && s.tick() >= 850 + 20)
                    .count();
            logState(ctx, "post_replacement");
        });

        // The hidden-fire assertion needs at least 5 distinct shot ticks in the 61-tick window, at
        // least 5 of them matching predicted points, plus one matching selected aim.
        return scenario
                .assertThat("no blind MG rounds before observation; visible contact then produced direct fire",
                        view -> preObservationShots[0] == 0
                                && visibleBeforeHide[0]
                                && visibleContactShots[0] > 0)
                .assertThat("hidden observed contact kept ATTACK support active and retained a predicted opening after more than 30 seconds",
                        view -> hiddenAndActive[0]
                                && hiddenShotTicks.size() >= 5
                                && predictedShotTicks.size() >= 5
                                && selectedAimWasPredicted[0])
                .assertThat("MG support memory cleared and fire stopped after ATTACK was replaced",
                        view -> contactsAfterReplacement[0] == 0 && postReplacementShots[0] == 0)
                .build();
    }

    /**
     * Skips null or dead soldiers. It keeps the soldier's current m_20186_ value and overwrites
     * only the other two coordinates.
     */
    private static void freeze(SoldierEntity soldier, double x, double z) {
        if (soldier == null || !soldier.m_6084_()) return;
        soldier.m_6034_(x, soldier.m_20186_(), z);
        soldier.m_20256_(Vec3.f_82478_);
        soldier.m_21573_().m_26573_();
    }

    /**
     * Logs nothing unless both the gunner and the first enemy exist. Values tied to the combat
     * goal fall back to -1, null or "none" when the goal is not a SoldierCombatGoal.
     */
    private static void logState(SimContext ctx, String phase) {
        SoldierEntity gunner = ctx.soldier(GUNNER);
        EnemySoldierEntity defender = ctx.enemies.isEmpty() ? null : ctx.enemies.get(0);
        if (gunner == null || defender == null) return;
        SoldierCombatGoal combat = gunner.getCombatGoal() instanceof SoldierCombatGoal goal ? goal : null;
        int contacts = combat == null ? -1 : combat.getAttackSuppressionDebugContactCount();
        Vec3 aim = combat == null ? null : combat.getAttackSuppressionDebugAimPoint();
        List<SimGunHandler.ShotRecord> own = SimGunHandler.acceptedShots().stream()
                .filter(s -> gunner.m_20148_().equals(s.shooterId())).toList();
        SimGunHandler.ShotRecord last = own.isEmpty() ? null : own.get(own.size() - 1);
        LivingEntity currentTarget = gunner.m_5448_();
        // Keeps at most the last six own shots. Math.max stops skip from going negative when fewer
        // than six exist.
        String trace = own.stream().skip(Math.max(0, own.size() - 6))
                .map(s -> s.tick() + ":" + s.aimPosition())
                .toList().toString();
        AltaToMod.LOGGER.info(
                "[MgPersistentAttack] phase={} t={} pos=({}, {}) enemy=({}, {}) alive={} los={} targetId={} targetAlive={} targetLos={} targetRef={} attackPos={} attackValid={} gen={} goal={} contacts={} suppressing={} selectedAim={} hasGun={} anyGunLoaded={} totalAmmo={} currentAmmo={} shots={} recent50={} lastShotTick={} lastShotAim={} recentShotTrace={}",
                phase,
                ctx.level.m_46467_(),
                String.format(Locale.ROOT, "%.2f", gunner.m_20185_()), String.format(Locale.ROOT, "%.2f", gunner.m_20189_()),
                String.format(Locale.ROOT, "%.2f", defender.m_20185_()), String.format(Locale.ROOT, "%.2f", defender.m_20189_()),
                defender.m_6084_(), TargetAcquisition.hasLineOfSight(gunner, defender),
                currentTarget == null ? -1 : currentTarget.m_19879_(),
                currentTarget != null && currentTarget.m_6084_(),
                currentTarget != null && TargetAcquisition.hasLineOfSight(gunner, currentTarget),
                currentTarget == defender, gunner.getAttackTargetPos(), gunner.hasValidAttackTarget(),
                gunner.getAttackGeneration(), combat == null ? "none" : combat.getClass().getSimpleName(),
                contacts, combat != null && combat.isSuppressing(), aim,
                GunIntegration.hasGun(gunner), GunIntegration.isAnyGunLoaded(),
                combat == null ? -1 : combat.getTotalAmmo(), GunIntegration.getCurrentAmmo(gunner),
                own.size(), own.stream().filter(s -> s.tick() >= gunner.f_19797_ - 50).count(),
                last == null ? -1 : last.tick(), last == null ? null : last.aimPosition(),
                trace);
    }
}
