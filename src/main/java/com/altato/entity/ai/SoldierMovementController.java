/*
 * Decides, tick by tick, whether a soldier moves in TRAVERSE or TACTICAL mode and whether it may
 * fire from the hip, aimed, or not at all. beginTick advances the state: it detects owner changes
 * through a hashed generation value, refreshes distance and route context every ten ticks into a
 * tactical share, and alternates the two modes in randomized cycles whose split follows that
 * share, with one-shot close-contact and cover events able to force a mode. Hard overrides and
 * pinned escapes suspend cycling. Movement code then queries mode(), resolveModeSpeed and
 * canFireAt, finishTick restores aim and body yaw, and snapshot copies the state into a record.
 */
package com.altato.entity.ai;

import com.altato.GameClock;
import com.altato.AltaToConfig;
import com.altato.combat.ExposureCalculator;
import com.altato.combat.GunIntegration;
import com.altato.combat.ThreatAwareness;
import com.altato.combat.cover.CoverBehaviorManager;
import com.altato.combat.cover.CoverPoint;
import com.altato.entity.SoldierEntity;
import com.altato.squad.SquadMode;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public final class SoldierMovementController {

    public enum Mode { TRAVERSE, TACTICAL }
    public enum FireMode { NONE, HIP, ADS }

    /**
     * Read-only copy of controller state built by snapshot(); distances are -1 when no finite
     * value exists, and mode holds the effective mode() rather than the stored field.
     */
    public record Snapshot(
            Mode mode,
            Mode preferredMode,
            FireMode fireMode,
            int phaseTicksRemaining,
            int phaseDurationTicks,
            int phaseCounter,
            double baseShare,
            double distanceAdjustment,
            double routeAdjustment,
            double tacticalShare,
            double nearestVisibleHostile,
            double routeDistance,
            boolean mandatoryCrawl,
            String postureReason,
            String selectedTargetUuid,
            boolean selectedTargetVisible,
            String facingOwner,
            double adsNeutralAttribute,
            double adsRatio,
            boolean movementProfileAvailable,
            String transitionReason) {
    }

    /**
     * Context is recomputed at most every 10 ticks, so shares and visibility can lag by up to that
     * many ticks.
     */
    private static final int CONTEXT_REFRESH_TICKS = 10;
    /**
     * Minimum length of either half of a cycle, and the minimum time a phase must have run before
     * a pending event can replace it.
     */
    private static final int MIN_PHASE_TICKS = 20;
    /**
     * A full tactical-plus-traverse cycle lasts 72 to 88 ticks inclusive, chosen per cycle in
     * beginNextPhase.
     */
    private static final int MIN_CYCLE_TICKS = 72;
    private static final int MAX_CYCLE_TICKS = 88;
    /**
     * Used twice: after 40 ticks without a visible target the event latches clear, and after a
     * hard override has lasted 40 ticks the phase state is reset once.
     */
    private static final int TARGET_MEMORY_RESET_TICKS = 40;

    private final SoldierEntity soldier;
    private Mode mode = Mode.TRAVERSE;
    private FireMode fireMode = FireMode.NONE;

    private int nextContextTick;
    private int phaseCounter;
    private int phaseTicksRemaining;
    private int phaseDurationTicks;
    /**
     * Half-cycle lengths; the value 36 applies only until beginNextPhase first recomputes them
     * from the tactical share.
     */
    private int tacticalPhaseTicks = 36;
    private int traversePhaseTicks = 36;
    /**
     * 0 while in the first half of a cycle, 1 in the second; advancePhase starts a new cycle once
     * it is 1.
     */
    private int phaseIndex;
    private Mode preferredMode = Mode.TRAVERSE;
    private int ticksWithoutTarget;
    private int ticksSinceEvent;

    /**
     * Fraction of each cycle spent tactical, clamped to 0.17..0.8 in refreshContext.
     */
    private double tacticalShare = 0.4;
    private double baseShare = 0.4;
    private double distanceAdjustment;
    private double routeAdjustment;
    private double nearestVisibleHostile = Double.POSITIVE_INFINITY;
    private double routeDistance = Double.POSITIVE_INFINITY;
    private boolean visibleCombatTarget;
    private boolean mandatoryCrawl;
    private String mandatoryCrawlReason = "none";
    private String transitionReason = "initial";
    @Nullable
    private String selectedTargetUuid;

    /**
     * lastCloseEventKey and lastCoverEventKey hold generation-prefixed keys, so each close contact
     * or cover commit triggers at most one pending mode change until the generation, target or
     * cover changes or resetEventLatch clears them.
     */
    private String eventKey = "";
    private String lastCloseEventKey = "";
    private String lastCoverEventKey = "";
    private long eventOwnerGeneration = Long.MIN_VALUE;
    /**
     * Firing is withheld while the f_19797_ counter is at or below this value; setting it to the
     * current count plus one blocks the current and the next tick.
     */
    private int fireConstraintUntil;
    @Nullable
    private Mode pendingEventMode;
    private double adsNeutralAttribute;
    private double adsRatio = 1.0;
    private boolean movementProfileAvailable;
    private boolean selectedTargetVisible;
    /**
     * Counter value when the current hard override began, or -1 when none is active;
     * overrideResetApplied limits the long-override reset to once per override.
     */
    private int overrideStartTick = -1;
    private boolean overrideResetApplied;
    /**
     * Starting at Long.MIN_VALUE makes the first beginTick treat the owner as changed and run the
     * full reset.
     */
    private long lastOwnerGeneration = Long.MIN_VALUE;

    public SoldierMovementController(SoldierEntity soldier) {
        this.soldier = soldier;
    }

    /**
     * Order matters: the owner-change reset runs first so the forced context refresh sees the
     * reset state, then context, target loss, pinned escape and hard overrides, which return
     * before event and phase logic so those never run while movement is held elsewhere.
     */
    public void beginTick() {
        if (soldier.m_9236_().f_46443_) return;
        long ownerGeneration = ownerGeneration();
        boolean ownerChanged = ownerGeneration != lastOwnerGeneration;
        // A new owner generation discards latches, pending events and phase timing, forces
        // TRAVERSE, schedules an immediate context refresh and blocks fire for two ticks.
        if (ownerChanged) {
            lastOwnerGeneration = ownerGeneration;
            resetEventLatch();
            pendingEventMode = null;
            phaseTicksRemaining = 0;
            phaseDurationTicks = 0;
            phaseIndex = 0;
            preferredMode = Mode.TRAVERSE;
            nextContextTick = soldier.f_19797_;
            fireConstraintUntil = soldier.f_19797_ + 1;
            setMode(Mode.TRAVERSE, "movement-owner-changed");
        }
        if (soldier.f_19797_ >= nextContextTick) {
            nextContextTick = soldier.f_19797_ + CONTEXT_REFRESH_TICKS;
            refreshContext();
        }
        // On the owner-change tick only the fire mode is recomputed; phase cycling resumes on the
        // next tick.
        if (ownerChanged) {
            updateFireMode();
            return;
        }

        // Without a visible hostile the soldier stays in TRAVERSE with no running phase, so when
        // contact returns advancePhase starts a fresh cycle at once because phaseTicksRemaining is
        // 0.
        if (!visibleCombatTarget) {
            ticksWithoutTarget++;
            if (mode != Mode.TRAVERSE) setMode(Mode.TRAVERSE, "no-visible-authorized-target");
            preferredMode = Mode.TRAVERSE;
            phaseTicksRemaining = 0;
            phaseDurationTicks = 0;
            pendingEventMode = null;
            // Latches survive brief losses of sight; only 40 consecutive ticks without a target
            // clear them, so a re-sighted target does not retrigger close contact.
            if (ticksWithoutTarget >= TARGET_MEMORY_RESET_TICKS) resetEventLatch();
        } else {
            ticksWithoutTarget = 0;
        }

        boolean pinnedStandingEscape = isPinnedStandingEscape();
        if (pinnedStandingEscape) {
            setMode(Mode.TRAVERSE, "pinned-standing-escape");
        }

        // While an override holds, cycling is frozen but fire mode still updates. Once it has
        // lasted 40 ticks the phase state is rebuilt once: a new cycle starts if a hostile is
        // visible, otherwise TRAVERSE.
        if (isHardOverride()) {
            if (overrideStartTick < 0) overrideStartTick = soldier.f_19797_;
            if (!overrideResetApplied && soldier.f_19797_ - overrideStartTick >= TARGET_MEMORY_RESET_TICKS) {
                resetEventLatch();
                phaseTicksRemaining = 0;
                phaseDurationTicks = 0;
                phaseIndex = 0;
                if (visibleCombatTarget) beginNextPhase();
                else setMode(Mode.TRAVERSE, "long-override-reset");
                overrideResetApplied = true;
            }
            updateFireMode();
            return;
        }
        overrideStartTick = -1;
        overrideResetApplied = false;

        // The pinned escape keeps TRAVERSE and skips events and cycling for this tick.
        if (pinnedStandingEscape) {
            updateFireMode();
            return;
        }

        if (visibleCombatTarget) {
            ticksSinceEvent++;
            applyMeaningfulEvent();
            // Time run in the phase is duration minus remaining. The event mode then gets a full
            // half-cycle of its own length with phaseIndex 0, so the opposite half follows before
            // a new cycle. Example: a 40-tick tactical phase with 25 remaining has run 15 ticks,
            // so a pending TRAVERSE waits 5 more.
            if (pendingEventMode != null && phaseDurationTicks - phaseTicksRemaining >= MIN_PHASE_TICKS) {
                preferredMode = pendingEventMode;
                phaseIndex = 0;
                phaseDurationTicks = preferredMode == Mode.TACTICAL ? tacticalPhaseTicks : traversePhaseTicks;
                phaseTicksRemaining = phaseDurationTicks;
                setMode(preferredMode, transitionReason);
                pendingEventMode = null;
                updateFireMode();
                return;
            }
        }

        // The countdown runs even without a target, but only with a visible target does reaching 0
        // advance the phase.
        if (phaseTicksRemaining > 0) phaseTicksRemaining--;
        if (visibleCombatTarget && phaseTicksRemaining <= 0) advancePhase();
        updateFireMode();
    }

    /**
     * The nearest distance starts from the selected target if alive and passing both visibility
     * checks, then takes any threat observed within the last 6000 ms of GameClock time that passes
     * the same checks; visibleCombatTarget is true exactly when a finite distance was found.
     */
    private void refreshContext() {
        LivingEntity selected = soldier.m_5448_();
        selectedTargetUuid = selected == null ? null : selected.m_20148_().toString();
        boolean selectedVisible = selected != null && selected.m_6084_()
                && soldier.m_6779_(selected) && soldier.m_142582_(selected);
        this.selectedTargetVisible = selectedVisible;
        double nearest = selectedVisible ? soldier.m_20270_(selected) : Double.POSITIVE_INFINITY;

        long now = GameClock.nowMs();
        for (ThreatAwareness.ThreatInfo info : soldier.getThreatAwareness().getThreatInfos()) {
            LivingEntity entity = info.entity;
            if (entity == null || !entity.m_6084_()) continue;
            if (!info.wasObservedWithin(now, 6000L)) continue;
            if (!soldier.m_6779_(entity) || !soldier.m_142582_(entity)) continue;
            nearest = Math.min(nearest, soldier.m_20270_(entity));
        }
        this.nearestVisibleHostile = nearest;
        this.visibleCombatTarget = Double.isFinite(nearest);

        baseShare = baseShare();
        distanceAdjustment = distanceShare(nearestVisibleHostile);
        routeDistance = remainingRouteDistance();
        routeAdjustment = routeShare(routeDistance);
        // Example: an attack target (0.55), a hostile at 12 (+0.175) and a 24-long route without a
        // cover commit (-0.075) give 0.65; the clamp keeps the result within 0.17..0.8.
        tacticalShare = baseShare + distanceAdjustment + routeAdjustment;
        tacticalShare = Mth.m_14008_(tacticalShare, 0.17, 0.8);

        // The movement profile is cached here for snapshot and coastingCeiling; resolveModeSpeed
        // reads a fresh profile instead.
        GunIntegration.MovementProfile profile = GunIntegration.getMovementProfile(soldier);
        adsNeutralAttribute = profile.adsNeutralAttribute();
        adsRatio            = profile.adsRatio();
        movementProfileAvailable = profile.available();
    }

    /**
     * Checks run in priority order, so a ping move or go-to navigation gives 0.2 even when an
     * attack target exists.
     */
    private double baseShare() {
        if (soldier.hasValidPingMoveTarget() || soldier.hasGoToNavigationOwnership()) {
            return 0.2;
        }
        if (soldier.hasValidAttackTarget()) {
            return 0.55;
        }
        if (soldier.getSquadMode() == SquadMode.FOLLOW) {
            return 0.3;
        }
        return 0.4;
    }

    /**
     * Piecewise linear and continuous: 0.25 up to 8, falling to 0.10 at 16 and -0.15 at 32, and
     * -0.15 beyond that or when no hostile is visible. Example: 12 gives 0.25 - 4 * 0.01875 =
     * 0.175.
     */
    private static double distanceShare(double distance) {
        if (!Double.isFinite(distance)) return -0.15;
        if (distance <= 8.0) {
            return 0.25;
        }
        if (distance <= 16.0) {
            return 0.25 + (distance - 8.0) * -0.01875;
        }
        if (distance <= 32.0) {
            return 0.1 + (distance - 16.0) * -0.015625;
        }
        return -0.15;
    }

    /**
     * With a cover target, short routes push toward TRAVERSE: -0.20 at 10 or less, ramping to 0 at
     * 16 (13 gives -0.10). Otherwise routes over 16 subtract up to 0.15, reached at 32 (24 gives
     * -0.075). An unknown route adds nothing.
     */
    private double routeShare(double remainingDistance) {
        if (!Double.isFinite(remainingDistance)) return 0.0;
        if (hasShortProtectiveCoverCommit()) {
            if (remainingDistance <= 10.0) return -0.20;
            if (remainingDistance < 16.0) return -0.20 * (16.0 - remainingDistance) / 6.0;
            return 0.0;
        }
        return remainingDistance <= 16.0
                ? 0.0
                : -0.15 * Math.min(1.0, (remainingDistance - 16.0) / 16.0);
    }

    /**
     * Sums horizontal segment lengths from the soldier through each remaining path node, starting
     * at index m_77399_ clamped to 0. Without a usable path it falls back to the straight
     * horizontal distance to currentRouteTarget, or infinity when there is none.
     */
    private double remainingRouteDistance() {
        Path path = soldier.m_21573_().m_26570_();
        if (path != null && !path.m_77392_() && path.m_77398_() > 0) {
            Vec3 previous = soldier.m_20182_();
            double total = 0.0;
            for (int i = Math.max(0, path.m_77399_()); i < path.m_77398_(); i++) {
                Vec3 node = path.m_77375_(i).m_77288_().m_252807_();
                total += horizontalDistance(previous, node);
                previous = node;
            }
            return total;
        }
        Vec3 route = currentRouteTarget();
        return route == null ? Double.POSITIVE_INFINITY : horizontalDistance(soldier.m_20182_(), route);
    }

    /**
     * Path target first, then the cover controller's target while its last result is IN_PROGRESS;
     * null means no movement intent, which hasMovingIntent and the route distance rely on.
     */
    @Nullable
    private Vec3 currentRouteTarget() {
        Path path = soldier.m_21573_().m_26570_();
        if (path != null && !path.m_77392_() && path.m_77398_() > 0) {
            return path.m_77380_(soldier);
        }
        if (soldier.m_21566_() instanceof CoverPositionController control
                && control.getLastResult() == CoverPositionController.MovementResult.IN_PROGRESS) {
            return control.getDebugTargetPos();
        }
        return null;
    }

    /**
     * True whenever a target cover is set, regardless of distance; callers apply the distance
     * limits.
     */
    private boolean hasShortProtectiveCoverCommit() {
        return soldier.getCoverBehaviorManager() != null
                && soldier.getCoverBehaviorManager().getTargetCover() != null;
    }

    /**
     * Produces at most one key per call: close contact only in TRAVERSE with a hostile within 8,
     * cover commit only in TACTICAL with a target cover and a route of 10 or less. Each event
     * pushes toward the opposite mode: TACTICAL for contact, TRAVERSE for cover.
     */
    private void applyMeaningfulEvent() {
        String nextKey = null;
        if (mode == Mode.TRAVERSE && nearestVisibleHostile <= 8.0) {
            nextKey = "close-contact:" + targetKey();
        } else if (mode == Mode.TACTICAL && hasShortProtectiveCoverCommit()) {
            CoverPoint cover = soldier.getCoverBehaviorManager().getTargetCover();
            if (cover != null && routeDistance <= 10.0) {
                nextKey = "protective-cover:" + cover.getPosition().m_121878_();
            }
        }
        long generation = ownerGeneration();

        if (nextKey == null) return;
        // Prefixing the owner generation lets the same target or cover trigger again after an
        // owner change, while repeats within one generation are ignored.
        String commitment = generation + ":" + nextKey;
        if (nextKey.startsWith("close-contact")) {
            if (commitment.equals(lastCloseEventKey)) return;
            lastCloseEventKey = commitment;
        } else {
            if (commitment.equals(lastCoverEventKey)) return;
            lastCoverEventKey = commitment;
        }
        eventKey = nextKey;
        eventOwnerGeneration = generation;
        transitionReason = nextKey.startsWith("close-contact")
                ? "close-visible-contact"
                : "short-cover-commit";
        pendingEventMode = nextKey.startsWith("close-contact")
                ? Mode.TACTICAL
                : Mode.TRAVERSE;
    }

    /**
     * Mixes attack generation, ping-move generation, squad mode ordinal and the low UUID bits of
     * the owner (0 without one); beginTick, isStationaryFireConstrained and isFireUnsafe compare
     * the result with lastOwnerGeneration. Unsigned widening keeps negative ints from filling the
     * upper bits with ones before rotation.
     */
    private long ownerGeneration() {
        long attack = Integer.toUnsignedLong(soldier.getAttackGeneration());
        long move = Integer.toUnsignedLong(soldier.getPingMoveGeneration());
        long modeBits = soldier.getSquadMode().ordinal();
        long ownerBits = soldier.getOwnerUUID()
                .map(id -> id.getLeastSignificantBits())
                .orElse(0L);
        return Long.rotateLeft(attack, 41) ^ Long.rotateLeft(move, 13) ^ modeBits ^ ownerBits;
    }

    private String targetKey() {
        LivingEntity target = soldier.m_5448_();
        return target == null ? "none" : target.m_20148_().toString();
    }

    /**
     * The Random is seeded from the soldier UUID and phaseCounter, so a given soldier reproduces
     * the same cycle sequence. Example: cycle 80 with jittered share 0.17 gives round(13.6) = 14,
     * clamped up to 20 tactical and 60 traverse; share 0.5 gives 40 and 40. The first half takes
     * the mode opposite the current one.
     */
    private void beginNextPhase() {
        phaseCounter++;
        long seed = soldier.m_20148_().getMostSignificantBits()
                ^ Long.rotateLeft(soldier.m_20148_().getLeastSignificantBits(), 19)
                ^ (-7046029254386353131L * phaseCounter);
        Random random = new Random(seed);
        int cycleTicks = MIN_CYCLE_TICKS + random.nextInt(MAX_CYCLE_TICKS - MIN_CYCLE_TICKS + 1);
        double jitteredShare = Mth.m_14008_(tacticalShare
                        + (random.nextDouble() * 0.1 - 0.05),
                0.17, 0.8);
        tacticalPhaseTicks = Mth.m_14045_((int) Math.round(cycleTicks * jitteredShare),
                MIN_PHASE_TICKS, cycleTicks - MIN_PHASE_TICKS);
        traversePhaseTicks = cycleTicks - tacticalPhaseTicks;
        phaseIndex = 0;
        preferredMode = mode == Mode.TACTICAL ? Mode.TRAVERSE : Mode.TACTICAL;
        phaseDurationTicks = preferredMode == Mode.TACTICAL ? tacticalPhaseTicks : traversePhaseTicks;
        phaseTicksRemaining = phaseDurationTicks;
        setMode(preferredMode, "phase-cycle");
    }

    /**
     * The first call in a cycle flips to the other half; the next call, or any call when no phase
     * is running, starts a new cycle.
     */
    private void advancePhase() {
        if (phaseDurationTicks == 0 || phaseIndex >= 1) {
            beginNextPhase();
            return;
        }
        phaseIndex = 1;
        preferredMode = preferredMode == Mode.TACTICAL ? Mode.TRAVERSE : Mode.TACTICAL;
        phaseDurationTicks = preferredMode == Mode.TACTICAL ? tacticalPhaseTicks : traversePhaseTicks;
        phaseTicksRemaining = phaseDurationTicks;
        setMode(preferredMode, "phase-cycle");
    }

    /**
     * Only a real change records the reason and blocks fire through the next tick; requests for
     * the current mode leave the earlier reason intact.
     */
    private void setMode(Mode next, String reason) {
        if (mode == next) return;
        mode = next;
        transitionReason = reason;
        ticksSinceEvent = 0;
        fireConstraintUntil = soldier.f_19797_ + 1;
    }

    /**
     * Clears the latches so the next close-contact or cover event counts as new.
     */
    private void resetEventLatch() {
        eventKey = "";
        lastCoverEventKey = "";
        lastCloseEventKey = "";
        eventOwnerGeneration = Long.MIN_VALUE;
    }

    /**
     * Fire is NONE with no visible hostile (unless on a quick outward peek), during the fire
     * constraint, or when any unsafe condition holds. Otherwise moving picks HIP in effective
     * TRAVERSE and ADS in TACTICAL or on a quick peek, and standing still always picks ADS.
     */
    private void updateFireMode() {
        boolean quickOutward = soldier.getPeekController().isQuickPeek()
                && soldier.getPeekController().isMovingToPeek();
        boolean controllerMove = soldier.m_21566_() instanceof CoverPositionController control
                && control.requiresRouteFacing() && !quickOutward;
        boolean unsafe = mandatoryCrawl || soldier.isNavigationTraversalLocked()
                || soldier.f_19862_ || soldier.f_185931_ || controllerMove;
        // Moving means a route target exists or m_20184_().m_165925_() exceeds 0.0025.
        boolean moving = hasMovingIntent() || soldier.m_20184_().m_165925_() > 0.0025;
        unsafe |= moving && (soldier.isLowCrouching() || soldier.isFiringProne() || !soldier.m_20096_());
        if ((!visibleCombatTarget && !quickOutward)
                || unsafe || soldier.f_19797_ <= fireConstraintUntil) {
            fireMode = FireMode.NONE;
        } else if (moving) {
            fireMode = quickOutward
                    ? FireMode.ADS
                    : mode() == Mode.TRAVERSE ? FireMode.HIP : FireMode.ADS;
        } else {
            fireMode = FireMode.ADS;
        }
        // When moving without ADS, GunIntegration.aim is called with false unless corner pre-aim
        // or either vehicle state is active.
        if (moving && fireMode != FireMode.ADS && !soldier.getPeekController().isCornerPreAiming()
                && !soldier.isVehicleCrewActive()
                && !soldier.isInVehicleEngagement()) {
            GunIntegration.aim(soldier, false);
        }
    }

    /**
     * Any of these suspends phase cycling in beginTick; a CQB hold freeze counts only when
     * canBypassCqbHold is false, since && binds tighter than ||.
     */
    private boolean isHardOverride() {
        return soldier.isPreparingOrReloading() || soldier.isFiringProne()
                || soldier.isInVehicleEngagement()
                || soldier.isCQB()
                || soldier.getPeekController().isMovingToPeek()
                || soldier.getPeekController().isReturning()
                || soldier.cqbHoldFreezeEffective() && !canBypassCqbHold();
    }

    /**
     * Suppressed while standing, outside cover and with a cover target chosen: beginTick then
     * forces TRAVERSE toward that cover.
     */
    private boolean isPinnedStandingEscape() {
        CoverBehaviorManager covers = soldier.getCoverBehaviorManager();
        return !soldier.isLowCrouching()
                && covers != null
                && covers.getSuppressionTracker().isPinned()
                && covers.getCurrentCover() == null
                && covers.getTargetCover() != null;
    }

    /**
     * Label for what controls facing, checked in priority order; used only in snapshot.
     */
    private String facingOwner() {
        if (soldier.isNavigationTraversalLocked()) return "terrain";
        if (soldier.m_21566_() instanceof CoverPositionController control) {
            if (control.getLastResult() == CoverPositionController.MovementResult.IN_PROGRESS
                    || soldier.f_19862_ || soldier.f_185931_) return "route-safety";
            if (mode == Mode.TACTICAL && hasMovingIntent()) return "tactical-body";
        }
        if (soldier.getPeekController().isMovingToPeek() || soldier.getPeekController().isReturning()) {
            return "peek";
        }
        return hasMovingIntent() ? "navigation" : "combat";
    }

    /**
     * Crawling, low-crouched movement or cover routing that needs route facing force TRAVERSE
     * regardless of the cycled mode, so speed and fire decisions use this method rather than the
     * field.
     */
    public Mode mode() {
        if (mandatoryCrawl || soldier.getTravelCrawlController().isCrawlActive()
                || soldier.isLowCrouching() && hasMovingIntent()) return Mode.TRAVERSE;
        if (soldier.m_21566_() instanceof CoverPositionController control && control.requiresRouteFacing()
        ) return Mode.TRAVERSE;
        return mode;
    }

    public FireMode fireMode() {
        return fireMode;
    }

    /**
     * True during mandatory crawl, the post-transition fire block, or before beginTick has caught
     * up with a new owner generation.
     */
    public boolean isStationaryFireConstrained() {
        return mandatoryCrawl || soldier.f_19797_ <= fireConstraintUntil
                || ownerGeneration() != lastOwnerGeneration;
    }

    public boolean hasMovingIntent() {
        return currentRouteTarget() != null;
    }

    /**
     * Allows moving through a CQB hold only with a route, no traversal lock, not in CQB, and no
     * live target within the configured overrun range, compared squared against m_20280_.
     */
    public boolean canBypassCqbHold() {
        LivingEntity target = soldier.m_5448_();
        double overrun = AltaToConfig.getCqbOverrunRange();
        boolean pointBlankSurvival = target != null && target.m_6084_()
                && soldier.m_20280_(target) <= overrun * overrun;
        return hasMovingIntent() && !soldier.isNavigationTraversalLocked()
                && !soldier.isCQB()
                && !pointBlankSurvival;
    }

    /**
     * ADS fire is allowed at any angle; HIP only when the horizontal direction to the aim point is
     * within 25 degrees of the body yaw vector, so an aim 30 degrees off is refused. The dot
     * product is clamped before acos so rounding cannot yield NaN.
     */
    public boolean canFireAt(Vec3 aimPoint) {
        if (fireMode == FireMode.NONE || aimPoint == null) return false;
        if (isFireUnsafe()) return false;
        Vec3 toAim = aimPoint.m_82546_(soldier.m_146892_());
        Vec3 look = new Vec3(toAim.f_82479_, 0.0, toAim.f_82481_).m_82541_();
        Vec3 body = Vec3.m_82498_(0.0f, soldier.m_146908_());
        double dot = Mth.m_14008_(body.f_82479_ * look.f_82479_ + body.f_82481_ * look.f_82481_, -1.0, 1.0);
        double angle = Math.toDegrees(Math.acos(dot));
        return fireMode == FireMode.ADS || angle <= 25.0;
    }

    /**
     * Beyond the static blockers, fire is refused during cover routing (except a quick outward
     * peek), when the selected target differs from the last refresh or is not visible, or when a
     * quick peek has no fresh bullet lane.
     */
    private boolean isFireUnsafe() {
        if (mandatoryCrawl || soldier.isLowCrouching() || soldier.isFiringProne()
                || soldier.isPreparingOrReloading() || soldier.isHealing()
                || soldier.isVehicleCrewActive() || soldier.isInVehicleEngagement()
                || ownerGeneration() != lastOwnerGeneration
                || soldier.isNavigationTraversalLocked()
                || soldier.f_19862_ || soldier.f_185931_ || !soldier.m_20096_()) {
            return true;
        }
        boolean quickOutward = soldier.getPeekController().isQuickPeek()
                && soldier.getPeekController().isMovingToPeek();
        if (!quickOutward && soldier.m_21566_() instanceof CoverPositionController control
                && (control.getLastResult() == CoverPositionController.MovementResult.IN_PROGRESS
                || control.requiresRouteFacing())) return true;
        LivingEntity selected = soldier.m_5448_();
        // Comparing with selectedTargetUuid ties fire to the target recorded at the last context
        // refresh, so a target switch blocks fire until the next refresh.
        if (selected == null || !selected.m_6084_() || !soldier.m_6779_(selected)
                || !selected.m_20148_().toString().equals(selectedTargetUuid)
                || !quickOutward && !soldier.m_142582_(selected)) return true;
        if (quickOutward && !ExposureCalculator.hasFreshBulletLaneTo(soldier.m_146892_(),
                soldier.getPeekController().getQuickPeekAim(), soldier)) return true;
        // Firing is unsafe while the current or next path node changes height.
        Path path = soldier.m_21573_().m_26570_();
        if (path == null || path.m_77392_() || path.m_77398_() <= 0) return false;
        // Clamping keeps an out-of-range index from m_77399_ on a real node of the path.
        int index = Math.min(Math.max(0, path.m_77399_()), path.m_77398_() - 1);
        int y = soldier.m_20183_().m_123342_();
        return path.m_77375_(index).f_77272_ != y
                || (index + 1 < path.m_77398_() && path.m_77375_(index + 1).f_77272_ != y);
    }

    /**
     * Maps a raw speed request to the current mode: traverse keeps the neutral
     * speed, tactical scales it by the live movement profile's ADS ratio.
     */
    public double resolveModeSpeed(double rawRequest, double liveAttribute) {
        GunIntegration.MovementProfile profile = GunIntegration.getMovementProfile(soldier);
        // Negative requests and ratios count as 0. Example: request 1.0, attribute 0.1 and ratio
        // 0.5 give 0.1 in traverse and 0.1 * 0.4 * 0.5 = 0.02 in tactical.
        double neutral = Math.min(
                Math.max(0.0, rawRequest) * profile.adsNeutralAttribute(),
                0.28);
        if (mode() == Mode.TRAVERSE) return neutral;
        return neutral * 0.4 * Math.max(0.0, profile.adsRatio());
    }

    /**
     * Speed bound: 0.28 in traverse, 0.112 times the cached ADS ratio in tactical, never above
     * 0.28.
     */
    public double coastingCeiling() {
        if (mode() == Mode.TRAVERSE) return 0.28;
        return Math.min(0.28,
                0.28 * 0.4 * Math.max(0.0, adsRatio));
    }

    /**
     * Sets or clears the mandatory crawl constraint and its reason.
     */
    public void setMandatoryCrawl(boolean required, String reason) {
        mandatoryCrawl = required;
        // A null reason while requiring crawl is recorded as route; clearing always records none.
        mandatoryCrawlReason = required ? (reason == null ? "route" : reason) : "none";
    }

    public boolean isMandatoryCrawl() {
        return mandatoryCrawl;
    }

    public String mandatoryCrawlReason() {
        return mandatoryCrawlReason;
    }

    /**
     * Restores corner pre-aim and, while tactically steering, aligns the body
     * yaw with the entity's yaw.
     */
    public void finishTick() {
        if (soldier.getPeekController().isCornerPreAiming()) {
            soldier.getPeekController().restoreCornerAim(soldier);
        }
        // Body yaw is aligned only when the cover controller's move source is tactical-steer, in
        // effective TACTICAL with a route.
        if (mode() == Mode.TACTICAL && hasMovingIntent()
                && soldier.m_21566_() instanceof CoverPositionController control
                && "tactical-steer".equals(control.debugMoveSource())) {
            soldier.m_5618_(soldier.m_146908_());
        }
    }

    /**
     * Effective mode and facing owner are computed at call time; the other values are as of the
     * last beginTick or context refresh.
     */
    public Snapshot snapshot() {
        return new Snapshot(mode(), preferredMode, fireMode, phaseTicksRemaining,
                phaseDurationTicks, phaseCounter, baseShare, distanceAdjustment,
                routeAdjustment, tacticalShare,
                finiteOrUnknown(nearestVisibleHostile), finiteOrUnknown(routeDistance),
                mandatoryCrawl, mandatoryCrawlReason, selectedTargetUuid,
                selectedTargetVisible, facingOwner(), adsNeutralAttribute, adsRatio,
                movementProfileAvailable, transitionReason);
    }

    private static double horizontalDistance(Vec3 a, Vec3 b) {
        return Math.hypot(a.f_82479_ - b.f_82479_, a.f_82481_ - b.f_82481_);
    }

    /**
     * Infinite distances become -1 in the snapshot.
     */
    private static double finiteOrUnknown(double value) {
        return Double.isFinite(value) ? value : -1.0;
    }
}
