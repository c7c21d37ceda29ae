/*
 * Picks one exposed-combat action per soldier tick and keeps each soldier's progress in a static
 * map keyed by the soldier's UUID. Other code reports lane-blocked shots through noteShotBlocked
 * and arms the plant hold after a shot; decide then reads that state along with threat distance,
 * line of sight, gun readiness and suppression. It returns a Decision: withdraw first, then a
 * bounded sidestep, then planting or holding. Entries are created on first use and stay until
 * reset or resetAll is called.
 */
package com.altato.entity.ai;

import com.altato.AltaToConfig;
import com.altato.entity.SoldierEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Purpose: Own exposed-combat doctrine semantics: withdraw, bounded adjust, and deliberate hold policies.
 *
 * <p>Key invariants:
 * <ul>
 *   <li>Withdraw must take priority over adjust when enemies break close-quarters overrun thresholds.</li>
 *   <li>Bounded lateral adjust is only allowed after a recent lane-blocked shot and must respect attempt caps.</li>
 *   <li>Plant-and-engage stability must not be interrupted before the minimum plant window has passed.</li>
 * </ul>
 */
public final class ExposedCombatController {
    /** High-level exposed-combat action selected by the controller. */
    public enum ExposedAction {
        NONE,
        PLANT_AND_ENGAGE,
        BOUNDED_ADJUST,
        WITHDRAW,
        DELIBERATE_HOLD
    }

    /** Controller output: chosen action, optional move target and a reason tag. */
    public static final class Decision {
        public final ExposedAction action;
        public final Vec3 moveTarget;
        public final String reason;

        /**
         * moveTarget may be null, since both target helpers return null when no direction can be
         * found.
         */
        Decision(ExposedAction action, Vec3 moveTarget, String reason) {
            this.action = action;
            this.moveTarget = moveTarget;
            this.reason = reason;
        }

        static Decision passive(ExposedAction action, String reason) {
            return new Decision(action, null, reason);
        }
    }

    /**
     * Per-soldier memory between decide calls; tick fields use values of zero or below to mean
     * "not set".
     */
    private static final class State {
        ExposedAction action = ExposedAction.NONE;
        long actionStartedTick = 0L;
        long lastDecisionTick = -1L;
        int adjustAttempts = 0;
        long shotBlockedAtTick = -1L;
        Vec3 shotBlockedAim;
        Vec3 adjustTarget;
        long plantHoldUntilTick = 0L;
    }

    private static final Map<UUID, State> STATES = new HashMap<>();
    /** Small reaction delay so threat approach can visibly start before withdraw preempts. */
    private static final int WITHDRAW_MIN_REACTION_TICKS = 10;

    private static State state(SoldierEntity soldier) {
        return STATES.computeIfAbsent(soldier.m_20148_(), key -> new State());
    }

    /** Marks a lane-blocked shot event that may enable one bounded lateral adjust window. */
    public static void noteShotBlocked(SoldierEntity soldier, Vec3 aimPoint) {
        State entry = state(soldier);
        // Attempts reset only when a new block comes more than 200 ticks after the previous one.
        // For example, a block at tick 1000 followed by one at 1250 clears the count, so another
        // adjust becomes possible.
        if (entry.shotBlockedAtTick > 0L && soldier.f_19797_ - entry.shotBlockedAtTick > 200L) {
            entry.adjustAttempts = 0;
        }
        entry.shotBlockedAtTick = soldier.f_19797_;
        entry.shotBlockedAim = aimPoint;
    }

    /** True only while an explicit controller-issued movement action is in progress. */
    public static boolean hasActiveMove(SoldierEntity soldier) {
        State entry = STATES.get(soldier.m_20148_());
        if (entry == null) {
            return false;
        }
        if (entry.action != ExposedAction.BOUNDED_ADJUST && entry.action != ExposedAction.WITHDRAW) {
            return false;
        }
        // The active move expires on whichever timeout matches the current action, measured from
        // when that action started.
        int timeout = entry.action == ExposedAction.WITHDRAW
            ? AltaToConfig.getExposedWithdrawTimeoutTicks()
            : AltaToConfig.getExposedAdjustTimeoutTicks();
        return (soldier.f_19797_ - entry.actionStartedTick) < timeout;
    }

