package com.altato.sim;

import com.altato.combat.CombatStateSnapshot;
import com.altato.entity.ai.SoldierSpeedController;

/**
 * One combat registry snapshot for a soldier at a tick, plus the execution facts recorded
 * alongside it (targeting, LOS, firing, cover-dock probes, posture, danger and movement telemetry).
 */
public final class SimSample {
    public final int tick;
    public final String label;
    public final CombatStateSnapshot state;
    public final float health;
    public final float maxHealth;
    public final boolean hasAttackTarget;
    /**
     * This is boxed, so besides true and false it can hold null; unboxing a null throws.
     */
    public final Boolean losToEnemy;
    public final float enemyDistance;
    public final int reservationCountForClaim;
    public final boolean hasGun;
    public final int shotsFired;
    public final int ammo;
    public final int magazineSize;
    /** Dock-slot offset; negative when not on a dock slot. */
    public final double coverSlotOffset;
    /** Anchor pulls recorded for this soldier. */
    public final int anchorPulls;
    /** Body rays exposed past the dock-slot block. */
    public final int exposedBodyRays;
    /** Head rays among the exposed rays. */
    public final int exposedHeadRays;
    /** Total body rays probed against the dock block. */
    public final int probedBodyRays;
    /** Whether the soldier is reloading. */
    public final boolean reloading;
    /** Posture token, rising flag and synced cover height. */
    public final String posture;
    public final boolean rising;
    public final float syncedCoverHeight;
    /** Oracle danger at this soldier's position. */
    public final double dangerAtSoldier;
    /** True when the cell the soldier stands in is dangerous while the soldier itself is not. */
    public final boolean dangerLegExposed;
    /** Rendered head yaw in degrees. */
    public final float headYaw;
    /** Room-clearing fields: stage ordinal, rooms checked so far, assemble-trigger armed,
     *  member advancing, and the per-soldier movement-source label. */
    public final int clearingStage;
    public final int clearingChecked;
    public final boolean clearingAssembleArmed;
    public final boolean clearingAdvancing;
    public final String moveSource;
    /** Caution telemetry reason at this tick, if any. */
    public final String cautionReason;
    /** The speed applied to the mob this tick (telemetry). */
    public final Double appliedSpeed;
    /** Per-follower movement speed telemetry. */
    public final SoldierSpeedController.Telemetry movementSpeed;

    /**
     * The constructor is positional, and several neighbouring parameters share a type: the three
     * ray counts, the two clearing ints and the two clearing booleans. Swapped arguments still
     * compile.
     */
    public SimSample(int tick, String label, CombatStateSnapshot state,
                     float health, float maxHealth, boolean hasAttackTarget,
                     Boolean losToEnemy, float enemyDistance, int reservationCountForClaim,
                     boolean hasGun, int shotsFired, int ammo, int magazineSize,
                     double coverSlotOffset, int anchorPulls,
                     int exposedBodyRays, int exposedHeadRays, int probedBodyRays,
                     boolean reloading, String posture, boolean rising, float syncedCoverHeight,
                     double dangerAtSoldier, boolean dangerLegExposed, float headYaw,
                     int clearingStage, int clearingChecked,
                     boolean clearingAssembleArmed, boolean clearingAdvancing,
                     String moveSource, String cautionReason, Double appliedSpeed,
                     SoldierSpeedController.Telemetry movementSpeed) {
        this.tick = tick;
        this.label = label;
        this.state = state;
        this.health = health;
        this.maxHealth = maxHealth;
        this.hasAttackTarget = hasAttackTarget;
        this.losToEnemy = losToEnemy;
        this.enemyDistance = enemyDistance;
        this.reservationCountForClaim = reservationCountForClaim;
        this.hasGun = hasGun;
        this.shotsFired = shotsFired;
        this.ammo = ammo;
        this.magazineSize = magazineSize;
        // SimReportWriter treats only offsets from 0 to 0.5 as a dock slot, and prints a negative
        // final offset as n/a.
        this.coverSlotOffset = coverSlotOffset;
        this.anchorPulls = anchorPulls;
        this.exposedBodyRays = exposedBodyRays;
        // These head rays are a subset of exposedBodyRays, not extra rays. The report subtracts
        // them to get the body-only count.
        this.exposedHeadRays = exposedHeadRays;
        // 0 means nothing was probed. The report's ray denominator skips such samples.
        this.probedBodyRays = probedBodyRays;
        this.reloading = reloading;
        // posture is part of the timeline segment key, so any change to this token starts a new
        // report segment.
        this.posture = posture;
        this.rising = rising;
        this.syncedCoverHeight = syncedCoverHeight;
        this.dangerAtSoldier = dangerAtSoldier;
        this.dangerLegExposed = dangerLegExposed;
        this.headYaw = headYaw;
        this.clearingStage = clearingStage;
        this.clearingChecked = clearingChecked;
        this.clearingAssembleArmed = clearingAssembleArmed;
        this.clearingAdvancing = clearingAdvancing;
        this.moveSource = moveSource;
        this.cautionReason = cautionReason;
        // This is boxed, so it can be null, unlike the primitive fields.
        this.appliedSpeed = appliedSpeed;
        this.movementSpeed = movementSpeed;
    }
}
