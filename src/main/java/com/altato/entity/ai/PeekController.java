package com.altato.entity.ai;

import com.altato.combat.cover.CoverPoint;
import com.altato.entity.SoldierEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Peeking out of cover for one soldier: quick peeks, corner pre-aim, and the expose and return
 * cycle. Its state is synced to clients by ordinal.
 */
public class PeekController {

    public enum State { IDLE_IN_COVER, MOVING_TO_PEEK, EXPOSED, RETURNING_TO_COVER, HIDING }

    private State state = State.IDLE_IN_COVER;

    public State getState() {
        return state;
    }

    /** One step of the peek cycle; allowPeek says whether a new or continued peek is allowed. */
    public void tick(SoldierEntity soldier, CoverPoint cover, CoverPositionController nav, boolean allowPeek) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Resets the peek cycle for a newly docked cover cell. */
    public void resetForNewCover(SoldierEntity soldier, BlockPos cover) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void forceReturnToCover(SoldierEntity soldier, CoverPoint cover, CoverPositionController nav) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Re-applies the corner pre-aim rotation. */
    public void restoreCornerAim(SoldierEntity soldier) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isMovingToPeek() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isExposed() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isReturning() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isHiding() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isIdleInCover() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isQuickPeek() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isCornerPreAiming() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Vec3 getQuickPeekAim() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Ticks spent aligned on the corner pre-aim; 0 when not pre-aiming. */
    public int getAlignedPreAimTicks() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Aim credit for the pre-aimed target; 0 for any other target or null. */
    public float getCornerPreAimCredit(@Nullable LivingEntity target) {
        throw new UnsupportedOperationException("not written yet");
    }
}
