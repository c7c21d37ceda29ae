/*
 * Builds simulation scenarios that check how a soldier peeks out from full cover, aims, fires and
 * returns. Each factory assembles a SimScenario through its builder from terrain, a setup that
 * spawns a peeker and an enemy, optional per-tick actions, and assertions. Setup and actions
 * record results into small arrays captured by the lambdas, and the assertions read those arrays
 * after the run. normalFire lets the soldier's own AI run and only observes it. The create family
 * drives the peek controller and movement itself on every tick.
 */
package com.altato.sim;

import com.altato.AltaToMod;
import com.altato.combat.ExposureCalculator;
import com.altato.combat.GunIntegration;
import com.altato.combat.cover.CoverBehaviorManager;
import com.altato.combat.cover.CoverPoint;
import com.altato.combat.cover.CoverType;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.altato.entity.ai.CoverPositionController;
import com.altato.entity.ai.SoldierCombatGoal;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadMode;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static scenario factories; the private constructor below keeps it from being
 * instantiated.
 */
public final class CornerPeekScenarios {

    private CornerPeekScenarios() {}

    /** Checks that remembered precise aim only changes on genuine observation. */
    public static SimScenario quickMemorySafety() {
        // One result per assertion, all written during setup; if setup stops early, the unwritten
        // slots stay false and their assertions fail.
        boolean[] passed = new boolean[3];
        // All checks run inside setup, so a five-tick run is enough.
        return SimScenario.builder("corner_peek_quick_memory_safety")
                .duration(5).armed()
                .description("Hidden updates preserve precise observed aim; unobserved contacts cannot invent a prefire point.")
                .terrain(t -> t.platform())
                .setup(ctx -> {
                    SoldierEntity s = ctx.spawnFriendly(ModEntities.SOLDIER.get(),
                            "observer", 20, 0, 20, SquadMode.HOLD);
                    EnemySoldierEntity enemy = ctx.spawnEnemyLabeled("memory_target", 20, 0, 40);
                    s.m_21557_(true);
                    enemy.m_21557_(true);
                    var awareness = s.getThreatAwareness();

                    // An unobserved detection comes first, so passed[0] requires every threat info
                    // for this enemy to have a null lastObservedAim; allMatch on an empty stream
                    // is true, so no entry at all also passes.
                    awareness.onEntityDetected(enemy, s.m_20182_(), false);
                    passed[0] = awareness.getThreatInfos().stream()
                            .filter(info -> info.entity == enemy)
                            .allMatch(info -> info.lastObservedAim == null);

                    // The enemy's m_146892_ value is captured right after an observed detection
                    // and before the enemy is changed, so passed[1] proves that the later
                    // unobserved update kept the old value.
                    awareness.onEntityDetected(enemy, s.m_20182_(), true);
                    Vec3 observed = enemy.m_146892_();
                    enemy.m_146884_(enemy.m_20182_().m_82520_(5.0, 0.0, 0.0));
                    awareness.onEntityDetected(enemy, s.m_20182_(), false);
                    passed[1] = awareness.getThreatInfos().stream()
                            .filter(info -> info.entity == enemy)
                            .allMatch(info -> observed.equals(info.lastObservedAim));

                    // A second observed detection after the change must replace the remembered aim
                    // with the enemy's current m_146892_ value rather than the captured one.
                    awareness.onEntityDetected(enemy, s.m_20182_(), true);
                    passed[2] = awareness.getThreatInfos().stream()
                            .filter(info -> info.entity == enemy)
                            .allMatch(info -> enemy.m_146892_().equals(info.lastObservedAim));
                })
                .assertThat("unobserved contact has no precise prefire point",
                        v -> passed[0])
                .assertThat("hidden movement cannot move precise remembered aim",
                        v -> passed[1])
                .assertThat("genuine observation refreshes precise remembered aim",
                        v -> passed[2])
                .build();
    }

    /**
     * Runs the plain-wall variant, with coverWindow 0 and no slab openings.
     */
    public static SimScenario normalFire() {
        return normalFire(0);
    }

