package com.altato.entity.ai;

import com.altato.GameClock;
import com.altato.combat.CombatStateSnapshot;
import com.altato.combat.EngagementTelemetry;
import com.altato.combat.ThreatAwareness;
import com.altato.combat.VisibilityRay;
import com.altato.combat.cover.CoverBehaviorManager;
import com.altato.combat.cover.CoverFinder;
import com.altato.combat.cover.CoverPoint;
import com.altato.combat.cover.CoverReservationManager;
import com.altato.entity.SoldierEntity;
import com.altato.entity.SoldierRole;
import com.altato.entity.TargetEntity;
import com.altato.squad.SquadData;
import com.altato.squad.SquadManager;
import com.altato.squad.SquadMode;
import com.altato.squad.SquadMovementCoordinator;
import com.altato.squad.SquadThreatIntel;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * The rifleman's cover and tactics goal: finds, reaches and occupies cover, and runs the phases
 * of an ATTACK order. The machine-gunner and support goals wrap one of these.
 *
 * <p>It runs while the soldier has a reason to be in cover: suppression, a known threat while
 * holding, an ATTACK order, or a GO_TO whose endpoint is threatened (the cover near the endpoint
 * then serves the GO_TO). Cover comes from {@link CoverFinder}, is chosen by a
 * {@link CoverSelectionStrategy} and reserved before it becomes the target; on arrival it becomes
 * the current cover and the {@link PeekController} runs the dock. Under ATTACK the soldier bounds
 * from cover to cover toward the objective, holding each dock for a dwell and until its own
 * suppression has recovered; the next cover is always chosen before the dock is left.
 */
public class CoverTacticalGoal extends Goal implements CoverGoalController {

    /** Phases of an ATTACK order. Sims read the current one by ordinal. */
    public enum AttackPhase { NONE, MOVING_TO_COVER, OCCUPYING_COVER, ADVANCING }

    private static final int SEARCH_RADIUS = 10, ATTACK_RADIUS = 12, WIDE_RADIUS = 20, CANDIDATES = 8;
    private static final int SEEK_TIMEOUT = 300, STUCK_LIMIT = 80, BLACKLIST_TICKS = 600, LINGER_TICKS = 100;
    private static final int ATTACK_RETRY_TICKS = 60, REPATH_TICKS = 20, CHECK_TICKS = 20;
    private static final long ATTACK_DWELL_MS = 3_000L, MG_DWELL_MS = 6_000L;
    private static final double ARRIVAL = 0.2, DOCK_RADIUS = 2.5, NEAR_OBJECTIVE = 4.0, MIN_PROGRESS = 2.0;
    private static final double THREAT_RANGE = 48.0, GOTO_COVER_RADIUS = 16.0, GOTO_SEARCH_RANGE = 24.0, CATCH_UP_GAP = 24.0;
    private static final double SEEK_SPEED = 1.2, MOVE_SPEED = 1.0, FALLBACK_STEP = 6.0, LANE_SPACING = 3.5;
    private static final int LANE_RADIUS = 6, LANE_WAIT_TICKS = 40;
    /** Prone lanes held by soldiers without cover, so two soldiers never lie on top of each other. */
    private static final Map<BlockPos, SoldierEntity> LANES = new HashMap<>();

    private final SoldierEntity soldier;

    // The sims rebuild an occupied ATTACK state by writing these fields by name; they must stay
    // declared on this class with these names and types.
    private int attackCommandGeneration;
    private AttackPhase attackPhase = AttackPhase.NONE;
    private long attackPhaseStartTime;
    private long attackCoverArrivalTime;
    @Nullable
    private CoverPoint attackExpectedCover;
    @Nullable
    private BlockPos fallbackAdvanceTarget;

    /** Picks the first candidate (best first) that can be reserved. */
    private final CoverSelectionStrategy strategy = (s, candidates) -> candidates.stream()
            .map(c -> c.cover)
            .filter(c -> !blacklisted(c.getPosition()) && CoverReservationManager.reserve(c.getPosition(), s))
            .findFirst();
    private final Map<BlockPos, Integer> blacklist = new HashMap<>();
    @Nullable
    private String reason;
    private String relocType = "NONE";
    @Nullable
    private Vec3 relocCenter;
    private int searchCooldown, seekingTicks, noProgressTicks, failedSearches, failStreak, lingerTicks, repathTicks;
    private double bestDistance = Double.MAX_VALUE;
    private int nextAttackSearchTick, goToGeneration = -1, stationaryTicks, laneWaitTicks, lanePathTries;
    @Nullable
    private Vec3 lastPosition;
    @Nullable
    private CombatStateSnapshot.LastSearch lastSearch;
    @Nullable
    private BlockPos proneDefensivePosition;
    private boolean postureOwned, suspended, advanceHeld, goToActive, pinLatched;

