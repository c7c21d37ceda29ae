package com.altato.entity.ai;

import com.altato.GameClock;
import com.altato.combat.GunIntegration;
import com.altato.combat.ThreatAwareness;
import com.altato.combat.VisibilityRay;
import com.altato.combat.cover.CoverPoint;
import com.altato.combat.cover.CoverType;
import com.altato.entity.SoldierEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Peeking out of cover for one soldier: quick peeks, corner pre-aim, and the expose and return
 * cycle. Its state is synced to clients by ordinal.
 *
 * <p>From full cover the soldier looks for the first stable opening beside the cover (or, when the
 * cell behind the dock is free, a little behind it), walks there pre-aimed, and counts as EXPOSED
 * only while a live lane to the target exists. A quick peek (the target was seen moments ago) fires
 * at the remembered aim while still moving out and returns after three shots. Half cover is held
 * standing while it is safe and low while suppressed.
 */
public class PeekController {

    public enum State { HIDING, MOVING_TO_PEEK, EXPOSED, RETURNING_TO_COVER, STANDING_IN_HALF_COVER }

    private static final double SIDE_REACH = 1.0, BACK_REACH = 1.2, STEP = 0.05, QUICK_OVERSHOOT = 0.12;
    private static final double DOCKED = 0.08, PEEK_SPEED = 0.6;
    private static final float CROUCH_EYE = 1.275f, STAND_EYE = 1.53f;
    private static final int MOVE_TIMEOUT = 40, EXPOSE_TICKS = 40, RETURN_TIMEOUT = 60, QUICK_SHOTS = 3;
    private static final int HIDE_COOLDOWN = 80, NO_OPENING_COOLDOWN = 40;
    private static final long FRESH_CONTACT_MS = 3_000L;

    private State state = State.HIDING;
    @Nullable
    private BlockPos dock;
    @Nullable
    private Vec3 peekPos;
    @Nullable
    private Vec3 quickPeekAim;
    private boolean quickPeek;
    private boolean standingPeek;
    @Nullable
    private LivingEntity preAimTarget;
    private int alignedPreAimTicks;
    private int stateTicks;
    private int cooldown;
    private int quickShots;
    private long lastSeenShotTick = Long.MIN_VALUE;

    public State getState() {
        return state;
    }

    /** One step of the peek cycle; allowPeek says whether a new or continued peek is allowed. */
    public void tick(SoldierEntity soldier, CoverPoint cover, CoverPositionController nav, boolean allowPeek) {
        if (dock == null || !dock.equals(cover.getPosition())) resetForNewCover(soldier, cover.getPosition());
        Vec3 slot = CoverTacticalGoal.getCoverStandingPositionStatic(cover.getPosition());
        boolean suppressed = soldier.getCoverBehaviorManager().isSuppressed();
        LivingEntity target = liveTarget(soldier);
        stateTicks++;
        if (cooldown > 0) cooldown--;
        countShots(soldier);
        switch (state) {
            case HIDING, STANDING_IN_HALF_COVER -> {
                nav.maintainCoverAnchor(slot);
                if (cover.getType() == CoverType.HALF) {
                    // An attacker stands to return fire even while suppressed; only a reload takes it down.
                    boolean stand = (!suppressed || soldier.hasValidAttackTarget()) && !soldier.isPreparingOrReloading();
                    setState(stand ? State.STANDING_IN_HALF_COVER : State.HIDING);
                    soldier.setLowCrouching(!stand);
                    if (stand) soldier.m_20124_(Pose.STANDING);
                    if (stand && target != null) aimAt(soldier, target.m_146892_());
                    return;
                }
                soldier.setLowCrouching(false);
                soldier.m_20124_(Pose.CROUCHING);
                setState(State.HIDING);
                if (allowPeek && !suppressed && cooldown == 0 && target != null && !soldier.isPreparingOrReloading()) {
                    startPeek(soldier, cover, slot, target, nav);
                }
            }
            case MOVING_TO_PEEK -> {
                if (target == null || target != preAimTarget || suppressed || !allowPeek && !quickPeek) {
                    beginReturn(soldier, slot, nav);
                    return;
                }
                aimAt(soldier, aimPoint(target));
                GunIntegration.aim(soldier, true);
                if (quickPeek && quickShots >= QUICK_SHOTS) {
                    beginReturn(soldier, slot, nav);
                } else if (quickPeek) {
                    // The quick peek fires on the move: it counts as exposed once the move is done.
                    boolean moving = nav.getLastResult() == CoverPositionController.MovementResult.IN_PROGRESS;
                    if (!moving && reached(soldier, peekPos) || stateTicks > MOVE_TIMEOUT) exposeHere(soldier);
                } else if (liveLane(soldier, target)) {
                    exposeHere(soldier);
                } else if (nav.getLastResult() != CoverPositionController.MovementResult.IN_PROGRESS && reached(soldier, peekPos)
                        || stateTicks > MOVE_TIMEOUT) {
                    cooldown = NO_OPENING_COOLDOWN;
                    beginReturn(soldier, slot, nav);
                }
                if (state == State.MOVING_TO_PEEK) stepOut(soldier, nav);
            }
            case EXPOSED -> {
                nav.maintainCoverAnchor(peekPos);
                if (target != null) aimAt(soldier, aimPoint(target));
                boolean done = quickPeek ? quickShots >= QUICK_SHOTS || stateTicks > EXPOSE_TICKS : stateTicks > EXPOSE_TICKS;
                if (done || suppressed || target == null || target != preAimTarget || !liveLane(soldier, target)) {
                    beginReturn(soldier, slot, nav);
                }
            }
            case RETURNING_TO_COVER -> {
                nav.maintainCoverAnchor(slot);
                if (horizontal(soldier.m_20182_(), slot) <= DOCKED || stateTicks > RETURN_TIMEOUT) setState(State.HIDING);
            }
        }
    }