    /** Arms minimum planted hold to prevent jitter after a shot event. */
    public static void armPlantHold(SoldierEntity soldier) {
        // decide never reads this deadline; it is cleared there whenever a withdraw or adjust
        // begins.
        state(soldier).plantHoldUntilTick = soldier.f_19797_ + AltaToConfig.getExposedPlantMinTicks();
    }

    /** True when planted hold is still active. */
    public static boolean plantHoldActive(SoldierEntity soldier) {
        State entry = STATES.get(soldier.m_20148_());
        return entry != null && entry.plantHoldUntilTick > soldier.f_19797_;
    }

    public static void reset(SoldierEntity soldier) {
        STATES.remove(soldier.m_20148_());
    }

    public static void resetAll() {
        STATES.clear();
    }

    /**
     * Chooses one exposed-combat action per soldier tick.
     * Priority order: withdraw -> bounded adjust -> plant/hold.
     */
    public static Decision decide(SoldierEntity soldier,
                                  double nearestThreatDist,
                                  boolean hasLoS,
                                 boolean gunReady,
                                 boolean suppressed) {
        State entry = state(soldier);
        final long now = soldier.f_19797_;
        entry.lastDecisionTick = now;

        final double overrunRange = AltaToConfig.getCqbOverrunRange();
        // Uses a non-strict comparison, so a threat exactly at the overrun range already counts as
        // overrun.
        final boolean overrun = nearestThreatDist <= overrunRange;
        // A stored tick of zero or below means no block has been recorded.
        final boolean ffBlockedRecently = entry.shotBlockedAtTick > 0L
            && (now - entry.shotBlockedAtTick) <= AltaToConfig.getExposedAdjustWindowTicks();

        // Starting a withdraw comes first, so an overrun preempts an adjust or plant already in
        // progress.
        if (overrun && entry.action != ExposedAction.WITHDRAW) {
            entry.action = ExposedAction.WITHDRAW;
            entry.actionStartedTick = now;
            entry.plantHoldUntilTick = 0L;
            Vec3 move = withdrawTarget(soldier);
            return new Decision(ExposedAction.WITHDRAW, move, "overrun-withdraw");
        }

        if (entry.action == ExposedAction.WITHDRAW) {
            // Once started, a withdraw lasts at least the reaction window and at most the timeout.
            // For example, if it starts at tick 100 and the threat falls back, tick 105 still
            // withdraws and tick 110 drops to NONE. A persistent overrun only ends when the
            // timeout is reached.
            final boolean reactionWindowOver = (now - entry.actionStartedTick) >= WITHDRAW_MIN_REACTION_TICKS;
            final boolean timedOut = (now - entry.actionStartedTick) >= AltaToConfig.getExposedWithdrawTimeoutTicks();
            if (!timedOut && (overrun || !reactionWindowOver)) {
                return new Decision(ExposedAction.WITHDRAW, withdrawTarget(soldier), "overrun-withdraw");
            }
            // After the withdraw ends, control falls through so an adjust or plant can be chosen
            // in the same call.
            entry.action = ExposedAction.NONE;
        }

        if (ffBlockedRecently && hasLoS && gunReady && !suppressed
                && entry.adjustAttempts < AltaToConfig.getExposedAdjustMaxAttempts()
                && entry.action != ExposedAction.BOUNDED_ADJUST) {
            entry.action = ExposedAction.BOUNDED_ADJUST;
            entry.actionStartedTick = now;
            entry.adjustAttempts++;
            entry.plantHoldUntilTick = 0L;
            Vec3 move = sidestepTarget(soldier, entry.shotBlockedAim);
            entry.adjustTarget = move;
            return new Decision(ExposedAction.BOUNDED_ADJUST, move, "lane-blocked-sidestep");
        }

        // An expired adjust clears to NONE and falls through to planting or holding.
        if (entry.action == ExposedAction.BOUNDED_ADJUST
                && (now - entry.actionStartedTick) >= AltaToConfig.getExposedAdjustTimeoutTicks()) {
            entry.action = ExposedAction.NONE;
        }
        if (entry.action == ExposedAction.BOUNDED_ADJUST) {
            // Reuses the target computed when the adjust began rather than recomputing it from the
            // soldier's current position.
            return new Decision(ExposedAction.BOUNDED_ADJUST, entry.adjustTarget, "lane-blocked-sidestep");
        }

        final boolean stable = entry.action == ExposedAction.PLANT_AND_ENGAGE
                || entry.action == ExposedAction.DELIBERATE_HOLD;
        // Plant and hold both keep their current action until the minimum window passes, even if
        // line of sight or gun readiness has changed.
        if (stable && (now - entry.actionStartedTick) < AltaToConfig.getExposedPlantMinTicks()) {
            return Decision.passive(entry.action, "stability-window");
        }

        if (hasLoS && gunReady) {
            entry.action = ExposedAction.PLANT_AND_ENGAGE;
            // Restarting the clock on each re-plant opens a new stability window every time.
            entry.actionStartedTick = now;
            return Decision.passive(ExposedAction.PLANT_AND_ENGAGE, "plant-engage");
        }

        entry.action = ExposedAction.DELIBERATE_HOLD;
        entry.actionStartedTick = now;
        return Decision.passive(ExposedAction.DELIBERATE_HOLD, "no-shot-hold");
    }

