/*
 * Builds three machine-gunner simulations for the scenario harness: recovery from a dockless
 * stopped state under suppression, an attack advance through rows of cover, and recovery from a
 * stale dock claim. Each factory sets up terrain, spawns and timed actions on a SimScenario
 * builder, then adds assertions that scan the recorded timeline of samples for the gunner label.
 * Actions push cover-manager and controller state into specific fault conditions, and assertions
 * judge how the gunner recovers. Single-element arrays carry values captured inside actions to
 * later assertions, so those assertions only pass if the capturing action ran first in the same
 * run.
 */
package com.altato.sim;

import com.altato.AltaToMod;
import com.altato.combat.GunIntegration;
import com.altato.combat.cover.CoverBehaviorManager;
import com.altato.combat.cover.CoverPoint;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.altato.entity.ai.CoverPositionController;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadMode;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Only holds static scenario factories; the private constructor prevents instances.
 */
public final class MgAdvanceContinuityScenarios {
    /**
     * The same label is used to spawn the gunner, look it up through ctx.soldier and select its
     * timeline series, so all three must match.
     */
    private static final String GUNNER = "gunner";

    private MgAdvanceContinuityScenarios() {
    }

    /**
     * At t20 the machine gunner is forced into NO_COVER with no dock and stopped
     * navigation under directional suppression, optionally while reloading or
     * while keeping an abandoned target cover; it must still reach protected cover.
     */
    public static SimScenario docklessRecovery(boolean reload) {
        // Written by the tick-20 action and read by the first assertion; if the action never runs
        // it stays null and that assertion fails.
        Vec3[] start = new Vec3[1];
        // The reload flag picks a distinct scenario name, so both variants can be registered side
        // by side.
        String name = reload ? "mg_dockless_reload_search" : "mg_dockless_stale_target";
        SimScenario.Builder builder = SimScenario.builder(name)
                .duration(240).field(64, 40).armed()
                .description("Explicit fault injection at t20: MG in NO_COVER with no current dock and stopped navigation; "
                        + (reload ? "fresh reload without a destination" : "abandoned target retained")
                        + ". Real blocks, ordinary cover search and navigation must provide physical protection.")
                .terrain(t -> { t.platform(); t.coverRow(24, 8, 24, 32, 1); })
                .setup(ctx -> {
                    // The threat sits at x=54 on the gunner's z=20 line and is disarmed, so
                    // pressure in this scenario comes only from the injected suppression.
                    ctx.spawnAnchor(18, 0, 20);
                    ctx.spawnFriendly(ModEntities.MACHINE_GUNNER.get(), GUNNER, 20, 0, 20, SquadMode.HOLD);
                    EnemySoldierEntity enemy = ctx.spawnEnemyLabeled("threat", 54, 0, 20);
                    enemy.m_21557_(true);
                    ctx.disarmSoldier("threat");
                })
                .action(20, "inject dockless stopped endpoint under pressure", ctx -> {
                    SoldierEntity s = ctx.soldier(GUNNER);
                    CoverBehaviorManager manager = s.getCoverBehaviorManager();
                    // Cover and controller state are both cleared before the move, so no dock
                    // remains when the fault is injected.
                    manager.clearCover();
                    ((CoverPositionController) s.m_21566_()).clear();
                    // The x and z values are the centre of block (20,0,20); y is the block's own
                    // height.
                    s.m_6034_(ctx.terrain.at(20, 0, 20).m_123341_() + 0.5,
                            ctx.terrain.at(20, 0, 20).m_123342_(),
                            ctx.terrain.at(20, 0, 20).m_123343_() + 0.5);
                    // Captured after the move, so progress is measured from the injected endpoint
                    // rather than the spawn point.
                    start[0] = s.m_20182_();
                    // Only the non-reload variant keeps a target cover, at (10,0,20), while
                    // NO_COVER is forced on the next line; this is the retained abandoned target.
                    if (!reload) manager.setTargetCover(new CoverPoint(ctx.terrain.at(10, 0, 20)));
                    manager.setState(CoverBehaviorManager.CoverState.NO_COVER);
                    // The source x=54.5, z=20.5 is the centre of the threat's block, so the
                    // suppression is directional from the enemy side.
                    ctx.injectSuppressionFromGround(GUNNER, 10, 54.5, 20.5, 1.6, 3f);
                    if (reload) {
                        // The shot aims one block below the gunner's position, and the reload that
                        // follows is what the third assertion expects to see between ticks 20 and
                        // 60.
                        GunIntegration.shootAtPosition(s, s.m_20182_().m_82520_(0, -1, 0));
                        GunIntegration.reload(s);
                    }
                });
        // Twenty follow-up injections at ticks 25, 30, ..., 120 keep pressure on, using 3 where
        // the initial injection used 10.
        for (int t = 25; t <= 120; t += 5) {
            builder.action(t, "sustain directional pressure", ctx -> ctx.injectSuppressionFromGround(
                    GUNNER, 3, 54.5, 20.5, 1.6, 3f));
        }
        return builder
                .assertThat("injected endpoint makes physical progress within 40 ticks", view ->
                        start[0] != null && view.timeline().series(GUNNER).stream().anyMatch(s ->
                                s.tick > 20 && s.tick <= 60 && s.state.position != null
                                        && Math.hypot(s.state.position.f_82479_ - start[0].f_82479_,
                                        s.state.position.f_82481_ - start[0].f_82481_) >= 0.5))
                .assertThat("physical protected dock reached within 120 ticks", view ->
                        view.timeline().series(GUNNER).stream().anyMatch(s ->
                                s.tick > 20 && s.tick <= 140 && s.state.currentCover != null
                                        && s.coverSlotOffset >= 0 && s.coverSlotOffset <= 0.2
                                        && s.exposedBodyRays == 0 && s.exposedHeadRays == 0))
                .assertThat("reload actually overlaps recovery", view -> !reload || view.timeline().series(GUNNER).stream()
                        .anyMatch(s -> s.tick >= 20 && s.tick <= 60 && s.reloading))
                .build();
    }

