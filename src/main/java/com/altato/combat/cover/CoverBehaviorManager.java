package com.altato.combat.cover;

import com.altato.entity.SoldierEntity;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Per-soldier cover state machine, with near-miss suppression and pinning.
 */
public class CoverBehaviorManager {

    /** The names are compared verbatim by detectors and the client. */
    public enum CoverState {
        NO_COVER,
        SEEKING_COVER,
        IN_COVER,
        SUPPRESSED_IN_COVER,
        REPOSITIONING
    }

    private final SoldierEntity soldier;
    private final SuppressionTracker suppressionTracker = new SuppressionTracker();
    private CoverState state = CoverState.NO_COVER;
    @Nullable
    private CoverPoint currentCover;
    @Nullable
    private CoverPoint targetCover;

    public CoverBehaviorManager(SoldierEntity soldier) {
        this.soldier = soldier;
    }

    public CoverState getState() {
        return state;
    }

    public void setState(CoverState state) {
        this.state = state;
    }

    public SuppressionTracker getSuppressionTracker() {
        return suppressionTracker;
    }

    @Nullable
    public CoverPoint getCurrentCover() {
        return currentCover;
    }

    public void setCurrentCover(@Nullable CoverPoint cover) {
        this.currentCover = cover;
    }

    @Nullable
    public CoverPoint getTargetCover() {
        return targetCover;
    }

    public void setTargetCover(@Nullable CoverPoint cover) {
        this.targetCover = cover;
    }

    public void clearTargetCover() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Drops the current cover. */
    public void clearCover() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isSuppressed() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Docked at the current cover in IN_COVER or SUPPRESSED_IN_COVER. */
    public boolean isInCover() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isPinned() {
        throw new UnsupportedOperationException("not written yet");
    }

    public float getSuppressionLevel() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isGoToRelocationActive() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void onNearMiss(Vec3 bulletPos, LivingEntity self, float bulletSpeed) {
        onNearMiss(bulletPos, self, bulletSpeed, null, null);
    }

    public void onNearMiss(Vec3 bulletPos, LivingEntity self, float bulletSpeed, @Nullable LivingEntity shooter) {
        onNearMiss(bulletPos, self, bulletSpeed, shooter, null);
    }

    /**
     * A near miss from a shooter the combat policy forbids engaging raises no suppression; a null
     * shooter always counts.
     */
    public void onNearMiss(Vec3 bulletPos, LivingEntity self, float bulletSpeed,
                           @Nullable LivingEntity shooter, @Nullable Vec3 shooterOrigin) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** A cannon-shell near miss. */
    public void onCbcNearMiss(Vec3 pos, LivingEntity self, @Nullable LivingEntity shooter) {
        throw new UnsupportedOperationException("not written yet");
    }
}