    /** Resets the peek cycle for a newly docked cover cell. */
    public void resetForNewCover(SoldierEntity soldier, BlockPos cover) {
        dock = cover.m_7949_();
        setState(State.HIDING);
        clearPreAim();
        peekPos = null;
        cooldown = 0;
    }

    public void forceReturnToCover(SoldierEntity soldier, CoverPoint cover, CoverPositionController nav) {
        beginReturn(soldier, CoverTacticalGoal.getCoverStandingPositionStatic(cover.getPosition()), nav);
    }

    /** Re-applies the corner pre-aim rotation. */
    public void restoreCornerAim(SoldierEntity soldier) {
        if (isCornerPreAiming() && preAimTarget.m_6084_()) aimAt(soldier, aimPoint(preAimTarget));
    }

    public boolean isMovingToPeek() {
        return state == State.MOVING_TO_PEEK;
    }

    public boolean isExposed() {
        return state == State.EXPOSED;
    }

    public boolean isReturning() {
        return state == State.RETURNING_TO_COVER;
    }

    public boolean isHiding() {
        return state == State.HIDING;
    }

    /** Docked and not peeking: hiding, or standing behind half cover. */
    public boolean isIdleInCover() {
        return state == State.HIDING || state == State.STANDING_IN_HALF_COVER;
    }

    public boolean isQuickPeek() {
        return quickPeek && (state == State.MOVING_TO_PEEK || state == State.EXPOSED || state == State.RETURNING_TO_COVER);
    }

    public boolean isCornerPreAiming() {
        return preAimTarget != null && (state == State.MOVING_TO_PEEK || state == State.EXPOSED);
    }

    /** The remembered aim point of a quick peek (its target's eye while none is remembered). */
    public Vec3 getQuickPeekAim() {
        return quickPeekAim != null ? quickPeekAim : preAimTarget != null ? preAimTarget.m_146892_() : peekPos;
    }

    /** Ticks spent aligned on the corner pre-aim; 0 when not pre-aiming. */
    public int getAlignedPreAimTicks() {
        return isCornerPreAiming() ? alignedPreAimTicks : 0;
    }

    /** Aim credit for the pre-aimed target; 0 for any other target or null. */
    public float getCornerPreAimCredit(@Nullable LivingEntity target) {
        if (target == null || target != preAimTarget || !isCornerPreAiming()) return 0f;
        return Math.min(1f, 0.1f * (1 + alignedPreAimTicks));
    }