    public CoverTacticalGoal(SoldierEntity soldier) {
        this.soldier = soldier;
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (suspended || !soldier.m_6084_() || soldier.getCoverBehaviorManager() == null) return false;
        reason = reason();
        return reason != null || isEngagedWithCover();
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8041_() {
        soldier.m_21573_().m_26573_();
        if (soldier.m_21566_() instanceof CoverPositionController nav) nav.clear();
        releasePosture();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        CoverBehaviorManager manager = soldier.getCoverBehaviorManager();
        if (manager == null) return;
        int now = soldier.f_19797_;
        blacklist.values().removeIf(expiry -> expiry <= now);
        if (searchCooldown > 0) searchCooldown--;
        trackStationary();
        syncAttackOrder();
        if (goToActive && !soldier.hasValidPingMoveTarget()) {
            // A finished GO_TO starts the search for cover where the soldier now stands afresh.
            failStreak = 0;
            searchCooldown = 0;
            if (!manager.isGoToRelocationActive()) relocType = "NONE";
        }
        goToActive = soldier.hasValidPingMoveTarget();
        CoverPoint target = manager.getTargetCover();
        CoverPoint current = manager.getCurrentCover();
        if (current != null && target == null && horizontal(soldier.m_20182_(), standing(current)) > DOCK_RADIUS
                && !soldier.getPeekController().isMovingToPeek()) {
            // A claim the soldier has walked away from (or was moved away from) is stale.
            manager.clearCover();
            current = null;
        }
        if (target != null) {
            approach(manager, target);
        } else if (current != null) {
            docked(manager, current);
        } else {
            inTheOpen(manager);
        }
    }

    // --- reasons -----------------------------------------------------------------------------

    /** Why the soldier wants cover now, or null. */
    @Nullable
    private String reason() {
        CoverBehaviorManager manager = soldier.getCoverBehaviorManager();
        if (soldier.hasValidAttackTarget()) return "attack";
        if (manager.isSuppressed() || manager.isPinned()) return "suppressed";
        if (soldier.hasValidPingMoveTarget()) return threatPoint() != null ? "goto-threat" : null;
        if (manager.getSuppressionTracker().wasRecentlySuppressed()) return "recent-fire";
        Vec3 threat = threatPoint();
        boolean holding = soldier.getSquadMode() != SquadMode.FOLLOW || soldier.getOwner() == null
                || soldier.getRole() == SoldierRole.SUPPORT;
        if (threat != null && holding && threat.m_82557_(soldier.m_20182_()) <= THREAT_RANGE * THREAT_RANGE) return "threat";
        return null;
    }

    /** Holding or heading for cover, or holding a prone fallback spot. */
    private boolean isEngagedWithCover() {
        CoverBehaviorManager manager = soldier.getCoverBehaviorManager();
        return manager.getCurrentCover() != null || manager.getTargetCover() != null || proneDefensivePosition != null;
    }

    // --- moving to cover ---------------------------------------------------------------------

    private void approach(CoverBehaviorManager manager, CoverPoint target) {
        Vec3 slot = standing(target);
        double distance = horizontal(soldier.m_20182_(), slot);
        seekingTicks++;
        if (distance <= ARRIVAL && Math.abs(soldier.m_20186_() - target.getPosition().m_123342_()) < 0.6) {
            onCoverReached(target);
            return;
        }
        // Walking a detour counts as progress; standing still without getting closer does not.
        if (distance < bestDistance - 0.1 || stationaryTicks == 0) {
            bestDistance = Math.min(bestDistance, distance);
            noProgressTicks = 0;
        } else {
            noProgressTicks++;
        }
        boolean failed = noProgressTicks > STUCK_LIMIT || seekingTicks > SEEK_TIMEOUT;
        if (failed || !CoverReservationManager.reserve(target.getPosition(), soldier)
                || seekingTicks % CHECK_TICKS == 1 && !protects(target)) {
            // Only a cover the soldier could not reach counts as a failed search.
            if (failed) failedSearches++;
            abandonTarget(manager, target);
            return;
        }
        moveTowards(slot, manager.isSuppressed() ? SEEK_SPEED : MOVE_SPEED);
    }

    /** Path navigation for the long way, the precise controller for the last blocks. */
    private void moveTowards(Vec3 slot, double speed) {
        double distance = horizontal(soldier.m_20182_(), slot);
        CoverPositionController nav = soldier.m_21566_() instanceof CoverPositionController c ? c : null;
        if (distance > 2.0 || nav == null) {
            if (--repathTicks <= 0 || soldier.m_21573_().m_26571_()) {
                repathTicks = REPATH_TICKS;
                if (nav != null) nav.clear();
                soldier.m_21573_().m_26519_(slot.f_82479_, slot.f_82480_, slot.f_82481_, speed);
            }
        } else {
            if (soldier.m_21573_().m_26572_()) soldier.m_21573_().m_26573_();
            repathTicks = 0;
            nav.moveTo(slot, 0.05, speed);
        }
    }

    private void abandonTarget(CoverBehaviorManager manager, CoverPoint target) {
        blacklist(target.getPosition());
        manager.clearTargetCover();
        manager.setGoToRelocationActive(false);
        soldier.m_21573_().m_26573_();
        if (attackPhase == AttackPhase.MOVING_TO_COVER) setAttackPhase(manager.getCurrentCover() != null
                ? AttackPhase.OCCUPYING_COVER : AttackPhase.NONE);
        seekingTicks = 0;
    }

    /** Arrival handler for a reached cover point (looked up by name by the sims). */
    private void onCoverReached(CoverPoint cover) {
        CoverBehaviorManager manager = soldier.getCoverBehaviorManager();
        BlockPos pos = cover.getPosition();
        boolean sameFloor = Math.abs(soldier.m_20186_() - pos.m_123342_()) < 0.6;
        boolean near = horizontal(soldier.m_20182_(), standing(cover)) <= 1.0;
        if (!sameFloor || !near || !CoverReservationManager.reserve(pos, soldier)) {
            blacklist(pos);
            manager.clearTargetCover();
            if (attackPhase == AttackPhase.MOVING_TO_COVER) setAttackPhase(AttackPhase.NONE);
            return;
        }
        soldier.m_21573_().m_26573_();
        CoverPoint previous = manager.getCurrentCover();
        if (previous != null && !previous.getPosition().equals(pos)) {
            manager.clearCover();
        }
        manager.setCurrentCover(cover);
        soldier.getPeekController().resetForNewCover(soldier, pos);
        clearProneFallback();
        seekingTicks = 0;
        failStreak = 0;
        noProgressTicks = 0;
        bestDistance = Double.MAX_VALUE;
        relocType = "NONE";
        if (soldier.hasValidAttackTarget()) {
            setAttackPhase(AttackPhase.OCCUPYING_COVER);
            attackCoverArrivalTime = GameClock.nowMs();
            attackExpectedCover = null;
            nextAttackSearchTick = soldier.f_19797_;
        }
    }

    // --- holding cover -----------------------------------------------------------------------

    private void docked(CoverBehaviorManager manager, CoverPoint current) {
        if (!CoverReservationManager.reserve(current.getPosition(), soldier)) {
            manager.clearCover();
            return;
        }
        if (manager.getState() == CoverBehaviorManager.CoverState.NO_COVER
                || manager.getState() == CoverBehaviorManager.CoverState.SEEKING_COVER) {
            manager.setCurrentCover(current);
        }
        postureOwned = true;
        PeekController peek = soldier.getPeekController();
        // On an ATTACK order a pin holds the soldier's next bound until its suppression has fully
        // recovered; lighter fire only delays the bound by the dwell.
        pinLatched = soldier.hasValidAttackTarget()
                && (manager.isPinned() || pinLatched && !manager.getSuppressionTracker().isRecovered());
        if (soldier.m_21566_() instanceof CoverPositionController nav) {
            peek.tick(soldier, current, nav, mayPeek());
        }
        if (soldier.f_19797_ % CHECK_TICKS == 0 && !peek.isMovingToPeek() && !peek.isExposed()) {
            if ((!protects(current) || seenWhileHiding(peek)) && searchCooldown == 0) {
                relocType = "DIRECTION";
                relocCenter = soldier.m_20182_();
                if (!search("REPOSITION", SEARCH_RADIUS, null)) searchCooldown = 60;
                return;
            }
        }
        if (soldier.hasValidAttackTarget()) {
            if (attackPhase != AttackPhase.OCCUPYING_COVER) {
                setAttackPhase(AttackPhase.OCCUPYING_COVER);
                attackCoverArrivalTime = GameClock.nowMs();
            }
            if (!advanceHeld && mayAdvance(manager, peek) && soldier.f_19797_ >= nextAttackSearchTick) {
                nextAttackSearchTick = soldier.f_19797_ + ATTACK_RETRY_TICKS;
                if (!searchAttackCover() && squadGap() > CATCH_UP_GAP) {
                    startFallbackAdvance();
                }
            }
            return;
        }
        if (reason == null) {
            if (++lingerTicks > LINGER_TICKS && manager.getSuppressionTracker().isRecovered()) release();
        } else {
            lingerTicks = 0;
        }
    }

    /** True when the cover shields against the current threat (or no threat is known). */
    private boolean protects(CoverPoint cover) {
        Vec3 threat = threatPoint();
        return threat == null || !(soldier.m_9236_() instanceof ServerLevel level)
                || shields(new CoverFinder(level), cover, threat, standing(cover));
    }

    /**
     * On an ATTACK order a cover shields from a threat when the threat sees no corner of the body
     * in it (an obstacle within 45 degrees of a diagonal threat can leave one in sight, and a long
     * wall can hide the body from one further round); otherwise when an obstacle faces the threat.
     */
    private boolean shields(CoverFinder finder, CoverPoint cover, Vec3 threat, Vec3 from) {
        return soldier.hasValidAttackTarget() ? finder.hidesBody(cover, soldier, List.of(threat))
                : finder.isPrimaryThreatProtected(cover, soldier, threat.m_82546_(from));
    }

    /** A known threat sees the body of a soldier that is meant to be hidden. */
    private boolean seenWhileHiding(PeekController peek) {
        if (!peek.isHiding() || !(soldier.m_9236_() instanceof ServerLevel level)) return false;
        Vec3[] body = CoverFinder.bodyPoints(soldier.m_20191_());
        for (LivingEntity threat : threatEntities()) {
            if (threat.m_20280_(soldier) > THREAT_RANGE * THREAT_RANGE) continue;
            for (Vec3 point : body) {
                if (VisibilityRay.traceFresh(level, threat.m_146892_(), point, soldier).clear()) return true;
            }
        }
        return false;
    }

    /**
     * The eyes of the known threats within THREAT_RANGE, at least as high as when standing: a
     * threat lying behind a low block sees over it once it gets up.
     */
    private List<Vec3> knownThreatEyes() {
        List<Vec3> eyes = new ArrayList<>();
        for (LivingEntity threat : threatEntities()) {
            if (threat.m_20280_(soldier) > THREAT_RANGE * THREAT_RANGE) continue;
            Vec3 eye = threat.m_146892_();
            eyes.add(new Vec3(eye.f_82479_, Math.max(eye.f_82480_, threat.m_20186_() + 1.5), eye.f_82481_));
        }
        return eyes;
    }

    /** Peeking needs a target and no order that wants the soldier to stay hidden. */
    private boolean mayPeek() {
        LivingEntity target = soldier.m_5448_();
        return target != null && target.m_6084_() && !soldier.isPreparingOrReloading();
    }

    private boolean mayAdvance(CoverBehaviorManager manager, PeekController peek) {
        long dwell = soldier.getRole() == SoldierRole.MACHINE_GUNNER && squadGap() <= CATCH_UP_GAP ? MG_DWELL_MS : ATTACK_DWELL_MS;
        BlockPos objective = soldier.getAttackTargetPos();
        return objective != null && !pinLatched
                && GameClock.nowMs() - attackCoverArrivalTime >= dwell
                && !peek.isMovingToPeek() && !peek.isExposed()
                && !SquadMovementCoordinator.awaitingCoveringFire(soldier)
                && horizontal(soldier.m_20182_(), Vec3.m_82539_(objective)) > NEAR_OBJECTIVE;
    }

    /** Leaves cover: drops the claim and gives movement back to the other goals. */
    public void release() {
        CoverBehaviorManager manager = soldier.getCoverBehaviorManager();
        if (manager != null) {
            manager.clearTargetCover();
            manager.clearCover();
            manager.setGoToRelocationActive(false);
        }
        if (soldier.m_21566_() instanceof CoverPositionController nav) nav.clear();
        soldier.getPeekController().resetForNewCover(soldier, soldier.m_20183_());
        clearProneFallback();
        releasePosture();
        lingerTicks = 0;
        setAttackPhase(AttackPhase.NONE);
    }

    /** While held (a machine gunner firing in support) an ATTACK order does not move the soldier on. */
    public void setAdvanceHeld(boolean held) {
        this.advanceHeld = held;
    }

    /** While suspended (a support on duty) the goal neither starts nor keeps running. */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isDocked() {
        CoverBehaviorManager manager = soldier.getCoverBehaviorManager();
        return manager != null && manager.isInCover();
    }

    // --- in the open -------------------------------------------------------------------------

    private void inTheOpen(CoverBehaviorManager manager) {
        if (soldier.hasValidAttackTarget()) {
            clearProneFallback();
            attackInTheOpen();
            return;
        }
        if ("goto-threat".equals(reason)) {
            BlockPos ping = soldier.getPingMoveTarget();
            boolean near = ping != null && horizontal(soldier.m_20182_(), Vec3.m_82539_(ping)) <= GOTO_SEARCH_RANGE;
            if (near && searchCooldown == 0 && !searchGoToCover()) searchCooldown = 40;
            return;
        }
        if (reason == null) {
            clearProneFallback();
            return;
        }
        if (searchCooldown == 0) {
            if (search(manager.isSuppressed() ? "SUPPRESSION_POSITION" : "SEEK", SEARCH_RADIUS, null)) {
                clearProneFallback();
                return;
            }
            if (threatPoint() == null) {
                searchCooldown = 10;
            } else {
                if (proneDefensivePosition == null) failedSearches++;
                searchCooldown = Math.min(200, 20 * failStreak);
            }
        }
        if (threatPoint() != null && !exposedMove(manager)) proneFallback();
    }

    /**
     * Without cover the exposed-combat doctrine may move the soldier (withdrawing from an overrun,
     * sidestepping a friendly in the lane); true while such a move runs.
     */
    private boolean exposedMove(CoverBehaviorManager manager) {
        LivingEntity target = soldier.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        ExposedCombatController.Decision decision = ExposedCombatController.decide(soldier, soldier.m_20270_(target),
                soldier.m_142582_(target), !soldier.isPreparingOrReloading(), manager.isSuppressed());
        if (decision.moveTarget == null || !ExposedCombatController.hasActiveMove(soldier)) return false;
        clearProneFallback();
        soldier.m_21573_().m_26519_(decision.moveTarget.f_82479_, decision.moveTarget.f_82480_, decision.moveTarget.f_82481_, MOVE_SPEED);
        return true;
    }

    /**
     * No cover: walk to a prone lane at least LANE_SPACING from every other friendly soldier and
     * lane, then lie there firing. A lane someone else steps onto is given up for another.
     */
    private void proneFallback() {
        BlockPos lane = proneDefensivePosition;
        if (lane == null || contended(lane)) {
            BlockPos picked = pickLane(lane);
            if (picked == null) picked = soldier.m_20183_();
            if (lane != null && !lane.equals(picked)) {
                LANES.remove(lane, soldier);
                soldier.setFiringProne(false);
                soldier.setLowCrouching(false);
            }
            lane = picked;
            proneDefensivePosition = lane;
            LANES.put(lane, soldier);
            lanePathTries = 0;
        }
        Vec3 at = getCoverStandingPositionStatic(lane);
        postureOwned = true;
        double distance = horizontal(soldier.m_20182_(), at);
        if (!soldier.isFiringProne() && distance > 0.4) {
            // A path first; where it ends short of the lane the controller walks the rest.
            // A path first (retried while the soldier finds its feet); where it ends short of the
            // lane the controller walks the rest.
            if (lanePathTries < 5 && soldier.m_21573_().m_26571_()) {
                lanePathTries++;
                soldier.m_21573_().m_26519_(at.f_82479_, at.f_82480_, at.f_82481_, MOVE_SPEED);
            } else if (soldier.m_21573_().m_26571_() && soldier.m_21566_() instanceof CoverPositionController nav) {
                nav.moveTo(at, 0.2, MOVE_SPEED);
            }
            return;
        }
        if (!soldier.isFiringProne() && friendlyWithin(soldier.m_20182_(), LANE_SPACING)) {
            // Lying down beside a friendly makes one target of two: wait, then look elsewhere.
            if (++laneWaitTicks > LANE_WAIT_TICKS) {
                laneWaitTicks = 0;
                BlockPos picked = pickLane(lane);
                if (picked != null) {
                    LANES.remove(lane, soldier);
                    proneDefensivePosition = picked;
                    LANES.put(picked, soldier);
                    lanePathTries = 0;
                }
            }
            return;
        }
        laneWaitTicks = 0;
        soldier.m_21573_().m_26573_();
        if (soldier.m_21566_() instanceof CoverPositionController nav) nav.maintainCoverAnchor(at);
        soldier.setFiringProne(true);
        soldier.setLowCrouching(true);
    }

    private boolean friendlyWithin(Vec3 at, double radius) {
        return !soldier.m_9236_().m_6443_(SoldierEntity.class, soldier.m_20191_().m_82400_(radius + 1.0),
                s -> s != soldier && s.m_6084_() && soldier.isFriendlyTo(s) && horizontal(s.m_20182_(), at) < radius).isEmpty();
    }

    /** Another soldier (not this one) stands on the lane. */
    private boolean contended(BlockPos lane) {
        Vec3 at = getCoverStandingPositionStatic(lane);
        return !soldier.m_9236_().m_6443_(SoldierEntity.class, soldier.m_20191_().m_82400_(8.0),
                s -> s != soldier && s.m_6084_() && horizontal(s.m_20182_(), at) < 1.0).isEmpty();
    }

    /** The nearest standable spot within LANE_RADIUS that is spaced from friendlies and their lanes. */
    @Nullable
    private BlockPos pickLane(@Nullable BlockPos rejected) {
        LANES.entrySet().removeIf(e -> !e.getValue().m_6084_() || e.getValue().m_213877_());
        List<Vec3> taken = new ArrayList<>();
        for (SoldierEntity other : soldier.m_9236_().m_6443_(SoldierEntity.class, soldier.m_20191_().m_82400_(12.0),
                s -> s != soldier && s.m_6084_() && soldier.isFriendlyTo(s))) {
            taken.add(other.m_20182_());
        }
        LANES.forEach((pos, holder) -> {
            if (holder != soldier) taken.add(getCoverStandingPositionStatic(pos));
        });
        BlockPos origin = soldier.m_20183_();
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int dx = -LANE_RADIUS; dx <= LANE_RADIUS; dx++) {
            for (int dz = -LANE_RADIUS; dz <= LANE_RADIUS; dz++) {
                BlockPos pos = origin.m_7918_(dx, 0, dz);
                Vec3 at = getCoverStandingPositionStatic(pos);
                double distance = horizontal(soldier.m_20182_(), at);
                if (distance >= bestDistance || pos.equals(rejected)
                        || taken.stream().anyMatch(t -> horizontal(t, at) < LANE_SPACING)) continue;
                net.minecraft.world.phys.AABB body = soldier.m_20191_().m_82383_(at.m_82546_(soldier.m_20182_()));
                if (soldier.m_9236_().m_45772_(body) && !soldier.m_9236_().m_45772_(body.m_82386_(0, -0.5, 0))) {
                    best = pos;
                    bestDistance = distance;
                }
            }
        }
        return best;
    }

