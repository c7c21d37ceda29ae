package com.altato.entity.ai;

import com.altato.entity.SoldierEntity;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * The soldier's shooting goal: target selection, aim quality, suppressive fire and ammunition.
 * Not final: sims override {@link #getTotalAmmo()}.
 */
public class SoldierCombatGoal extends Goal implements CombatGoalController {

    protected final SoldierEntity soldier;

    public SoldierCombatGoal(SoldierEntity soldier) {
        this.soldier = soldier;
    }

    @Override
    public boolean m_8036_() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void m_8056_() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void m_8037_() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void setTarget(LivingEntity target) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Rounds available to the soldier; the goal's ammunition decisions use it. */
    public int getTotalAmmo() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isSuppressing() {
        throw new UnsupportedOperationException("not written yet");
    }

    public float getAimQualityForDebug() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Applies the aim-quality gain of a corner pre-aim. */
    public void applyCornerPreAimQuality() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Nullable
    public Vec3 getAttackSuppressionDebugAimPoint() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getAttackSuppressionDebugContactCount() {
        throw new UnsupportedOperationException("not written yet");
    }

    public float getCornerShotThresholdForDebug() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isCornerTargetAcquiredForDebug() {
        throw new UnsupportedOperationException("not written yet");
    }
}
