/*
 * Turns a requested speed modifier into a capped, acceleration-limited locomotion speed for a mob,
 * then polices how far self-driven movement may go in each tick. Each tick, beginTick records the
 * horizontal displacement since the previous tick and resets the movement budget. resolve builds
 * targetSpeed from the attribute, mode, crawl, manual CQB, doorway and ceiling limits, then steps
 * appliedSpeed toward it. limitSelfMovement spends appliedSpeed as a shared horizontal distance
 * budget unless an external push is detected, and finishTravel clamps the resulting velocity.
 * Tick-stamped fields let these calls reset their state lazily, whichever of them runs first in a
 * tick.
 */
package com.altato.entity.ai;

import com.altato.AltaToMod;
import com.altato.combat.GunIntegration;
import com.altato.debug.DiagnosticLogManager;
import com.altato.entity.SoldierEntity;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public final class SoldierSpeedController {

    /**
     * Largest rise of appliedSpeed per resolve call; from 0.0 toward a target of 0.2 it goes 0.06,
     * 0.12, 0.18, then 0.2.
     */
    public static final double MAX_SPEED_INCREASE = 0.06;
    /**
     * Hard ceiling on targetSpeed and on the per-tick self-movement budget; finishTravel also
     * clamps horizontal velocity to it unless an impulse bypass is active.
     */
    public static final double MAX_LOCOMOTION_SPEED = 0.28;

    private static final double CRAWL_FACTOR = 0.65;
    /**
     * Upper bound of manualRamp, which grows by 0.02 per resolve call, so the manual CQB cap
     * reaches 0.24 times base speed after 12 calls.
     */
    private static final double MANUAL_CQB_FACTOR = 0.24;
    /**
     * The most that anchorVelocity raises the inward velocity component in one call.
     */
    private static final double ANCHOR_ACCELERATION = 0.04;

    private final Mob mob;

    private double manualRamp;
    private double requestedModifier;
    private double targetSpeed;
    /**
     * Carried across calls so acceleration can be limited; it also serves as the movement budget
     * in limitSelfMovement and the admission speed in anchorVelocity.
     */
    private double appliedSpeed;
    private double displacement;

    public record Telemetry(double requestedModifier, double targetSpeed, double appliedSpeed,
                            double displacement, String limitingReason) {}

    /**
     * Tick stamp for the budget fields below; Integer.MIN_VALUE forces a reset on the first call
     * of beginTick or limitSelfMovement.
     */
    private int movementBudgetTick = Integer.MIN_VALUE;
    private double locomotionDistance;
    private boolean externalImpulseThisTick;
    /**
     * Tick stamp for the three telemetry fields below; their accessors report zero or false once
     * it is stale.
     */
    private int telemetryTick = Integer.MIN_VALUE;
    private double incomingSpeedThisTick;
    private double spentBudgetThisTick;
    private boolean impulseBypassThisTick;
    /**
     * Set by markExternalImpulse and cleared only when limitSelfMovement takes its external-push
     * branch.
     */
    private boolean externalImpulsePending;
    /**
     * True after a tick whose final horizontal velocity stayed above the ceiling while the impulse
     * bypass was on, so the next tick still treats fast incoming velocity as a push.
     */
    private boolean externalMomentum;
    private Vec3 lastPosition;
    private String limitingReason = "stopped";
    private String previousReason = "";

    public SoldierSpeedController(Mob mob) {
        this.mob = mob;
    }

    /**
     * A second call in the same tick returns early, so the displacement and the spent budget are
     * not reset mid-tick.
     */
    public void beginTick() {
        if (movementBudgetTick == mob.f_19797_) {
            return;
        }
        Vec3 position = mob.m_20182_();
        // Only X and Z count; the first call yields 0 because there is no earlier position.
        displacement = lastPosition == null
            ? 0.0
            : Math.hypot(position.f_82479_ - lastPosition.f_82479_,
                position.f_82481_ - lastPosition.f_82481_);
        lastPosition = position;
        movementBudgetTick = mob.f_19797_;
        locomotionDistance = 0.0;
        externalImpulseThisTick = false;
    }

    public double resolve(double requestedModifier,
                          boolean locomotionAllowed,
                          boolean insideDoorway) {
        // NaN, infinite and negative requests all collapse to zero.
        this.requestedModifier = Double.isFinite(requestedModifier)
                ? Math.max(0.0, requestedModifier)
                : 0.0;

        double attributeSpeed = Math.max(0.0, mob.m_21133_(Attributes.f_22279_));
        AttributeInstance speedAttr = mob.m_21051_(Attributes.f_22279_);
        // baseSpeed comes from the attribute instance when one exists, otherwise from
        // attributeSpeed.
        double baseSpeed = speedAttr != null
            ? Math.max(0.0, speedAttr.m_22115_())
            : attributeSpeed;
        SoldierEntity soldier = mob instanceof SoldierEntity s ? s : null;
        boolean manual = soldier != null && soldier.isCQB();
        if (!manual) {
            manualRamp = 0.0;
        }

        // Soldiers let their movement controller derive the mode speed; other mobs use the request
        // times the attribute speed, e.g. 1.5 × 0.1 = 0.15.
        double modeSpeed = soldier != null
            ? soldier.getMovementController().resolveModeSpeed(
                this.requestedModifier,
                attributeSpeed)
            : this.requestedModifier * attributeSpeed;
        targetSpeed = locomotionAllowed ? modeSpeed : 0.0;
        // The label only classifies the request here; tactical mode and a neutral request above
        // the ceiling get their own labels while targetSpeed stays unchanged.
        limitingReason = locomotionAllowed ? "requested" : "stopped";
        if (locomotionAllowed && soldier != null) {
            if (soldier.getMovementController().mode() == SoldierMovementController.Mode.TACTICAL) {
                limitingReason = "tactical-ads";
            } else {
                double neutralRequest = this.requestedModifier
                    * GunIntegration.getMovementProfile(soldier).adsNeutralAttribute();
                if (neutralRequest > MAX_LOCOMOTION_SPEED) {
                    limitingReason = "sprint-ceiling";
                }
            }
        }

        boolean mandatoryCrawl = soldier != null && soldier.getMovementController().isMandatoryCrawl();
        // Crawling holds when the movement controller mandates it, or when the travel crawl is
        // active and the soldier is not firing prone.
        boolean isCrawling = soldier != null
                && (mandatoryCrawl
                    || (!soldier.isFiringProne()
                    && soldier.getTravelCrawlController().isCrawlActive()));
        if (isCrawling) {
            // With a base speed of 0.25 the crawl cap is 0.1625.
            double crawlLimit = CRAWL_FACTOR * baseSpeed;
            if (targetSpeed > crawlLimit) {
                targetSpeed = crawlLimit;
                limitingReason = mandatoryCrawl
                    ? "mandatory-crawl"
                    : "crawl";
            }
        }

        // Manual CQB movement ramps up gradually to a fraction of the base speed.
        if (manual && locomotionAllowed) {
            manualRamp = Math.min(MANUAL_CQB_FACTOR, manualRamp + 0.02);
            if (targetSpeed > manualRamp * baseSpeed) {
                targetSpeed = manualRamp * baseSpeed;
                limitingReason = "manual-cqb";
            }
        }

        // The doorway cap is 3% of attribute speed, e.g. 0.003 for 0.1; it follows the crawl and
        // CQB caps, so the label names the last cap that applied.
        if (insideDoorway && targetSpeed > 0.03 * attributeSpeed) {
            targetSpeed = 0.03 * attributeSpeed;
            limitingReason = "doorway";
        }
        // The global ceiling runs last, so any earlier target above 0.28 is cut and relabelled
        // sprint-ceiling.
        if (targetSpeed > MAX_LOCOMOTION_SPEED) {
            targetSpeed = MAX_LOCOMOTION_SPEED;
            limitingReason = "sprint-ceiling";
        }

        // A pinned soldier dashing out of the open toward new cover skips the acceleration cap.
        boolean emergencyResponse = soldier != null
                && !isCrawling
                && !manual
                && !insideDoorway
                && !soldier.isLowCrouching()
                && soldier.getCoverBehaviorManager().getSuppressionTracker().isPinned()
                && soldier.getCoverBehaviorManager().getCurrentCover() == null
                && soldier.getCoverBehaviorManager().getTargetCover() != null;

        // Only increases are limited: a lower target, including zero when locomotion is
        // disallowed, applies at once, and an emergency dash jumps straight to its target.
        if (!emergencyResponse
                && targetSpeed > appliedSpeed + MAX_SPEED_INCREASE) {
            appliedSpeed += MAX_SPEED_INCREASE;
            limitingReason += "+acceleration";
        } else {
            appliedSpeed = targetSpeed;
        }
        // Logs when the reason changes, and otherwise on every 40th tick.
        if (DiagnosticLogManager.isCoverLoggingEnabled()
                && (!limitingReason.equals(previousReason) || mob.f_19797_ % 40 == 0)) {
            AltaToMod.LOGGER.info(
                "[MovementSpeed] S{} request={} attr={} target={} applied={} moved={} limit={}",
                mob.m_19879_(), this.requestedModifier, attributeSpeed, targetSpeed,
                appliedSpeed, displacement, limitingReason);
        }
        previousReason = limitingReason;
        return appliedSpeed;
    }

    /**
     * Zeroes speed at once, so the next resolve accelerates from zero again; manualRamp is left as
     * it is.
     */
    public void stop() {
        appliedSpeed = 0.0;
        targetSpeed = 0.0;
        requestedModifier = 0.0;
        limitingReason = "stopped";
    }

    /**
     * Removes outward motion (or any inward motion when endZoneAffected), then raises the inward
     * component by at most ANCHOR_ACCELERATION, never past desiredInward, and only as far as total
     * horizontal speed stays within the larger of the incoming speed and the admission speed.
     */
    public net.minecraft.world.phys.Vec3 anchorVelocity(net.minecraft.world.phys.Vec3 currentVelocity,
                                                        double inwardX,
                                                        double inwardZ,
                                                        double desiredInward,
                                                        boolean endZoneAffected) {
        double incomingSpeed = currentVelocity.m_165924_();
        // The split into radial and tangent parts is exact only when (inwardX, inwardZ) has unit
        // length.
        double radialVelocity = currentVelocity.f_82479_ * inwardX + currentVelocity.f_82481_ * inwardZ;
        if (radialVelocity < 0.0
                || (endZoneAffected && radialVelocity > 0.0)) {
            currentVelocity = currentVelocity.m_82492_(
                inwardX * radialVelocity,
                0.0,
                inwardZ * radialVelocity);
            radialVelocity = 0.0;
        }
        double tangentSquared = Math.max(0.0,
            currentVelocity.m_165925_() - radialVelocity * radialVelocity);
        // Admission is appliedSpeed capped at 0.18, or 0.18 itself when appliedSpeed is zero.
        double admission = appliedSpeed > 0.0
            ? Math.min(0.18, appliedSpeed)
            : 0.18;
        double minimumAdmission = Math.max(incomingSpeed, admission);
        // E.g. a purely tangential 0.05 velocity with appliedSpeed 0.12 gives 0.0144 − 0.0025 =
        // 0.0119, so allowedRadial is about 0.109 and the inward target becomes min(desiredInward,
        // 0.04).
        double allowedSquared = Math.max(0.0,
            minimumAdmission * minimumAdmission - tangentSquared);
        double allowedRadial = Math.sqrt(allowedSquared);
        double targetRadial = Math.min(
            desiredInward,
            Math.min(allowedRadial, radialVelocity + ANCHOR_ACCELERATION));
        double correction = targetRadial - radialVelocity;
        // When the inward speed already meets a limit, the velocity is returned without any added
        // inward push.
        if (correction <= 0.0) {
            return currentVelocity;
        }
        return currentVelocity.m_82520_(
            inwardX * correction,
            0.0,
            inwardZ * correction);
    }

    /**
     * May be called several times per tick; the two tick stamps reset their fields on the first
     * call of a new tick, and the vertical part of requested always passes through unchanged.
     */
    public Vec3 limitSelfMovement(Vec3 requested, Vec3 incomingVelocity) {
        if (telemetryTick != mob.f_19797_) {
            telemetryTick = mob.f_19797_;
            incomingSpeedThisTick = 0.0;
            spentBudgetThisTick = 0.0;
            impulseBypassThisTick = false;
        }
        incomingSpeedThisTick = Math.max(incomingSpeedThisTick, incomingVelocity.m_165924_());
        if (movementBudgetTick != mob.f_19797_) {
            movementBudgetTick = mob.f_19797_;
            locomotionDistance = 0.0;
            externalImpulseThisTick = false;
            spentBudgetThisTick = 0.0;
            impulseBypassThisTick = false;
        }
        // The budget is appliedSpeed capped at 0.28; when nearly stopped it falls back to the
        // soldier's coasting ceiling, capped the same way, or to 0.28 for other mobs.
        double budget = appliedSpeed > 1.0e-6
            ? Math.min(MAX_LOCOMOTION_SPEED, appliedSpeed)
            : Math.min(MAX_LOCOMOTION_SPEED,
                mob instanceof SoldierEntity soldier
                    ? soldier.getMovementController().coastingCeiling()
                    : MAX_LOCOMOTION_SPEED);
        // Negligible horizontal requests pass through without spending budget or consuming a
        // pending impulse.
        if (requested.m_165925_() <= 1.0e-10) {
            return requested;
        }
        if (externalImpulseThisTick) {
            return preserveImpulseMovement(requested);
        }
        // A push is a pending mark, carried momentum with incoming speed above 0.28, or any
        // incoming speed above 0.5.
        boolean externalPush = externalImpulsePending
            || (externalMomentum && incomingVelocity.m_165924_() > MAX_LOCOMOTION_SPEED)
            || incomingVelocity.m_165924_() > 0.5;
        if (!externalPush) {
            // Self-driven movement shares one horizontal distance budget per tick.
            double remaining = Math.max(0.0, budget - locomotionDistance);
            double horizontal = requested.m_165924_();
            if (horizontal <= remaining + 1.0e-6) {
                locomotionDistance += horizontal;
                spentBudgetThisTick = locomotionDistance;
                return requested;
            }
            // E.g. a budget of 0.2 with 0.15 spent and a 0.1 request gives scale 0.5, so the step
            // is cut to 0.05 and later requests in this tick scale to zero.
            double scale = remaining / horizontal;
            locomotionDistance = budget;
            spentBudgetThisTick = locomotionDistance;
            return new Vec3(requested.f_82479_ * scale, requested.f_82480_, requested.f_82481_ * scale);
        }
        // An external impulse bypasses the locomotion budget for the rest of this tick.
        externalImpulsePending = false;
        externalImpulseThisTick = true;
        impulseBypassThisTick = true;
        return preserveImpulseMovement(requested);
    }

    public void markExternalImpulse() {
        externalImpulsePending = true;
    }

    /**
     * Impulse movement may reach at least 0.28, or the highest incoming speed seen this tick,
     * while keeping its direction and vertical part.
     */
    private Vec3 preserveImpulseMovement(Vec3 requested) {
        double allowed = Math.max(MAX_LOCOMOTION_SPEED, incomingSpeedThisTick);
        double horizontal = requested.m_165924_();
        if (horizontal <= allowed) {
            return requested;
        }
        double scale = allowed / horizontal;
        return new Vec3(requested.f_82479_ * scale, requested.f_82480_, requested.f_82481_ * scale);
    }

    /**
     * Acts only if limitSelfMovement ran this tick, and records whether the bypassed momentum
     * stayed above the ceiling.
     */
    public Vec3 finishTravel(Vec3 velocity) {
        if (telemetryTick != mob.f_19797_) {
            return velocity;
        }
        double horizontal = velocity.m_165924_();
        externalMomentum = impulseBypassThisTick && horizontal > MAX_LOCOMOTION_SPEED;
        if (!impulseBypassThisTick && !externalImpulsePending && !(horizontal <= MAX_LOCOMOTION_SPEED)) {
            double scale = MAX_LOCOMOTION_SPEED / horizontal;
            return new Vec3(velocity.f_82479_ * scale, velocity.f_82480_, velocity.f_82481_ * scale);
        }
        return velocity;
    }

    public double requestedModifier() {
        return requestedModifier;
    }

    public double targetSpeed() {
        return targetSpeed;
    }

    public double appliedSpeed() {
        return appliedSpeed;
    }

    public double displacement() {
        return displacement;
    }

    public String limitingReason() {
        return limitingReason;
    }

    /**
     * This and the next two accessors return zero or false when no limitSelfMovement call has
     * happened this tick.
     */
    public double incomingSpeed() {
        return telemetryTick == mob.f_19797_ ? incomingSpeedThisTick : 0.0;
    }

    public double spentBudget() {
        return telemetryTick == mob.f_19797_ ? spentBudgetThisTick : 0.0;
    }

    public boolean impulseBypass() {
        return telemetryTick == mob.f_19797_ && impulseBypassThisTick;
    }

    public Telemetry snapshot() {
        return new Telemetry(requestedModifier, targetSpeed, appliedSpeed, displacement, limitingReason);
    }
}