    private void clearProneFallback() {
        if (proneDefensivePosition == null) return;
        LANES.remove(proneDefensivePosition, soldier);
        proneDefensivePosition = null;
        soldier.setFiringProne(false);
        soldier.setLowCrouching(false);
    }

    // --- ATTACK ------------------------------------------------------------------------------

    private void syncAttackOrder() {
        if (!soldier.hasValidAttackTarget()) {
            if (attackPhase != AttackPhase.NONE) setAttackPhase(AttackPhase.NONE);
            fallbackAdvanceTarget = null;
            attackExpectedCover = null;
            return;
        }
        if (soldier.getAttackGeneration() != attackCommandGeneration) {
            attackCommandGeneration = soldier.getAttackGeneration();
            fallbackAdvanceTarget = null;
            attackExpectedCover = null;
            nextAttackSearchTick = soldier.f_19797_;
            setAttackPhase(soldier.getCoverBehaviorManager().getCurrentCover() != null
                    ? AttackPhase.OCCUPYING_COVER : AttackPhase.NONE);
            attackCoverArrivalTime = 0L;
        }
    }

    private void attackInTheOpen() {
        BlockPos objective = soldier.getAttackTargetPos();
        if (objective == null) return;
        if (advanceHeld) {
            soldier.m_21573_().m_26573_();
            return;
        }
        if (attackPhase == AttackPhase.ADVANCING && fallbackAdvanceTarget != null) {
            Vec3 goal = Vec3.m_82539_(fallbackAdvanceTarget);
            if (horizontal(soldier.m_20182_(), goal) <= 1.0 || ++noProgressTicks > STUCK_LIMIT * 2) {
                fallbackAdvanceTarget = null;
                noProgressTicks = 0;
                setAttackPhase(AttackPhase.NONE);
                nextAttackSearchTick = soldier.f_19797_;
            } else {
                moveTowards(goal, MOVE_SPEED);
                if (soldier.f_19797_ % 10 == 0 && searchAttackCover()) fallbackAdvanceTarget = null;
            }
            return;
        }
        if (horizontal(soldier.m_20182_(), Vec3.m_82539_(objective)) <= NEAR_OBJECTIVE) {
            if (soldier.f_19797_ >= nextAttackSearchTick) {
                nextAttackSearchTick = soldier.f_19797_ + ATTACK_RETRY_TICKS;
                search("ATTACK_HOLD", 6, null);
            }
            return;
        }
        if (soldier.f_19797_ >= nextAttackSearchTick) {
            nextAttackSearchTick = soldier.f_19797_ + 20;
            if (!searchAttackCover()) startFallbackAdvance();
        }
    }