    private void startPeek(SoldierEntity soldier, CoverPoint cover, Vec3 slot, LivingEntity target, CoverPositionController nav) {
        ThreatAwareness.ThreatInfo fresh = null;
        long now = GameClock.nowMs();
        for (ThreatAwareness.ThreatInfo info : soldier.getThreatAwareness().getThreatInfos()) {
            if (info.entity == target && info.lastObservedAim != null && info.wasObservedWithin(now, FRESH_CONTACT_MS)) fresh = info;
        }
        Vec3 opening = findOpening(soldier, cover, slot, target);
        if (opening == null) {
            cooldown = NO_OPENING_COOLDOWN;
            return;
        }
        quickPeek = fresh != null;
        quickPeekAim = quickPeek ? fresh.lastObservedAim : null;
        quickShots = 0;
        lastSeenShotTick = soldier.getEngagementTelemetry().getLastShotTick();
        Vec3 out = opening.m_82546_(slot);
        double length = out.m_82553_();
        peekPos = quickPeek && length > 1.0E-3 ? slot.m_82549_(out.m_82490_((length + QUICK_OVERSHOOT) / length)) : opening;
        if (quickPeek && !bodyFits(soldier, peekPos)) peekPos = opening;
        preAimTarget = target;
        alignedPreAimTicks = 0;
        soldier.m_20124_(standingPeek ? Pose.STANDING : Pose.CROUCHING);
        GunIntegration.aim(soldier, true);
        setState(State.MOVING_TO_PEEK);
        stepOut(soldier, nav);
    }

    /** Walks out to the peek spot; without footing (walking does nothing) the anchor pulls it there. */
    private void stepOut(SoldierEntity soldier, CoverPositionController nav) {
        if (soldier.m_20096_()) nav.moveTo(peekPos, 0.03, PEEK_SPEED);
        else nav.maintainCoverAnchor(peekPos);
    }

    /**
     * The nearest spot beside the dock (along the cover face), or a little behind it when the cell
     * behind the dock is open, from which a crouched or standing eye has a stable clear lane to the
     * target. Sideways steps toward other known threats cost more, so a known crossfire is avoided.
     */
    @Nullable
    private Vec3 findOpening(SoldierEntity soldier, CoverPoint cover, Vec3 slot, LivingEntity target) {
        if (!(soldier.m_9236_() instanceof ServerLevel level)) return null;
        Vec3 toTarget = target.m_20182_().m_82546_(slot);
        Direction face = facing(cover, toTarget);
        Vec3 normal = new Vec3(face.m_122429_(), 0, face.m_122431_());
        Vec3 side = new Vec3(-normal.f_82481_, 0, normal.f_82479_);
        boolean rearOpen = level.m_45772_(soldier.m_20191_().m_82383_(normal.m_82490_(-1.0)));
        double[] sidePenalty = new double[2];
        for (ThreatAwareness.ThreatInfo info : soldier.getThreatAwareness().getThreatInfos()) {
            if (info.entity == target || info.position == null) continue;
            double dot = info.position.m_82546_(slot).m_82526_(side);
            sidePenalty[dot > 0 ? 0 : 1] += 0.6;
        }
        Vec3 best = null;
        double bestCost = Double.MAX_VALUE;
        boolean bestStanding = false;
        for (double back = 0.0; back <= (rearOpen ? BACK_REACH : 0.0) + 1.0E-6; back += 0.1) {
            for (int s = 0; s < 2; s++) {
                double sign = s == 0 ? 1.0 : -1.0;
                for (double d = STEP; d <= SIDE_REACH + 1.0E-6; d += STEP) {
                    double cost = d + 1.5 * back + sidePenalty[s];
                    if (cost >= bestCost) break;
                    Vec3 at = slot.m_82549_(side.m_82490_(sign * d)).m_82549_(normal.m_82490_(-back));
                    if (!bodyFits(soldier, at)) break;
                    boolean crouchLane = stableLane(level, soldier, at, CROUCH_EYE, side.m_82490_(sign), target);
                    if (crouchLane || stableLane(level, soldier, at, STAND_EYE, side.m_82490_(sign), target)) {
                        best = at;
                        bestCost = cost;
                        bestStanding = !crouchLane;
                        break;
                    }
                }
            }
        }
        standingPeek = bestStanding;
        return best;
    }