    private static Vec3 sidestepTarget(SoldierEntity soldier, Vec3 aimPoint) {
        if (aimPoint == null) {
            return null;
        }
        // Only the horizontal direction from the soldier to the aim point is kept; a near-zero
        // offset gives no usable direction.
        Vec3 aim = new Vec3(aimPoint.f_82479_ - soldier.m_20185_(), 0.0, aimPoint.f_82481_ - soldier.m_20189_());
        if (aim.m_82556_() < 0.01) {
            return null;
        }
        aim = aim.m_82541_();
        // Rotates the unit aim direction a quarter turn in the horizontal plane. For example, aim
        // (0.6, 0, 0.8) gives perp (-0.8, 0, 0.6); with a reach of 2, "right" is the position plus
        // (-1.6, 0, 1.2).
        Vec3 perp = new Vec3(-aim.f_82481_, 0.0, aim.f_82479_);
        double reach = AltaToConfig.getExposedSidestepBlocks();
        Vec3 right = soldier.m_20182_().m_82549_(perp.m_82490_(reach));
        Vec3 left = soldier.m_20182_().m_82546_(perp.m_82490_(reach));
        // Steps left only when right is crowded by a friendly and left is not; in every other case
        // it steps right.
        if (friendlyNear(soldier, right, 1.2) && !friendlyNear(soldier, left, 1.2)) {
            return left;
        }
        return right;
    }

    private static Vec3 withdrawTarget(SoldierEntity soldier) {
        double dist = AltaToConfig.getExposedWithdrawDistance();
        Vec3 away = null;
        LivingEntity threat = soldier.m_5448_();
        if (threat != null) {
            away = new Vec3(soldier.m_20185_() - threat.m_20185_(), 0.0, soldier.m_20189_() - threat.m_20189_());
        }
        // If there is no threat, or the threat sits on the soldier's position, the soldier moves
        // toward its owner instead. With no owner, there is no target.
        if (away == null || away.m_82556_() < 0.01) {
            LivingEntity owner = soldier.getOwner();
            if (owner == null) {
                return null;
            }
            away = new Vec3(owner.m_20185_() - soldier.m_20185_(), 0.0, owner.m_20189_() - soldier.m_20189_());
        }
        away = away.m_82541_();
        return soldier.m_20182_().m_82549_(away.m_82490_(dist));
    }

    private static boolean friendlyNear(SoldierEntity self, Vec3 pos, double radius) {
        // Searches the soldier's bounding box grown by twice the radius. The exact distance check
        // below decides whether a living soldier other than self is near the point.
        for (SoldierEntity other : self.m_9236_().m_45976_(SoldierEntity.class, self.m_20191_().m_82400_(radius * 2.0))) {
            if (other == self || !other.m_6084_()) {
                continue;
            }
            if (other.m_20182_().m_82554_(pos) <= radius) {
                return true;
            }
        }
        return false;
    }
}