    /** A cover at least MIN_PROGRESS blocks closer to the objective; records an ATTACK_SELECTING search. */
    private boolean searchAttackCover() {
        BlockPos objective = soldier.getAttackTargetPos();
        if (objective == null) return false;
        boolean found = search("ATTACK_SELECTING", ATTACK_RADIUS, objective) || search("ATTACK_SELECTING", WIDE_RADIUS, objective);
        if (found) {
            attackExpectedCover = soldier.getCoverBehaviorManager().getTargetCover();
            fallbackAdvanceTarget = null;
            setAttackPhase(AttackPhase.MOVING_TO_COVER);
        }
        return found;
    }

    /** No cover ahead: walk a few blocks toward the objective in the open, then search again. */
    private void startFallbackAdvance() {
        BlockPos objective = soldier.getAttackTargetPos();
        if (objective == null) return;
        Vec3 from = soldier.m_20182_();
        Vec3 to = Vec3.m_82539_(objective);
        double distance = horizontal(from, to);
        Vec3 step = distance <= FALLBACK_STEP ? to : from.m_82549_(to.m_82546_(from).m_82490_(FALLBACK_STEP / distance));
        CoverBehaviorManager manager = soldier.getCoverBehaviorManager();
        if (manager.getCurrentCover() != null) manager.clearCover();
        fallbackAdvanceTarget = BlockPos.m_274561_(step.f_82479_, from.f_82480_, step.f_82481_);
        noProgressTicks = 0;
        setAttackPhase(AttackPhase.ADVANCING);
    }