    private static boolean stableLane(ServerLevel level, SoldierEntity soldier, Vec3 at, float eye, Vec3 outward, LivingEntity target) {
        Vec3 from = at.m_82520_(0, eye, 0);
        return VisibilityRay.traceFresh(level, from, target.m_146892_(), soldier).clear()
                && VisibilityRay.traceFresh(level, from.m_82549_(outward.m_82490_(STEP)), target.m_146892_(), soldier).clear();
    }

    /** The protected side of the cover that faces the target best; the target's own axis without one. */
    private static Direction facing(CoverPoint cover, Vec3 toTarget) {
        Direction best = Direction.m_122366_(toTarget.f_82479_, 0, toTarget.f_82481_);
        double bestDot = -2;
        for (Direction side : cover.getProtectedDirections()) {
            if (side.m_122434_().m_122478_()) continue;
            double dot = side.m_122429_() * toTarget.f_82479_ + side.m_122431_() * toTarget.f_82481_;
            if (dot > bestDot) {
                bestDot = dot;
                best = side;
            }
        }
        return best;
    }

    private static boolean bodyFits(SoldierEntity soldier, Vec3 at) {
        AABB box = soldier.m_20191_().m_82383_(at.m_82546_(soldier.m_20182_()));
        return soldier.m_9236_().m_45756_(soldier, box.m_82400_(-1.0E-4));
    }

    private void exposeHere(SoldierEntity soldier) {
        peekPos = soldier.m_20182_();
        setState(State.EXPOSED);
    }

    private void beginReturn(SoldierEntity soldier, Vec3 slot, CoverPositionController nav) {
        boolean wasPeeking = state == State.MOVING_TO_PEEK || state == State.EXPOSED;
        clearPreAim();
        if (wasPeeking && cooldown < HIDE_COOLDOWN) cooldown = HIDE_COOLDOWN;
        setState(State.RETURNING_TO_COVER);
        nav.maintainCoverAnchor(slot);
    }

    private void clearPreAim() {
        preAimTarget = null;
        alignedPreAimTicks = 0;
    }

    private void setState(State next) {
        if (next != state) {
            state = next;
            stateTicks = 0;
        }
    }

    /** Shots the engagement telemetry reports since the peek began, at most one per tick. */
    private void countShots(SoldierEntity soldier) {
        long shot = soldier.getEngagementTelemetry().getLastShotTick();
        if (shot != lastSeenShotTick) {
            lastSeenShotTick = shot;
            if (quickPeek && (state == State.MOVING_TO_PEEK || state == State.EXPOSED)) quickShots++;
        }
    }

    private Vec3 aimPoint(LivingEntity target) {
        return quickPeek && quickPeekAim != null && state == State.MOVING_TO_PEEK ? quickPeekAim : target.m_146892_();
    }

    /** Turns the head (not the body) toward the point and counts aligned pre-aim ticks. */
    private void aimAt(SoldierEntity soldier, Vec3 point) {
        Vec3 d = point.m_82546_(soldier.m_146892_());
        float yaw = (float) (Math.atan2(d.f_82481_, d.f_82479_) * (180.0 / Math.PI)) - 90.0f;
        float pitch = (float) -(Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)) * (180.0 / Math.PI));
        boolean aligned = Math.abs(Mth.m_14177_(soldier.m_6080_() - yaw)) <= 10.0f;
        soldier.m_5616_(yaw);
        soldier.m_146926_(pitch);
        if (aligned && isCornerPreAiming()) alignedPreAimTicks++;
    }

    private static boolean liveLane(SoldierEntity soldier, LivingEntity target) {
        return soldier.m_9236_() instanceof ServerLevel level
                && VisibilityRay.traceFresh(level, soldier.m_146892_(), target.m_146892_(), soldier).clear();
    }

    private static boolean reached(SoldierEntity soldier, @Nullable Vec3 point) {
        return point == null || horizontal(soldier.m_20182_(), point) <= DOCKED + 0.01;
    }

    @Nullable
    private static LivingEntity liveTarget(SoldierEntity soldier) {
        LivingEntity target = soldier.m_5448_();
        return target != null && target.m_6084_() && !target.m_213877_() ? target : null;
    }

    private static double horizontal(Vec3 a, Vec3 b) {
        return Math.hypot(a.f_82479_ - b.f_82479_, a.f_82481_ - b.f_82481_);
    }
}
