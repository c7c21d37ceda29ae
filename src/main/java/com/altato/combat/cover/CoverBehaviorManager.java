package com.altato.combat.cover;

import com.altato.combat.FofCombat;
import com.altato.entity.SoldierEntity;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Per-soldier cover state machine, with near-miss suppression and pinning. The soldier's cover
 * goal drives it: setTargetCover when it picks cover (SEEKING_COVER or REPOSITIONING),
 * setCurrentCover on arrival (IN_COVER), clearCover / clearTargetCover when it gives cover up.
 * Near misses arrive through onNearMiss (IncomingFireHandler for every bullet) and move IN_COVER
 * to SUPPRESSED_IN_COVER while the soldier is suppressed.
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

    /** Pressure of one near miss at speed 1 grazing the body, and of one cannon shell. */
    private static final float NEAR_MISS_PRESSURE = 0.12f, SHELL_PRESSURE = 0.35f;
    /** Distances, in blocks from the body, at which near misses and shells still press. */
    private static final double NEAR_MISS_REACH = 4.0, SHELL_REACH = 8.0;

    private final SoldierEntity soldier;
    private final SuppressionTracker suppressionTracker = new SuppressionTracker();
    private CoverState state = CoverState.NO_COVER;
    @Nullable
    private CoverPoint currentCover;
    @Nullable
    private CoverPoint targetCover;
    private boolean goToRelocationActive;
    @Nullable
    private Vec3 lastThreatOrigin;

    public CoverBehaviorManager(SoldierEntity soldier) {
        this.soldier = soldier;
    }

    /** SUPPRESSED_IN_COVER turns back into IN_COVER once suppression has lifted. */
    public CoverState getState() {
        if (state == CoverState.SUPPRESSED_IN_COVER && !isSuppressed()) state = CoverState.IN_COVER;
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

    /**
     * Docks at cover: the state becomes IN_COVER (SUPPRESSED_IN_COVER while suppressed), a target
     * at the same slot is reached, and a GO_TO relocation served by moving to cover ends. Null
     * drops the current cover, as clearCover does.
     */
    public void setCurrentCover(@Nullable CoverPoint cover) {
        if (cover == null) {
            clearCover();
            return;
        }
        this.currentCover = cover;
        if (targetCover != null && targetCover.getPosition().equals(cover.getPosition())) targetCover = null;
        goToRelocationActive = false;
        state = dockedState();
    }

    @Nullable
    public CoverPoint getTargetCover() {
        return targetCover;
    }

    /**
     * Heading for cover: SEEKING_COVER from the open, REPOSITIONING from other cover. Null ends
     * the move: back to NO_COVER, or to the current cover.
     */
    public void setTargetCover(@Nullable CoverPoint cover) {
        this.targetCover = cover;
        if (cover != null) {
            state = currentCover == null ? CoverState.SEEKING_COVER : CoverState.REPOSITIONING;
        } else if (state == CoverState.SEEKING_COVER || state == CoverState.REPOSITIONING) {
            state = currentCover == null ? CoverState.NO_COVER : dockedState();
        }
    }

    /** Drops the target and this soldier's claim on it (unless it is also the current cover). */
    public void clearTargetCover() {
        if (targetCover != null && !samePosition(targetCover, currentCover)) {
            CoverReservationManager.release(targetCover.getPosition(), soldier);
        }
        setTargetCover(null);
    }

    /** Drops the current cover and this soldier's claim on it (unless it is also the target). */
    public void clearCover() {
        if (currentCover != null && !samePosition(currentCover, targetCover)) {
            CoverReservationManager.release(currentCover.getPosition(), soldier);
        }
        currentCover = null;
        state = targetCover == null ? CoverState.NO_COVER : CoverState.SEEKING_COVER;
    }

    public boolean isSuppressed() {
        return suppressionTracker.getSuppressionLevel() >= SuppressionTracker.SUPPRESSED_LEVEL;
    }

    /** Docked at the current cover in IN_COVER or SUPPRESSED_IN_COVER. */
    public boolean isInCover() {
        CoverState current = getState();
        return currentCover != null && (current == CoverState.IN_COVER || current == CoverState.SUPPRESSED_IN_COVER);
    }

    public boolean isPinned() {
        return suppressionTracker.isPinned();
    }

    public float getSuppressionLevel() {
        return suppressionTracker.getSuppressionLevel();
    }

    /** True while a GO_TO order is being served by moving to cover; docking ends it. */
    public boolean isGoToRelocationActive() {
        return goToRelocationActive;
    }

    public void setGoToRelocationActive(boolean active) {
        this.goToRelocationActive = active;
    }

    /** Where the last counted near miss came from (shooter origin or eye), for facing cover toward it. */
    @Nullable
    public Vec3 getLastThreatOrigin() {
        return lastThreatOrigin;
    }

    public void onNearMiss(Vec3 bulletPos, LivingEntity self, float bulletSpeed) {
        onNearMiss(bulletPos, self, bulletSpeed, null, null);
    }

    public void onNearMiss(Vec3 bulletPos, LivingEntity self, float bulletSpeed, @Nullable LivingEntity shooter) {
        onNearMiss(bulletPos, self, bulletSpeed, shooter, null);
    }

    /**
     * A near miss from a shooter the combat policy forbids engaging raises no suppression; a null
     * shooter always counts. Pressure is NEAR_MISS_PRESSURE for a bullet of speed 1 grazing the
     * body, more for faster bullets and less the further the bullet passed.
     */
    public void onNearMiss(Vec3 bulletPos, LivingEntity self, float bulletSpeed,
                           @Nullable LivingEntity shooter, @Nullable Vec3 shooterOrigin) {
        if (!counts(self, shooter)) return;
        float speedFactor = Mth.m_14036_(0.75f + 0.25f * bulletSpeed, 0.75f, 1.75f);
        press(NEAR_MISS_PRESSURE * speedFactor * proximity(bulletPos, self, NEAR_MISS_REACH),
                shooterOrigin != null ? shooterOrigin : shooter != null ? shooter.m_146892_() : null);
    }

    /** A cannon-shell near miss: heavier pressure, felt further away. */
    public void onCbcNearMiss(Vec3 pos, LivingEntity self, @Nullable LivingEntity shooter) {
        if (!counts(self, shooter)) return;
        press(SHELL_PRESSURE * proximity(pos, self, SHELL_REACH), shooter != null ? shooter.m_146892_() : pos);
    }

    private static boolean counts(LivingEntity self, @Nullable LivingEntity shooter) {
        return shooter == null || shooter != self && FofCombat.mayEngage(self, shooter);
    }

    private void press(float amount, @Nullable Vec3 origin) {
        if (amount <= 0.0f) return;
        suppressionTracker.addPressure(amount);
        if (origin != null) lastThreatOrigin = origin;
        if (state == CoverState.IN_COVER && isSuppressed()) state = CoverState.SUPPRESSED_IN_COVER;
    }

    /** 1 when pos touches the body, falling to 0.25 at reach blocks and 0 beyond. */
    private static float proximity(Vec3 pos, LivingEntity self, double reach) {
        AABB box = self.m_20191_();
        double dx = Math.max(0.0, Math.max(box.f_82288_ - pos.f_82479_, pos.f_82479_ - box.f_82291_));
        double dy = Math.max(0.0, Math.max(box.f_82289_ - pos.f_82480_, pos.f_82480_ - box.f_82292_));
        double dz = Math.max(0.0, Math.max(box.f_82290_ - pos.f_82481_, pos.f_82481_ - box.f_82293_));
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        return distance > reach ? 0.0f : (float) (1.0 - 0.75 * distance / reach);
    }

    private CoverState dockedState() {
        return isSuppressed() ? CoverState.SUPPRESSED_IN_COVER : CoverState.IN_COVER;
    }

    private static boolean samePosition(CoverPoint a, @Nullable CoverPoint b) {
        return b != null && a.getPosition().equals(b.getPosition());
    }
}