    private void setAttackPhase(AttackPhase phase) {
        if (phase != attackPhase) {
            attackPhase = phase;
            attackPhaseStartTime = GameClock.nowMs();
        }
    }

    /** Distance from the soldier to the centre of its living squad mates (0 without mates). */
    private double squadGap() {
        if (soldier.getSquadId() == null || !(soldier.m_9236_() instanceof ServerLevel level)) return 0.0;
        SquadData squad = SquadManager.get(level).getSquadById(soldier.getSquadId()).orElse(null);
        if (squad == null) return 0.0;
        double x = 0, z = 0;
        int count = 0;
        for (java.util.UUID id : squad.getMemberIds()) {
            if (level.m_8791_(id) instanceof SoldierEntity mate && mate != soldier && mate.m_6084_()) {
                x += mate.m_20185_();
                z += mate.m_20189_();
                count++;
            }
        }
        return count == 0 ? 0.0 : Math.hypot(soldier.m_20185_() - x / count, soldier.m_20189_() - z / count);
    }

    // --- GO_TO -------------------------------------------------------------------------------

    /** Cover within a few blocks of a threatened GO_TO endpoint serves the GO_TO. */
    private boolean searchGoToCover() {
        BlockPos ping = soldier.getPingMoveTarget();
        if (ping == null) return false;
        int radius = (int) Math.min(GOTO_SEARCH_RANGE, Math.ceil(horizontal(soldier.m_20182_(), Vec3.m_82539_(ping)) + GOTO_COVER_RADIUS));
        if (!search("GOTO_COVER", radius, null, ping)) return false;
        goToGeneration = soldier.getPingMoveGeneration();
        soldier.getCoverBehaviorManager().setGoToRelocationActive(true);
        relocType = "GOTO";
        relocCenter = Vec3.m_82539_(ping);
        return true;
    }

