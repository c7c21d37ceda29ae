package com.altato.entity.ai;

import com.altato.entity.SoldierEntity;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Keeps a garrison at its defend position and brings it back there.
 */
public class DefendPositionGoal extends Goal {

    private final SoldierEntity soldier;

    public DefendPositionGoal(SoldierEntity soldier) {
        this.soldier = soldier;
    }

    @Override
    public boolean m_8036_() {
        throw new UnsupportedOperationException("not written yet");
    }
}