    /**
     * Orders an MG and a rifleman toward (82,20) past rows of cover and checks that each dock
     * hands off to a successor cover and that the gunner never idles exposed between rows.
     */
    public static SimScenario advanceContinuity() {
        SimScenario.Builder scenario = SimScenario.builder("mg_advance_continuity")
                .duration(1500).field(112, 40).armed()
                .description("An MG and rifleman attack toward distant enemies through waist-high rows every five blocks; "
                        + "each valid dock should hand off to the next cover destination without an exposed idle at "
                        + "intermediate waypoints.")
                .terrain(t -> {
                    t.platform();
                    // Thirteen x positions (18, 23, ..., 78), each with two rows, one on each side
                    // of z=20.
                    for (int x = 18; x <= 78; x += 5) {
                        t.coverRow(x, 10, x, 17, 1);
                        t.coverRow(x, 23, x, 30, 1);
                    }
                })
                .setup(ctx -> {
                    ctx.spawnAnchor(8, 0, 20);
                    ctx.spawnFriendly(ModEntities.MACHINE_GUNNER.get(), GUNNER, 10, 0, 15, SquadMode.HOLD);
                    ctx.spawnFriendly(ModEntities.SOLDIER.get(), "rifle", 10, 0, 25, SquadMode.HOLD);
                    // Both enemies are held at x=102, beyond the attack point at x=82.
                    EnemySoldierEntity farA = ctx.spawnEnemyLabeled("far_a", 102, 0, 15);
                    EnemySoldierEntity farB = ctx.spawnEnemyLabeled("far_b", 102, 0, 25);
                    farA.m_21557_(true);
                    farB.m_21557_(true);
                    farA.setSquadMode(SquadMode.HOLD);
                    farB.setSquadMode(SquadMode.HOLD);
                    farA.setHoldPosition(ctx.terrain.at(102, 0, 15));
                    farB.setHoldPosition(ctx.terrain.at(102, 0, 25));
                    ctx.issueAttackOrder(82, 20);
                });
        // Runs ten ticks before the 1500-tick end, and returns early if the gunner no longer
        // exists.
        scenario.action(1490, "log MG attack continuity endpoint", ctx -> {
            SoldierEntity gunner = ctx.soldier(GUNNER);
            if (gunner == null) return;
            CoverBehaviorManager.CoverState state = gunner.getCoverBehaviorManager().getState();
            com.altato.combat.cover.CoverPoint cover =
                    gunner.getCoverBehaviorManager().getCurrentCover();
            net.minecraft.world.phys.Vec3 center = cover == null ? null : cover.getPosition().m_252807_();
            // Slot is the horizontal distance from the gunner to the cover block's centre, or -1
            // without cover; center is only read when cover is non-null.
            double slot = cover == null ? -1 : Math.hypot(gunner.m_20185_() - center.f_82479_,
                    gunner.m_20189_() - center.f_82481_);
            // Enemy distance is logged as -1 when the gunner has no target.
            AltaToMod.LOGGER.info(
                    "[MgAdvanceContinuity] t={} pos=({}, {}) coverState={} current={} target={} slot={} "
                            + "enemyDistance={} attackObjective={}",
                    ctx.level.m_46467_(), String.format(java.util.Locale.ROOT, "%.2f", gunner.m_20185_()),
                    String.format(java.util.Locale.ROOT, "%.2f", gunner.m_20189_()),
                    state, cover, gunner.getCoverBehaviorManager().getTargetCover(),
                    String.format(java.util.Locale.ROOT, "%.3f", slot),
                    gunner.m_5448_() == null ? -1D : gunner.m_20270_(gunner.m_5448_()),
                    gunner.getAttackTargetPos());
        });
        return scenario
                .assertThat("MG obtains a physically valid cover dock before advancing along the rows", view ->
                        view.timeline().series(GUNNER).stream().anyMatch(s -> s.state.currentCover != null
                                && s.coverSlotOffset >= 0 && s.coverSlotOffset <= 0.12))
                .assertThat("a released valid dock has its successor cover destination selected first", view -> {
                    // A small state machine over samples: docking opens an episode, moving more
                    // than 2.5 blocks away marks a departure, and a departure must coincide with a
                    // different target or current cover (a handoff).
                    List<SimSample> frames = view.timeline().series(GUNNER);
                    BlockPos validDock = null;
                    int validDocks = 0;
                    int handoffs = 0;
                    int pendingDepartureTick = -1;
                    int firstMissingSuccessorTick = -1;
                    SimSample firstMissingSuccessor = null;
                    for (SimSample sample : frames) {
                        // Samples without an attack target or position are skipped entirely, so
                        // they neither open nor close an episode.
                        if (!sample.hasAttackTarget || sample.state.position == null) continue;
                        boolean holdingCover = "IN_COVER".equals(sample.state.coverState)
                                || "SUPPRESSED_IN_COVER".equals(sample.state.coverState);
                        boolean physicallyDocked = holdingCover && sample.state.currentCover != null
                                && sample.coverSlotOffset >= 0 && sample.coverSlotOffset <= 0.12;
                        // Only a dock at a different block starts a new episode; re-docking at the
                        // same cover is not counted again.
                        if (physicallyDocked && !sample.state.currentCover.equals(validDock)) {
                            validDock = sample.state.currentCover;
                            validDocks++;
                        }
                        if (validDock == null) continue;
                        double distanceFromDock = Math.hypot(
                                sample.state.position.f_82479_ - validDock.m_123341_() - 0.5,
                                sample.state.position.f_82481_ - validDock.m_123343_() - 0.5);
                        // Departure is the first sample more than 2.5 blocks from the dock block's
                        // centre.
                        if (pendingDepartureTick < 0 && distanceFromDock > 2.5) pendingDepartureTick = sample.tick;
                        boolean successorSelected = validDock != null && ((sample.state.targetCover != null
                                && !sample.state.targetCover.equals(validDock))
                                || (sample.state.currentCover != null
                                && !sample.state.currentCover.equals(validDock)));
                        // A handoff clears validDock, so the next physical dock opens a fresh
                        // episode.
                        if (pendingDepartureTick >= 0 && successorSelected) {
                            handoffs++;
                            validDock = null;
                            pendingDepartureTick = -1;
                            continue;
                        }
                        // pendingDepartureTick is never later than the current sample, so if no
                        // successor exists on the very sample that sets the departure, the
                        // assertion fails there: e.g. first at 2.7 blocks on tick 300 with no new
                        // target gives pending=300 and 300 >= 300.
                        if (pendingDepartureTick >= 0 && sample.tick >= pendingDepartureTick) {
                            firstMissingSuccessorTick = pendingDepartureTick;
                            firstMissingSuccessor = sample;
                            break;
                        }
                    }
                    // Diagnostics for the first failing departure only, because the loop breaks on
                    // it.
                    if (firstMissingSuccessor != null) {
                        AltaToMod.LOGGER.info(
                                "[MgAdvanceContinuity] missingSuccessorAt={} observedAt={} pos={} "
                                        + "current={} target={} state={} sup={} attackTarget={}",
                                firstMissingSuccessorTick, firstMissingSuccessor.tick,
                                firstMissingSuccessor.state.position, firstMissingSuccessor.state.currentCover,
                                firstMissingSuccessor.state.targetCover, firstMissingSuccessor.state.coverState,
                                firstMissingSuccessor.state.suppressionLevel,
                                firstMissingSuccessor.hasAttackTarget);
                    }
                    // finalX is -1 when there are no samples or the last sample has no position.
                    AltaToMod.LOGGER.info(
                            "[MgAdvanceContinuity] samples={} validDockEpisodes={} observedHandoffs={} finalX={}",
                            frames.size(), validDocks, handoffs,
                            !frames.isEmpty() && frames.get(frames.size() - 1).state.position != null
                                    ? frames.get(frames.size() - 1).state.position.f_82479_ : -1D);
                    // Requires at least one dock episode, at least one handoff and no departure
                    // without a successor.
                    return validDocks > 0 && handoffs > 0 && firstMissingSuccessor == null;
                })
                .assertThat("no exposed multi-second idle occurs between intermediate cover waypoints", view -> {
                    // Accumulates ticks in which the gunner stands exposed between rows with no
                    // excuse, and fails on a 40-tick streak.
                    List<SimSample> frames = view.timeline().series(GUNNER);
                    int stillExposedTicks = 0;
                    SimSample previous = null;
                    for (SimSample sample : frames) {
                        boolean docked = sample.state.currentCover != null && sample.coverSlotOffset >= 0
                                && sample.coverSlotOffset <= 0.12;
                        // Intermediate means x within [16, 70], so the starting area and the far
                        // end are excluded.
                        boolean intermediate = sample.state.position != null
                                && sample.state.position.f_82479_ >= 16 && sample.state.position.f_82479_ <= 70;
                        boolean exposed = sample.exposedBodyRays > 0 || sample.exposedHeadRays > 0;
                        // Pinning or suppression of at least 0.2 excuses standing still.
                        boolean suppressed = sample.state.pinned
                                || sample.state.suppressionLevel >= 0.2f;
                        // A negative distance means no known enemy, so only a known enemy within 8
                        // blocks counts as contact.
                        boolean contact = sample.enemyDistance >= 0 && sample.enemyDistance <= 8;
                        // Movement counts as blocked when unsupported or when a non-blank reason
                        // other than NONE (any case) is reported.
                        boolean movementBlocked = !sample.state.movingSupported
                                || (sample.state.movementBlockReason != null
                                && !sample.state.movementBlockReason.isBlank()
                                && !"NONE".equalsIgnoreCase(sample.state.movementBlockReason));
                        // The first sample is never stationary, so previous is non-null whenever
                        // the tick difference below is taken.
                        boolean stationary = previous != null && sample.state.position != null
                                && previous.state.position != null
                                && Math.hypot(sample.state.position.f_82479_ - previous.state.position.f_82479_,
                                sample.state.position.f_82481_ - previous.state.position.f_82481_) < 0.03;
                        if (intermediate && !docked && exposed && stationary && !suppressed
                                && !sample.reloading && !contact && !movementBlocked) {
                            // Adds the real tick gap, at least 1; with samples every 5 ticks,
                            // eight consecutive qualifying samples reach 40 and fail.
                            stillExposedTicks += Math.max(1, sample.tick - previous.tick);
                            if (stillExposedTicks >= 40) return false;
                        } else {
                            // Any disqualifying sample resets the streak, so only an unbroken run
                            // can fail.
                            stillExposedTicks = 0;
                        }
                        previous = sample;
                    }
                    return true;
                })
                .build();
    }