    // --- search ------------------------------------------------------------------------------

    private boolean search(String mode, int radius, @Nullable BlockPos objective) {
        return search(mode, radius, objective, null);
    }

    /**
     * Runs one CoverFinder search and, when a candidate is picked, reserves it and makes it the
     * target. With an objective only cover that brings the soldier closer to it counts; with a
     * centre only cover near that centre counts.
     */
    private boolean search(String mode, int radius, @Nullable BlockPos objective, @Nullable BlockPos around) {
        if (!(soldier.m_9236_() instanceof ServerLevel level)) return false;
        Vec3 from = soldier.m_20182_();
        Vec3 threat = threatPoint();
        Vec3 direction = threat != null ? threat.m_82546_(from) : objective != null ? Vec3.m_82539_(objective).m_82546_(from) : null;
        String result;
        boolean found = false;
        if (direction == null || direction.m_165925_() < 1.0E-4) {
            result = "no-threat";
        } else {
            List<CoverFinder.ScoredCover> candidates = new ArrayList<>();
            double here = objective == null ? 0 : horizontal(from, Vec3.m_82539_(objective));
            CoverPoint current = soldier.getCoverBehaviorManager().getCurrentCover();
            CoverFinder finder = new CoverFinder(level);
            List<Vec3> eyes = knownThreatEyes();
            BlockPos attackAt = soldier.hasValidAttackTarget() ? soldier.getAttackTargetPos() : null;
            for (CoverFinder.ScoredCover c : finder.findTopCovers(soldier, direction, threatEntities(),
                    radius, CANDIDATES * 2, objective != null)) {
                BlockPos pos = c.cover.getPosition();
                // A cover the docked check would not count as shielding from the threat is no pick.
                if (threat != null && !shields(finder, c.cover, threat, standing(c.cover))) continue;
                // On an ATTACK order, nor is one that a known threat can see into, or one open
                // toward the objective, where unseen defenders are to be expected. Cover at a
                // threatened GO_TO endpoint (often held on into the next ATTACK order) must hide
                // the whole body from the known threats too.
                if (attackAt != null && c.cover.getQuality() < 1.0f) continue;
                if ((attackAt != null || around != null) && !finder.hidesBody(c.cover, soldier, eyes)) continue;
                if (attackAt != null && !finder.isPrimaryThreatProtected(c.cover, soldier, Vec3.m_82539_(attackAt).m_82546_(standing(c.cover)))) continue;
                if (Math.abs(pos.m_123342_() - soldier.m_20183_().m_123342_()) > 1) continue;
                if (current != null && current.getPosition().equals(pos)) continue;
                if (objective != null && horizontal(standing(c.cover), Vec3.m_82539_(objective)) > here - MIN_PROGRESS) continue;
                if (around != null && horizontal(standing(c.cover), Vec3.m_82539_(around)) > GOTO_COVER_RADIUS) continue;
                candidates.add(c);
            }
            Optional<CoverPoint> pick = strategy.select(soldier, candidates);
            if (pick.isPresent()) {
                CoverBehaviorManager manager = soldier.getCoverBehaviorManager();
                manager.setTargetCover(pick.get());
                seekingTicks = 0;
                noProgressTicks = 0;
                repathTicks = 0;
                bestDistance = Double.MAX_VALUE;
                found = true;
                result = "found";
            } else {
                result = candidates.isEmpty() ? "none" : "reserved";
            }
        }
        if (direction != null) failStreak = found ? 0 : failStreak + 1;
        lastSearch = new CombatStateSnapshot.LastSearch(mode, result, attackPhase.name(), from, radius, soldier.f_19797_, failStreak);
        return found;
    }

