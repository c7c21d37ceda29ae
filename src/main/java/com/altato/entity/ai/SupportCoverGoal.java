package com.altato.entity.ai;

import com.altato.entity.SoldierEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * The support soldier's goal: stays in cover through the wrapped {@link CoverTacticalGoal} and
 * leaves it for support duties (resupply, revive, smoke) run by its {@link SupportDutyController}.
 */
public class SupportCoverGoal extends Goal implements CoverGoalController {

    private final SoldierEntity support;
    private final CoverTacticalGoal coverController;
    private final SupportDutyController duty;

    public SupportCoverGoal(SoldierEntity support, CoverTacticalGoal coverController) {
        this.support = support;
        this.coverController = coverController;
        this.duty = new SupportDutyController(support);
    }

    public CoverTacticalGoal getCoverController() {
        return coverController;
    }

    public SupportDutyController debugDuty() {
        return duty;
    }

    /** The goal's current phase, e.g. "DUTY" while performing a support duty. */
    public String debugPhase() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** A description of the cover gate state. */
    public String debugCoverGate() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public boolean m_8036_() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public boolean isClearingAdvancing() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public boolean isHandlingGoToRelocation(int pingMoveGeneration) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    @Nullable
    public BlockPos getProneDefensivePosition() {
        throw new UnsupportedOperationException("not written yet");
    }
}