    /**
     * Real LOS/cover flow: one soldier repeatedly preaims, peeks, fires,
     * and retreats behind its own full cover. {@code coverWindow}
     * adds slab openings in the wall: 1 = crouched window, 2 = standing window.
     */
    public static SimScenario normalFire(int coverWindow) {
        // Milestone ticks, each written once at its first occurrence and -1 until then: 0 peek
        // movement or exposure begins, 1 fresh firing lane, 2 corner target acquired, 3 aim
        // progress reaches 0.8, 4 positive pre-aim credit, 5 first recorded shot.
        int[] ticks = new int[6]; Arrays.fill(ticks, -1);
        boolean[] idlePose = {false};
        int[] faceDiff = {0};
        int[] quick = {-1, -1, -1, -1}; // enter, first shot, retreat, recovery complete
        // Cumulative accepted shots at the tick the quick peek starts returning; the final
        // assertion requires exactly 3.
        int[] quickShots = {0};
        // Starts true and can only be set to false, by any non-hiding tick inside the recovery
        // window.
        boolean[] recoveryThroughout = {true};
        // Accepted shots up to the return that were flagged as moving intent and whose shooter
        // velocity measure exceeds 0.0001.
        int[] movingSuppression = {0};
        // Only 1 selects the crouched-window name, and any other nonzero value selects the
        // standing-window name.
        SimScenario.Builder b = SimScenario.builder(coverWindow == 0 ? "corner_peek_normal_fire"
                        : coverWindow == 1 ? "corner_peek_crouched_window" : "corner_peek_standing_window")
                .duration(360).core().armed()
                .description("Normal entity AI ticks hold a full-cover lane and fire repeatedly; logs approach and lane-to-shot latency.")
                .suppressDetectors("PeekThrash").terrain(t -> {
                    // The cover block at x 20, z 21 lies between the peeker at z 20 and the enemy
                    // at z 40.
                    t.platform(); t.coverBlock(20, 21, 2);
                    // For the columns beside the wall, x 19 and 21, a top slab at y 1 is placed
                    // for coverWindow 1 and a bottom slab otherwise; coverWindow 2 also places
                    // another block at y 0.
                    if (coverWindow > 0) for (int x : new int[]{19, 21}) {
                        var slab = net.minecraft.world.level.block.Blocks.f_50411_.m_49966_();
                        t.block(x, 1, 21, slab.m_61124_(net.minecraft.world.level.block.SlabBlock.f_56353_,
                                coverWindow == 1 ? net.minecraft.world.level.block.state.properties.SlabType.TOP
                                        : net.minecraft.world.level.block.state.properties.SlabType.BOTTOM));
                        if (coverWindow == 2) t.block(x, 0, 21, net.minecraft.world.level.block.Blocks.f_50222_.m_49966_());
                    }
                })
                .setup(ctx -> {
                    SoldierEntity s = ctx.spawnFriendly(ModEntities.SOLDIER.get(),
                            "peeker", 20, 0, 20, SquadMode.HOLD);
                    EnemySoldierEntity enemy = ctx.spawnEnemyLabeled("enemy", 20, 0, 40); enemy.m_21557_(true);
                    // nameUUIDFromBytes hashes a fixed string, so every run gets the same owner
                    // id.
                    s.setOwnerUUID(UUID.nameUUIDFromBytes("corner-peek-fixture-owner".getBytes(StandardCharsets.UTF_8)));
                    ctx.disarmSoldier("enemy");
                    enemy.m_21051_(Attributes.f_22276_).m_22100_(10000); enemy.m_21153_(10000);
                    // The target is set on both the entity and the combat goal and the threat is
                    // registered, so the run starts with a known contact instead of waiting for
                    // detection.
                    s.m_6710_(enemy); s.getCombatGoal().setTarget(enemy);
                    s.getThreatAwareness().onEntityDetected(enemy, s.m_20182_());
                    // The dock sits in the peeker's own cell as full cover, two high, protecting
                    // SOUTH, which is the +z side where the enemy stands.
                    CoverPoint dock = new CoverPoint(ctx.terrain.at(20, 0, 20));
                    dock.setType(CoverType.FULL); dock.setCoverHeight(2f);
                    dock.setProtectedDirections(Set.of(Direction.SOUTH));
                    // The cover and the IN_COVER state are forced, and the peek controller is
                    // reset for this dock before the first AI tick.
                    s.getCoverBehaviorManager().setCurrentCover(dock);
                    s.getCoverBehaviorManager().setState(CoverBehaviorManager.CoverState.IN_COVER);
                    s.getPeekController().resetForNewCover(s, dock.getPosition());
                    ctx.setDangerSweepEnabled(false);
                });
        // One observing action per tick from 1 to 358; at copies the loop counter because the
        // lambda needs an effectively final value.
        for (int tick = 1; tick < 359; tick++) {
            int at = tick;
            b.action(tick, "normal firing latency observation", ctx -> {
                SoldierEntity s = ctx.soldier("peeker"); var p = s.getPeekController();
                var target = ctx.soldier("enemy");
                if (p.isQuickPeek() && p.isMovingToPeek() && quick[0] < 0) quick[0] = at;
                // The count is cumulative over the whole run for this shooter, so quick[1] marks
                // the first tick at which any shot has been accepted.
                int accepted = (int) SimGunHandler.acceptedShots().stream()
                        .filter(shotRecord -> shotRecord.shooterId().equals(s.m_20148_())).count();
                if (accepted > 0 && quick[1] < 0) quick[1] = at;
                // Only the first return of a quick peek is captured, together with a snapshot of
                // the shot totals at that moment.
                if (p.isQuickPeek() && p.isReturning() && quick[2] < 0) {
                    quick[2] = at; quickShots[0] = accepted;
                    movingSuppression[0] = (int) SimGunHandler.acceptedShots().stream()
                            .filter(shot -> shot.shooterId().equals(s.m_20148_())
                                    && shot.movingIntent() && shot.shooterVelocity().m_165925_() > 0.0001).count();
                }
                // quick[3] is the first hiding tick after that return; for example, with quick[3]
                // = 100, ticks 100 to 138 must all be hiding.
                if (quick[2] >= 0 && p.isHiding() && quick[3] < 0) quick[3] = at;
                if (quick[3] >= 0 && at < quick[3] + 39 && !p.isHiding())
                    recoveryThroughout[0] = false;
                // Counts pre-aiming peek-movement ticks where the two rotations, differenced and
                // normalised by the Mth call, are more than 30 degrees apart; the assertion needs
                // at least three.
                if (p.isMovingToPeek() && p.isCornerPreAiming()
                        && Math.abs(Mth.m_14177_(s.m_6080_() - s.f_20883_)) > 30f) faceDiff[0]++;
                if ((p.isMovingToPeek() || p.isExposed()) && ticks[0] < 0) ticks[0] = at;
                boolean lane = ExposureCalculator.hasFreshFiringLaneFrom(s.m_146892_(), target);
                if (lane && ticks[1] < 0) ticks[1] = at;
                var combat = (SoldierCombatGoal) s.getCombatGoal();
                if (combat.isCornerTargetAcquiredForDebug() && ticks[2] < 0) ticks[2] = at;
                if (GunIntegration.getAimProgress(s) >= 0.8f && ticks[3] < 0) ticks[3] = at;
                if (p.getCornerPreAimCredit(target) > 0f && ticks[4] < 0) ticks[4] = at;
                // A last shot tick of 0 or below is treated as no shot yet.
                long shot = s.getEngagementTelemetry().getLastShotTick();
                if (shot > 0 && ticks[5] < 0) ticks[5] = at;
                // Window 2 expects STANDING while exposed, and every other value, including 0,
                // expects CROUCHING.
                if (p.isExposed() && s.m_20089_() == (coverWindow == 2
                        ? net.minecraft.world.entity.Pose.STANDING
                        : net.minecraft.world.entity.Pose.CROUCHING))
                    idlePose[0] = true;
                // Logs every 5 ticks once the approach has started; after the first shot it logs
                // only on multiples of 40, for example ticks 40, 80 and 120.
                if (at % 5 == 0 && ticks[0] >= 0 && (ticks[5] < 0 || at % 40 == 0))
                    AltaToMod.LOGGER.info("[CornerFire] t={} peek={} lane={} aq={} ads={} credit={} gate={} shot={} threshold={} acquired={}",
                            at, p.getState(), lane, combat.getAimQualityForDebug(),
                            GunIntegration.getAimProgress(s), p.getCornerPreAimCredit(target),
                            s.getEngagementTelemetry().getGateReason(), shot,
                            combat.getCornerShotThresholdForDebug(),
                            combat.isCornerTargetAcquiredForDebug());
                // Tick 358 is the last action tick, so both summaries report final values; slots
                // still at -1 enter the differences unchanged.
                if (at == 358)
                    AltaToMod.LOGGER.info("[QuickPeek] timing={} firstBurstShots={} recovery={} movingShots={}",
                            java.util.Arrays.toString(quick), quickShots[0], recoveryThroughout[0],
                            movingSuppression[0]);
                if (at == 358) AltaToMod.LOGGER.info("[CornerFire] milestones={} approach={} laneToShot={} crouch={}",
                        Arrays.toString(ticks), ticks[1] - ticks[0], ticks[5] - ticks[1], idlePose[0]);
            });
        }
        // With no shot, ticks[5] is -1 while ticks[1] is at least 0, so the comparison also
        // rejects a run that never fired.
        return b.assertThat("normal AI reaches usable lane and fires",
                        v -> ticks[0] >= 0 && ticks[1] >= 0 && ticks[5] >= ticks[1])
                .assertThat("normal pose tick retains selected full-cover posture",
                        v -> idlePose[0])
                .assertThat("normal movement body and head aim remain independent",
                        v -> faceDiff[0] >= 3)
                .assertThat("natural exposure permits multiple successful shots",
                        v -> v.shots().size() >= 3)
                .assertThat("fresh precise contact completes a bounded three-shot quick cycle",
                        v -> coverWindow != 0
                                || quick[0] >= 0 && quick[1] >= quick[0] && quick[1] - quick[0] <= 20
                                && quick[2] > quick[1] && quick[3] >= quick[2]
                                && quick[3] - quick[2] <= 20
                                && quickShots[0] == 3
                                && movingSuppression[0] >= 1 && recoveryThroughout[0])
                .build();
    }