    private void blacklist(BlockPos pos) {
        blacklist.put(pos.m_7949_(), soldier.f_19797_ + BLACKLIST_TICKS);
    }

    private boolean blacklisted(BlockPos pos) {
        return blacklist.containsKey(pos);
    }

    // --- threats -----------------------------------------------------------------------------

    /**
     * Where the danger comes from: the current target, the origin of recent fire, the soldier's
     * own threat memory, then its squad's intel.
     */
    @Nullable
    private Vec3 threatPoint() {
        LivingEntity target = soldier.m_5448_();
        if (dangerous(target)) return target.m_146892_();
        CoverBehaviorManager manager = soldier.getCoverBehaviorManager();
        if (manager != null && manager.getLastThreatOrigin() != null && manager.getSuppressionTracker().wasRecentlySuppressed()) {
            return manager.getLastThreatOrigin();
        }
        ThreatAwareness.ThreatInfo heaviest = null;
        long now = GameClock.nowMs();
        for (ThreatAwareness.ThreatInfo info : soldier.getThreatAwareness().getThreatInfos()) {
            if (info.position == null || info.entity != null && !dangerous(info.entity) || !info.wasUpdatedWithin(now, 30_000L)) continue;
            if (heaviest == null || info.weight > heaviest.weight) heaviest = info;
        }
        if (heaviest != null) return heaviest.position.m_82520_(0, 1.5, 0);
        SquadThreatIntel intel = squadIntel();
        Vec3 best = null;
        if (intel != null) {
            for (SquadThreatIntel.ThreatKnowledge known : intel.getAllThreats()) {
                if (!known.isAlive || known.lastKnownPosition == null) continue;
                Vec3 at = Vec3.m_82539_(known.lastKnownPosition).m_82520_(0, 1.5, 0);
                if (best == null || at.m_82557_(soldier.m_20182_()) < best.m_82557_(soldier.m_20182_())) best = at;
            }
        }
        if (best == null && manager != null && manager.getLastThreatOrigin() != null && !manager.getSuppressionTracker().isRecovered()) {
            best = manager.getLastThreatOrigin();
        }
        return best;
    }

    /** A living threat that can hurt the soldier; target dummies are shot at, not hidden from. */
    private static boolean dangerous(@Nullable LivingEntity entity) {
        return entity != null && entity.m_6084_() && !entity.m_213877_() && !(entity instanceof TargetEntity);
    }

    private List<LivingEntity> threatEntities() {
        List<LivingEntity> out = new ArrayList<>();
        LivingEntity target = soldier.m_5448_();
        if (dangerous(target)) out.add(target);
        for (ThreatAwareness.ThreatInfo info : soldier.getThreatAwareness().getThreatInfos()) {
            if (dangerous(info.entity) && !out.contains(info.entity)) out.add(info.entity);
        }
        return out;
    }

    @Nullable
    private SquadThreatIntel squadIntel() {
        if (soldier.getSquadId() == null || !(soldier.m_9236_() instanceof ServerLevel level)) return null;
        return SquadManager.get(level).getSquadById(soldier.getSquadId()).map(SquadData::getThreatIntel).orElse(null);
    }

    // --- posture and bookkeeping -------------------------------------------------------------

