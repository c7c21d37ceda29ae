package com.altato.entity.ai;

import com.altato.entity.SoldierEntity;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * The machine gunner's cover and support-fire goal. Cover movement is done by the wrapped
 * {@link CoverTacticalGoal}; while the gun is working (a visible target or suppressive fire on a
 * contact) a docked gunner stays in its cover instead of bounding on with the ATTACK order.
 */
public class MachineGunnerSupportGoal extends Goal implements CoverGoalController {

    private final SoldierEntity gunner;
    private final CoverTacticalGoal coverController;

    public MachineGunnerSupportGoal(SoldierEntity gunner, CoverTacticalGoal coverController) {
        this.gunner = gunner;
        this.coverController = coverController;
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    public CoverTacticalGoal getCoverController() {
        return coverController;
    }

    @Override
    public boolean m_8036_() {
        return coverController.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        return coverController.m_8045_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8056_() {
        coverController.m_8056_();
    }

    @Override
    public void m_8041_() {
        coverController.m_8041_();
    }

    @Override
    public void m_8037_() {
        boolean firing = gunner.getEngagementTelemetry().isTargetVisible()
                || gunner.getCombatGoal() instanceof SoldierCombatGoal combat && combat.isSuppressing();
        // Held only in cover: a gunner caught in the open still makes for cover.
        coverController.setAdvanceHeld(firing && coverController.isDocked() && !gunner.getCoverBehaviorManager().isSuppressed());
        coverController.m_8037_();
    }

    @Override
    public boolean isClearingAdvancing() {
        return coverController.isClearingAdvancing();
    }

    @Override
    public boolean isHandlingGoToRelocation(int pingMoveGeneration) {
        return coverController.isHandlingGoToRelocation(pingMoveGeneration);
    }

    @Override
    @Nullable
    public BlockPos getProneDefensivePosition() {
        return coverController.getProneDefensivePosition();
    }
}
