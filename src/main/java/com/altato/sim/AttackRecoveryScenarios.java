/*
 * Builds one simulated scenario in which a hardened rifleman under an ATTACK order is pinned at a
 * cover dock by scripted ground suppression and then left alone, so that its suppression has to
 * recover on its own. Single-element arrays hold state that timed actions write and the final
 * assertions read. An action at tick 240 records the dock. Pressure actions run every 10 ticks
 * from 250 to 390. Observer actions every 10 ticks from 260 record the pin, the recovery tick and
 * the forward-progress tick. Successor cover appears at tick 410, after the pressure has ended.
 */
package com.altato.sim;

import com.altato.AltaToConfig;
import com.altato.AltaToMod;
import com.altato.combat.cover.CoverBehaviorManager;
import com.altato.combat.cover.CoverPoint;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.FireTeamSuppressionTracker;
import com.altato.squad.SquadMode;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Regression proof for real personal-suppression recovery while ATTACK remains the personal
 * objective. No synthetic reset is injected: the scripted suppression simply stops after the
 * pin is established.
 */
public final class AttackRecoveryScenarios {

    private static final String RIFLE = "rifleman";

    private AttackRecoveryScenarios() {}

    public static SimScenario personalPinRecovery() {
        // Single-element arrays let the lambdas below, which may only capture effectively final
        // locals, write results that the assertions read after the run.
        BlockPos[] dock = {null};
        Vec3[] dockedPosition = {null};
        boolean[] pinnedAtDock = {false};
        boolean[] recovered = {false};
        // Starts true and is ANDed at every observation, so a single sample at or above the heavy
        // threshold makes it false for the rest of the run.
        boolean[] teamBelowHeavy = {true};
        // -1 means not yet seen; each of these is set once, at the first observation tick that
        // qualifies.
        int[] recoveryTick = {-1};
        int[] progressTick = {-1};
        // Last tick that has scripted suppression. Recovery only counts at ticks after it, and the
        // dock-retention window runs from 260 to 549, that is, up to 390 + 160.
        final int lastPressureTick = 390;

        SimScenario.Builder builder = SimScenario.builder("attack_personal_pin_recovery")
                .core()
                .duration(1200)
                .armed()
                .description("A rifleman pins at a physically occupied dock with team pressure below HEAVY. " +
                             "After scripted fire stops, the same live enemy and ATTACK order persist: hold " +
                             "through the quiet window, then make real forward progress without a new command.")
                .terrain(t -> {
                    t.platform();
                    t.coverRow(12, 10, 28, 10, 1);
                })
                .setup(ctx -> {
                    ctx.spawnAnchor(20, 0, 14);
                    ctx.spawnFriendly(ModEntities.SOLDIER.get(), RIFLE, 20, 0, 14, SquadMode.HOLD);
                    ctx.harden(RIFLE);
                    EnemySoldierEntity target = ctx.spawnEnemyLabeled("target", 12, 0, 2);
                    target.m_21557_(true);
                    target.setSquadMode(SquadMode.HOLD);
                    target.setHoldPosition(ctx.terrain.at(12, 0, 2));
                    // Disarming the target leaves the scripted injections as the only suppression
                    // on the rifleman, while the target itself stays the live enemy that the
                    // progress check requires.
                    ctx.disarmSoldier("target");
                    ctx.harden("target");
                    ctx.injectThreat(20.0, 5.0, 1.0f);
                    ctx.issueAttackOrder(20, 2);
                })
                .suppressDetectors("FireStarvation", "PeekThrash",
                        "DangerOracleMismatch", "StuckSeek", "ExposedWhileHiding",
                        "PositionDeadlock")
                .action(240, "record physically occupied origin dock", ctx -> {
                    SoldierEntity soldier = ctx.soldier(RIFLE);
                    CoverBehaviorManager coverManager = soldier.getCoverBehaviorManager();
                    CoverPoint cover = coverManager.getCurrentCover();
                    // The dock is recorded only when a current cover exists, isInCover holds and
                    // the m_82554_ comparison is within 0.25. Otherwise dock stays null, and the
                    // first two assertions then fail.
                    if (cover != null && coverManager.isInCover()
                            && soldier.m_20182_().m_82542_(1, 0, 1).m_82554_(
                                    cover.getPosition().m_252807_().m_82542_(1, 0, 1)) <= 0.25) {
                        dock[0] = cover.getPosition().m_7949_();
                        dockedPosition[0] = soldier.m_20182_();
                    }
                })
                .action(410, "reveal successor cover after pressure ends", ctx ->
                        ctx.terrain.coverRow(12, 5, 28, 5, 1));

        // Fifteen injections at 250, 260, ... 390 inclusive build the pin; nothing resets
        // suppression afterwards.
        for (int tick = 250; tick <= lastPressureTick; tick += 10) {
            builder.action(tick, "pin at the original dock", ctx ->
                    ctx.injectSuppressionFromGround(RIFLE, 2, 20.5, 5.5, 1.5, 3.0f));
        }

        // Keep the enemy threat context live with the same ATTACK order. These refreshes add no
        // new suppression.
        for (int tick = 60; tick < 1200; tick += 60) {
            builder.action(tick, "retain live threat context without adding suppression", ctx ->
                    ctx.refreshInjectedThreats());
        }

        // Observations run from 260 to 1190 in steps of 10, so the at == 1190 log fires exactly
        // once, on the last observation.
        for (int tick = 260; tick < 1200; tick += 10) {
            final int at = tick;
            builder.action(tick, "observe personal recovery and actual next bound", ctx -> {
                SoldierEntity soldier = ctx.soldier(RIFLE);
                CoverBehaviorManager coverManager = soldier.getCoverBehaviorManager();
                // Any observation at or above the configured heavy fireteam threshold clears this
                // flag for good.
                teamBelowHeavy[0] &= FireTeamSuppressionTracker.getLevel(soldier)
                        < AltaToConfig.getFireteamHeavyThreshold();
                // The ternary keeps getPosition from being called on a null cover; equals(null) is
                // false, so having no current cover counts as not docked.
                if (dock[0] != null && dock[0].equals(coverManager.getCurrentCover() == null
                                ? null
                                : coverManager.getCurrentCover().getPosition())
                        && coverManager.isInCover() && coverManager.isPinned()) {
                    pinnedAtDock[0] = true;
                }
                // Recovery is accepted only after the pressure has ended and only if the pin was
                // seen first, so a rifleman that never pinned cannot pass as recovered.
                if (at > lastPressureTick && pinnedAtDock[0]
                        && coverManager.getSuppressionTracker().isRecovered()) {
                    recovered[0] = true;
                    if (recoveryTick[0] < 0) {
                        recoveryTick[0] = at;
                    }
                }
                // Progress needs recovery, a valid attack target, the target still passing
                // m_6084_, and m_20189_ at least 2.5 below the docked f_82481_. For example,
                // docked at 14.5, the rifleman has to reach 12.0 or less.
                if (dockedPosition[0] != null && recovered[0]
                        && soldier.hasValidAttackTarget()
                        && ctx.soldier("target").m_6084_()
                        && soldier.m_20189_() <= dockedPosition[0].f_82481_ - 2.5
                        && progressTick[0] < 0) {
                    progressTick[0] = at;
                }
                if (at == 1190) {
                    AltaToMod.LOGGER.info("[AttackRecovery] dock={} pinned={} teamBelowHeavy={} " +
                            "recoveryTick={} progressTick={} finalPos={} state={} attackTarget={}",
                            dock[0], pinnedAtDock[0], teamBelowHeavy[0], recoveryTick[0],
                            progressTick[0], soldier.m_20182_(), coverManager.getState(),
                            soldier.getAttackTargetPos());
                }
            });
        }

        // The second assertion checks every sample from 260 to 549 for the same cover and a
        // horizontal distance within 1.0 of the docked spot. The fourth then demands progress
        // between 550 and 1190, so an advance during the quiet window fails.
        return builder
                .assertThat("fixture reached and pinned at a real occupied dock with team below HEAVY",
                        view -> dockedPosition[0] != null && pinnedAtDock[0] && teamBelowHeavy[0])
                // Require continuous docking before release.
                .assertThat("original dock is retained during personal suppression and the eight-second quiet window",
                        view -> dock[0] != null && view.timeline().series(RIFLE).stream()
                                .filter(sample -> sample.tick >= 260
                                        && sample.tick < lastPressureTick + 160)
                                .allMatch(sample -> dock[0].equals(sample.state.currentCover) &&
                                        sample.state.position != null &&
                                        Math.hypot(sample.state.position.f_82479_ -
                                                        dockedPosition[0].f_82479_,
                                                sample.state.position.f_82481_ -
                                                        dockedPosition[0].f_82481_) <= 1.0))
                .assertThat("personal suppression naturally recovers while the enemy and attack objective remain live",
                        view -> recovered[0] && view.timeline().series(RIFLE).stream()
                                .anyMatch(sample -> sample.tick > lastPressureTick &&
                                        sample.hasAttackTarget && sample.state.suppressionLevel < 0.3f))
                .assertThat("recovered rifleman physically advances at least 2.5 blocks on the original order by t1190",
                        view -> progressTick[0] >= lastPressureTick + 160 && progressTick[0] <= 1190)
                .build();
    }
}