    /**
     * Both overloads fill the remaining flags with false.
     */
    public static SimScenario create(boolean crossfire) { return create(crossfire, false); }

    public static SimScenario create(boolean crossfire, boolean mirrored) {
        return create(crossfire, mirrored, false, false);
    }
    public static SimScenario create(boolean crossfire, boolean mirrored,
                                     boolean backoff, boolean blockedRear) {
        // A one-element holder so that setup can build the dock and every later action can read
        // it.
        CoverPoint[] dock = new CoverPoint[1];
        // evidence: 0 clear line seen, 1 first exposure handled, 2 clear at exposure, 3 expected
        // side, 4 final dock within 0.08, 5 fewer rays on chosen side, 6 turned-away quality
        // unchanged, 7 no stray credit. exposure holds the ray counts for the chosen and mirrored
        // sides.
        boolean[] evidence = new boolean[8]; int[] exposure = new int[2];
        // metrics: 0 distance at first clear line, 1 distance at exposure, 2 maximum distance, 3
        // distance on the last idle tick after exposure.
        double[] metrics = new double[4];
        // preAim: 0 blocked pre-ADS ticks, 1 aligned pre-aim ticks at exposure, 2 credit cleared
        // on return; backMetrics: 0 furthest rear travel, 1 credit at exposure, 2 quality gain.
        int[] preAim = new int[3]; double[] backMetrics = new double[3];
        // backoff takes precedence, blockedRear is named only under backoff, and mirrored only in
        // the non-backoff crossfire name.
        SimScenario.Builder b = SimScenario.builder(backoff
                        ? blockedRear ? "corner_peek_backoff_blocked_rear"
                        : crossfire ? "corner_peek_backoff_crossfire"
                        : "corner_peek_backoff_pre_ads"
                        : crossfire
                                ? mirrored ? "corner_peek_known_crossfire_mirror"
                                : "corner_peek_known_crossfire"
                                : "corner_peek_first_lane")
                .duration(180).core().armed()
                .description("Real full-cover peek controller and entity travel: first stable fractional opening, honest lane, bounded return"
                        + (crossfire ? "; prefer west opening shielded from a known eastern threat" : ""))
                .terrain(t -> {
                    t.platform(); t.coverBlock(20, 21, 2);
                    // Crossfire without backoff adds a second block at z 23, east at x 22 or west
                    // at x 18 when mirrored.
                    if (crossfire && !backoff) t.coverBlock(mirrored ? 18 : 22, 23, 2);
                    // Backoff widens the wall to x 21 or adds the x 22 block for crossfire;
                    // blockedRear places a block at z 19, behind the dock on the side away from
                    // the enemy.
                    if (backoff) {
                        if (!crossfire) {
                            t.coverBlock(21, 21, 2);
                        } else {
                            t.coverBlock(22, 23, 2);
                        }
                        if (blockedRear) t.coverBlock(20, 19, 2);
                    }
                })
                .setup(ctx -> {
                    // Clears the evidence and metrics shared with earlier runs before new values
                    // are recorded.
                    java.util.Arrays.fill(evidence, false);
                    java.util.Arrays.fill(metrics, 0);
                    SoldierEntity s = ctx.spawnFriendly(ModEntities.SOLDIER.get(),
                            "peeker", 20, 0, 20, SquadMode.HOLD);
                    s.m_21557_(true); s.m_20242_(true);
                    // With backoff the enemy stands off the wall line at x 35; otherwise it is
                    // straight across at x 20.
                    EnemySoldierEntity e = ctx.spawnEnemy(backoff ? 35 : 20, 0, 40);
                    e.m_21557_(true);
                    s.m_6710_(e);
                    if (s.getCombatGoal() instanceof com.altato.entity.ai.SoldierCombatGoal cg)
                        cg.setTarget(e);
                    s.getThreatAwareness().onEntityDetected(e, s.m_20182_());
                    if (crossfire) {
                        // Known flanking threat to the east (west when mirrored).
                        s.getThreatAwareness().onEnemyPing(
                                ctx.terrain.at(mirrored ? 5 : 35, 0, 40));
                    }
                    dock[0] = new CoverPoint(ctx.terrain.at(20, 0, 20));
                    dock[0].setType(CoverType.FULL); dock[0].setCoverHeight(2f);
                    dock[0].setProtectedDirections(Set.of(Direction.SOUTH));
                    s.getCoverBehaviorManager().setCurrentCover(dock[0]);
                    s.getPeekController().resetForNewCover(s, dock[0].getPosition());
                    ctx.setDangerSweepEnabled(false);
                });
        // Actions run from tick 2 to 174, and each one drives the controller itself after
        // recording observations.
        for (int tick = 2; tick < 175; tick++) {
            int at = tick;
            b.action(tick, "per-tick physical peek oracle", ctx -> {
                    SoldierEntity s = ctx.soldier("peeker");
                    var p = s.getPeekController();
                    var nav = (CoverPositionController) s.m_21566_();
                    Vec3 dockCenter = Vec3.m_82539_(dock[0].getPosition());
                    // metrics[2] keeps the largest distance from the dock centre seen on any tick.
                    double distance = s.m_20182_().m_82546_(dockCenter).m_165924_();
                    metrics[2] = Math.max(metrics[2], distance);
                    // A block-collider ray between the peeker's and the target's m_146892_ points,
                    // with fluids ignored and the peeker excluded; a MISS counts as a clear line.
                    boolean clear = ctx.level.m_45547_(new net.minecraft.world.level.ClipContext(
                                    s.m_146892_(), s.m_5448_().m_146892_(),
                                    net.minecraft.world.level.ClipContext.Block.COLLIDER,
                                    net.minecraft.world.level.ClipContext.Fluid.NONE,
                                    s))
                            .m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS;
                    if (clear && !evidence[0]) {
                        evidence[0] = true;
                        metrics[0] = distance;
                    }
                    // Counts ticks where aim progress is already at least 0.8 while still moving
                    // to peek and still blocked, that is, aiming before the lane exists.
                    if (!clear && p.isMovingToPeek()
                            && com.altato.combat.GunIntegration.getAimProgress(s) >= 0.8f)
                        preAim[0]++;
                    // Largest value of the dock's f_82481_ minus the soldier's matching
                    // coordinate, which measures travel to the rear away from the enemy.
                    backMetrics[0] = Math.max(backMetrics[0], dockCenter.f_82481_ - s.m_20189_());
                    // Guarded by evidence[1], so this whole block runs only on the first exposed
                    // tick.
                    if (p.isExposed() && !evidence[1]) {
                        preAim[1] = p.getAlignedPreAimTicks();
                        backMetrics[1] = p.getCornerPreAimCredit(s.m_5448_());
                        // The credit for another enemy, or for null when there is only one, must
                        // be zero; this is ANDed again after the forced return.
                        evidence[7] = p.getCornerPreAimCredit(
                                ctx.enemies.stream().filter(e -> e != s.m_5448_())
                                        .findFirst().orElse(null)) == 0f;
                        // Turns the yaw by 90 and reapplies quality, which must leave it
                        // unchanged, then restores the yaw and reapplies; the remaining gain must
                        // fall in (0, 0.3] for backoff runs.
                        if (s.getCombatGoal() instanceof com.altato.entity.ai.SoldierCombatGoal cg) {
                            float before = cg.getAimQualityForDebug();
                            float yaw = s.m_6080_();
                            s.m_5616_(yaw + 90f);
                            cg.applyCornerPreAimQuality();
                            evidence[6] = cg.getAimQualityForDebug() == before;
                            s.m_5616_(yaw);
                            cg.applyCornerPreAimQuality();
                            backMetrics[2] = cg.getAimQualityForDebug() - before;
                        }
                        evidence[1] = true; metrics[1] = distance; evidence[2] = clear;
                        // Unmirrored runs expect the peeker on the lower-x side of the dock
                        // centre, and mirrored runs on the higher side.
                        evidence[3] = mirrored
                                ? s.m_20185_() > dockCenter.f_82479_
                                : s.m_20185_() < dockCenter.f_82479_;
                        // Probes 15 samples (three bands, each with a centre and four corners)
                        // from a point 1.62 above the threat ping. It then reflects the soldier's
                        // x about the dock centre, probes again and restores the position; for
                        // example, an offset of -0.6 is probed at +0.6.
                        if (crossfire) {
                            Vec3 easternEye = Vec3.m_82539_(ctx.terrain.at(
                                    mirrored ? 5 : 35, 0, 40)).m_82520_(0.0, 1.62, 0.0);
                            exposure[0] = CoverFidelityProbe.probe(
                                    ctx.level, s, easternEye).exposed();
                            Vec3 selected = s.m_20182_();
                            // Mirror the soldier to the opposite side of the dock
                            // at the same depth.
                            s.m_6034_(dockCenter.f_82479_ - (selected.f_82479_
                                    - dockCenter.f_82479_), selected.f_82480_,
                                    selected.f_82481_);
                            exposure[1] = CoverFidelityProbe.probe(ctx.level, s, easternEye).exposed();
                            s.m_6034_(selected.f_82479_, selected.f_82480_, selected.f_82481_);
                            evidence[5] = exposure[0] < exposure[1];
                        }
                        AltaToMod.LOGGER.info("[CornerPeek] crossfire={} firstClear={} exposed={} x={} honest={} threatRays={}/{}",
                                crossfire, metrics[0], distance, s.m_20185_() - dockCenter.f_82479_,
                                clear, exposure[0], exposure[1]);
                        // The return is forced right after the first exposure, so the later checks
                        // measure the return and docking path.
                        p.forceReturnToCover(s, dock[0], nav);
                        evidence[7] &= p.getCornerPreAimCredit(s.m_5448_()) == 0f;
                    }
                    // Each idle tick after exposure overwrites metrics[3] and evidence[4], so the
                    // last idle tick decides; preAim[2] is set once and never cleared.
                    if (evidence[1] && p.isIdleInCover()) {
                        metrics[3] = distance;
                        evidence[4] = distance <= 0.08;
                        if (!p.isCornerPreAiming() && p.getAlignedPreAimTicks() == 0) preAim[2] = 1;
                    }
                    // The m_21557_(true) state from setup is lifted only around the manual tick,
                    // and finally restores it even if the tick throws.
                    s.m_21557_(false);
                    try {
                        // The last argument stays true until the first exposure has been handled.
                        p.tick(s, dock[0], nav, !evidence[1]);
                        nav.m_8126_(); s.m_7023_(new Vec3(s.f_20900_, 0, s.f_20902_));
                    } finally { s.m_21557_(true); }
                    if (at == 10)
                        AltaToMod.LOGGER.info("[CornerPeek] startup state={} result={} target={} speed={} pos={}",
                                p.getState(), nav.getLastResult(), nav.getDebugTargetPos(),
                                s.m_6113_(), s.m_20182_());
                    if (at == 174)
                        AltaToMod.LOGGER.info("[CornerPeek] crossfire={} evidence={} metrics={} back={} preAim={}",
                                crossfire, Arrays.toString(evidence), Arrays.toString(metrics), Arrays.toString(backMetrics), java.util.Arrays.toString(preAim));
            });
        }
        // blockedRear expects no exposure and a maximum distance under 0.08; other runs need a
        // first clear line, an exposure, and a clear line at that exposure.
        return b.assertThat("physical opening reached and EXPOSED has an honest live lane",
                        v -> blockedRear
                                ? !evidence[1] && metrics[2] < 0.08
                                : evidence[0] && evidence[1] && evidence[2])
                .assertThat("stop at fractional first opening without full-block overshoot",
                        v -> backoff ? metrics[2] < 1.5
                                : metrics[1] < 0.85 && metrics[1] <= metrics[0] + 0.16 && metrics[2] < 0.9)
                .assertThat("return physically docks within 0.08",
                        v -> blockedRear ? metrics[2] < 0.08 : evidence[4])
                .assertThat("known crossfire selects shielded side with independently fewer body rays",
                        v -> !crossfire || backoff || evidence[3] && evidence[5])
                .assertThat("backoff geometry uses bounded rear travel when requested",
                        v -> !backoff || (blockedRear || crossfire
                                ? backMetrics[0] < 0.15 : backMetrics[0] >= 0.05))
                .assertThat("full-cover pre-ADS is established before lane confirmation",
                        v -> !backoff || blockedRear || preAim[0] > 0)
                .assertThat("return clears full-cover prealignment credit",
                        v -> !evidence[1] || preAim[2] == 1)
                .assertThat("missing or changed target and return receive no credit",
                        v -> !evidence[1] || evidence[7])
                .assertThat("turned-away gun receives no corner quality credit",
                        v -> !evidence[1] || evidence[6])
                .assertThat("aligned corner contact earns bounded initial quality above a fresh aim",
                        v -> !backoff || blockedRear
                                || backMetrics[2] > 0 && backMetrics[2]
                                <= 0.3)
                .build();
    }
}