    /**
     * Once the gunner settles in a row dock, it is moved to an exposed endpoint
     * while keeping its dock claim and moderate unrecovered suppression; it must
     * then search for cover or make route progress and drop the stale claim.
     */
    public static SimScenario dockedEndpointRecovery() {
        // Shared between the polling actions and the assertions; repingTick stays -1 until the
        // injection fires.
        int[] repingTick = {-1};
        BlockPos[] startingDock = {null};
        CoverPoint[] startingCover = {null};
        Vec3[] endpointStart = {null};
        float[] injectedSuppression = {-1f};
        boolean[] suppressionUnrecovered = {false};
        SimScenario.Builder scenario = SimScenario.builder("mg_stale_claim_endpoint")
                .duration(900).field(104, 40).armed()
                .description("After a machine gunner reaches a real row dock, the harness moves it to an exposed endpoint "
                        + "while preserving the claim and unrecovered suppression; stale cover ownership must yield to "
                        + "route or cover search promptly.")
                .terrain(t -> {
                    t.platform();
                    // Ten x positions (18, 23, ..., 63), each with two rows, one on each side of
                    // z=20.
                    for (int x = 18; x <= 63; x += 5) {
                        t.coverRow(x, 10, x, 17, 1);
                        t.coverRow(x, 23, x, 30, 1);
                    }
                })
                .setup(ctx -> {
                    ctx.spawnAnchor(8, 0, 20);
                    ctx.spawnFriendly(ModEntities.MACHINE_GUNNER.get(), GUNNER, 10, 0, 15, SquadMode.HOLD);
                    EnemySoldierEntity farA = ctx.spawnEnemyLabeled("far_a", 96, 0, 15);
                    EnemySoldierEntity farB = ctx.spawnEnemyLabeled("far_b", 96, 0, 25);
                    farA.m_21557_(true);
                    farB.m_21557_(true);
                    farA.setSquadMode(SquadMode.HOLD);
                    farB.setSquadMode(SquadMode.HOLD);
                    farA.setHoldPosition(ctx.terrain.at(96, 0, 15));
                    farB.setHoldPosition(ctx.terrain.at(96, 0, 25));
                    ctx.issueAttackOrder(78, 20);
                });
        // 179 polling actions at ticks 5, 10, ..., 895; the repingTick guard makes the injection
        // happen at most once.
        for (int tick = 5; tick <= 895; tick += 5) {
            final int at = tick;
            scenario.action(at, "reproduce stale claim after a settled cover dock", ctx -> {
                if (repingTick[0] >= 0) return;
                SoldierEntity gunner = ctx.soldier(GUNNER);
                // Skips while the gunner is absent or m_6084_ returns false.
                if (gunner == null || !gunner.m_6084_()) return;
                CoverBehaviorManager manager = gunner.getCoverBehaviorManager();
                CoverPoint cover = manager.getCurrentCover();
                // Fires only in IN_COVER or SUPPRESSED_IN_COVER with the gunner within 0.12 of the
                // cover block's centre, the same tolerance as advanceContinuity.
                if (cover == null || (manager.getState()
                        != CoverBehaviorManager.CoverState.IN_COVER
                        && manager.getState()
                        != CoverBehaviorManager.CoverState.SUPPRESSED_IN_COVER)) return;
                Vec3 center = cover.getPosition().m_252807_();
                double offset = Math.hypot(gunner.m_20185_() - center.f_82479_,
                        gunner.m_20189_() - center.f_82481_);
                if (offset > 0.12) return;
                // The stored BlockPos is later compared with sample currentCover and used as the
                // origin for the 2.5-block radius.
                startingDock[0] = cover.getPosition().m_7949_();
                startingCover[0] = cover;
                repingTick[0] = at;
                // The m_26573_ call on m_21573_ and the controller clear (only when it is a
                // CoverPositionController) happen before the move to the endpoint.
                gunner.m_21573_().m_26573_();
                if (gunner.m_21566_() instanceof CoverPositionController controller) controller.clear();
                // The endpoint is block (40,0,20), on the line between the two rows of each pair,
                // placed at the block centre.
                BlockPos endpoint = ctx.terrain.at(40, 0, 20);
                gunner.m_6034_(endpoint.m_123341_() + 0.5, endpoint.m_123342_(),
                        endpoint.m_123343_() + 0.5);
                endpointStart[0] = gunner.m_20182_();
                // Restores the original cover as current with no target, producing the stale claim
                // at a spot away from the dock.
                manager.setCurrentCover(startingCover[0]);
                manager.clearTargetCover();
                ctx.injectSuppression(GUNNER, 1);
                // Level and recovery status are read right after injection, for the second
                // assertion.
                injectedSuppression[0] = manager.getSuppressionLevel();
                suppressionUnrecovered[0] = !manager.getSuppressionTracker().isRecovered();
                // NO_COVER is set last, after the claim and suppression, so the injected state is
                // a claimed dock combined with NO_COVER.
                manager.setState(CoverBehaviorManager.CoverState.NO_COVER);
            });
        }
        scenario.action(890, "log endpoint recovery evidence", ctx -> {
            SoldierEntity gunner = ctx.soldier(GUNNER);
            if (gunner == null) return;
            CoverBehaviorManager manager = gunner.getCoverBehaviorManager();
            AltaToMod.LOGGER.info(
                    "[MgDockedEndpoint] repingTick={} startDock={} state={} current={} target={} pos=({}, {}) "
                            + "suppression={} unrecovered={} pinned={} objective={}",
                    repingTick[0], startingDock[0], manager.getState(), manager.getCurrentCover(),
                    manager.getTargetCover(), String.format(java.util.Locale.ROOT, "%.2f", gunner.m_20185_()),
                    String.format(java.util.Locale.ROOT, "%.2f", gunner.m_20189_()),
                    manager.getSuppressionLevel(), !manager.getSuppressionTracker().isRecovered(),
                    manager.isPinned(), gunner.getAttackTargetPos());
        });
        return scenario
                .assertThat("endpoint order is issued only after the gunner reaches a physically valid cover dock",
                        view -> repingTick[0] > 0 && startingDock[0] != null)
                .assertThat("stale claim begins with moderate unrecovered suppression below the pinned threshold",
                        view -> injectedSuppression[0] > 0 && injectedSuppression[0] < .5f
                                && suppressionUnrecovered[0])
                .assertThat("after the endpoint order, cover search starts or the gunner makes route progress within 20 ticks",
                        view -> repingTick[0] > 0 && endpointStart[0] != null && view.timeline()
                                .series(GUNNER).stream().filter(sample -> sample.tick >= repingTick[0]
                                && sample.tick <= repingTick[0] + 20)
                                .anyMatch(sample -> sample.hasAttackTarget
                                        && ("SEEKING_COVER".equals(sample.state.coverState)
                                        || "REPOSITIONING".equals(sample.state.coverState)
                                        || sample.state.targetCover != null
                                        || (sample.state.position != null && Math.hypot(
                                        sample.state.position.f_82479_ - endpointStart[0].f_82479_,
                                        sample.state.position.f_82481_ - endpointStart[0].f_82481_) >= 0.5))))
                .assertThat("the departed dock claim is cleared once the gunner remains away from its occupied radius",
                        view -> view.timeline().series(GUNNER).stream().allMatch(sample -> {
                            // Samples before reping+30, without a position, or from a run where no
                            // dock was recorded pass unchecked.
                            if (sample.tick < repingTick[0] + 30 || sample.state.position == null
                                    || startingDock[0] == null) return true;
                            double fromDock = Math.hypot(sample.state.position.f_82479_
                                    - startingDock[0].m_123341_() - 0.5,
                                    sample.state.position.f_82481_ - startingDock[0].m_123343_() - 0.5);
                            // Farther than 2.5 blocks, the starting dock must no longer be
                            // current; e.g. a sample 3.0 blocks away still holding it fails the
                            // whole assertion.
                            return fromDock <= 2.5
                                    || !startingDock[0].equals(sample.state.currentCover);
                        }))
                .build();
    }
}
