package com.altato.entity.ai;

import com.altato.entity.SoldierEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * The machine gunner's cover and support-fire goal. Cover movement is done by the wrapped
 * {@link CoverTacticalGoal}.
 */
public class MachineGunnerSupportGoal extends Goal implements CoverGoalController {

    private final SoldierEntity gunner;
    private final CoverTacticalGoal coverController;

    public MachineGunnerSupportGoal(SoldierEntity gunner, CoverTacticalGoal coverController) {
        this.gunner = gunner;
        this.coverController = coverController;
    }

    public CoverTacticalGoal getCoverController() {
        return coverController;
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