    private void releasePosture() {
        if (!postureOwned) return;
        postureOwned = false;
        soldier.setLowCrouching(false);
        if (proneDefensivePosition == null) soldier.setFiringProne(false);
        if (soldier.m_20089_() == Pose.CROUCHING) soldier.m_20124_(Pose.STANDING);
    }

    private void trackStationary() {
        Vec3 pos = soldier.m_20182_();
        stationaryTicks = lastPosition != null && horizontal(pos, lastPosition) < 0.03 ? stationaryTicks + 1 : 0;
        lastPosition = pos;
    }

    public CombatStateSnapshot captureStateSnapshot() {
        CoverBehaviorManager manager = soldier.getCoverBehaviorManager();
        PeekController peek = soldier.getPeekController();
        EngagementTelemetry telemetry = soldier.getEngagementTelemetry();
        CoverPoint current = manager.getCurrentCover(), target = manager.getTargetCover();
        BlockPos objective = soldier.hasValidAttackTarget() ? soldier.getAttackTargetPos() : null;
        LivingEntity owner = soldier.getOwner();
        LivingEntity enemy = soldier.m_5448_();
        long tick = soldier.f_19797_;
        boolean traveling = target != null || attackPhase == AttackPhase.ADVANCING || soldier.m_21573_().m_26572_();
        boolean suppressed = manager.isSuppressed();
        String followBlockedBy = soldier.getSquadMode() == SquadMode.FOLLOW && suppressed
                && (target != null || current != null) ? manager.getState().name() : "";
        String posture = soldier.isFiringProne() ? "PRONE" : soldier.isLowCrouching() ? "LOW"
                : soldier.m_20089_() == Pose.CROUCHING ? "CROUCH" : "STAND";
        int blacklistClear = blacklist.values().stream().mapToInt(e -> e - soldier.f_19797_).max().orElse(0) / 20;
        return new CombatStateSnapshot(
                soldier.m_20148_(), soldier.getRole().name(), soldier.m_20182_(),
                manager.getState().name(), peek.getState().name(), soldier.getSquadMode().name(),
                manager.getSuppressionLevel(), manager.isPinned(),
                reason != null, reason == null ? "none" : reason,
                searchCooldown, seekingTicks, SEEK_TIMEOUT,
                target != null ? noProgressTicks : 0, STUCK_LIMIT, noProgressTicks, // stuck: the cover approach's watchdog
                failStreak > 0 ? searchCooldown : 0, failedSearches, blacklist.size(), blacklistClear,
                reason != null && target == null && current == null && searchCooldown > 0,
                lastSearch == null ? "NONE" : lastSearch.mode, 0, relocType,
                relocCenter, searchCooldown, followBlockedBy,
                owner == null ? -1f : soldier.m_20270_(owner),
                soldier.getRole() == SoldierRole.MACHINE_GUNNER && objective != null,
                current == null ? null : standing(current), 0, null, 0,
                objective == null ? null : Vec3.m_82539_(objective),
                current == null ? null : current.getPosition(), target == null ? null : target.getPosition(),
                current == null ? null : current.getType().name(), target == null ? null : target.getType().name(),
                lastSearch,
                posture, soldier.isLowCrouching(), soldier.isFiringProne(), current == null ? 0f : current.getCoverHeight(),
                traveling, objective != null,
                soldier.getTravelCrawlController().isCrawlActive(), false,
                0, soldier.m_6080_(),
                telemetry.getGateReason().wire(), telemetry.getTicksInGate(tick), telemetry.getTicksSinceLastShot(tick),
                telemetry.isTargetVisible(), telemetry.isWeaponReady(), telemetry.getFacingErrorDeg(), soldier.f_20883_,
                telemetry.isMovingSupported(), telemetry.getMovementBlockReason(), telemetry.getMovementOwner(),
                enemy != null && enemy.m_6084_() && soldier.m_20280_(enemy) <= THREAT_RANGE * THREAT_RANGE,
                stationaryTicks, objective != null && horizontal(soldier.m_20182_(), Vec3.m_82539_(objective)) > NEAR_OBJECTIVE,
                reason == null || traveling ? null : current != null ? "holding-cover" : "no-cover");
    }

    public int getAttackPhaseOrdinal() {
        return attackPhase.ordinal();
    }

    /** The position a soldier stands at when docked in the given cover cell. */
    public static Vec3 getCoverStandingPositionStatic(BlockPos cover) {
        return new Vec3(cover.m_123341_() + 0.5, cover.m_123342_(), cover.m_123343_() + 0.5);
    }

    private static Vec3 standing(CoverPoint cover) {
        return getCoverStandingPositionStatic(cover.getPosition());
    }

    private static double horizontal(Vec3 a, Vec3 b) {
        return Math.hypot(a.f_82479_ - b.f_82479_, a.f_82481_ - b.f_82481_);
    }

    @Override
    public boolean isClearingAdvancing() {
        return soldier.hasValidAttackTarget()
                && (attackPhase == AttackPhase.MOVING_TO_COVER || attackPhase == AttackPhase.ADVANCING);
    }

    @Override
    public boolean isHandlingGoToRelocation(int pingMoveGeneration) {
        CoverBehaviorManager manager = soldier.getCoverBehaviorManager();
        return goToGeneration == pingMoveGeneration && manager != null && manager.isGoToRelocationActive();
    }

    @Override
    @Nullable
    public BlockPos getProneDefensivePosition() {
        return proneDefensivePosition;
    }
}
