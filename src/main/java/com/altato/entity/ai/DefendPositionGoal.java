package com.altato.entity.ai;

import com.altato.entity.SoldierEntity;
import com.altato.squad.SquadMode;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Keeps a garrison at its defend position and brings it back there.
 */
public class DefendPositionGoal extends Goal {

    /** Farther than this (blocks, horizontal) from the position the soldier walks back. */
    private static final double LEAVE_DISTANCE = 2.0;
    /** Within this distance it counts as back. */
    private static final double ARRIVE_DISTANCE = 0.8;
    private static final int REPATH_TICKS = 20;
    private static final double RETURN_SPEED = 1.0;

    private final SoldierEntity soldier;
    private int repathTimer;

    public DefendPositionGoal(SoldierEntity soldier) {
        this.soldier = soldier;
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        return free() && distanceSqr() > LEAVE_DISTANCE * LEAVE_DISTANCE;
    }

    @Override
    public boolean m_8045_() {
        return free() && distanceSqr() > ARRIVE_DISTANCE * ARRIVE_DISTANCE;
    }

    @Override
    public void m_8056_() {
        repathTimer = 0;
    }

    @Override
    public void m_8037_() {
        // The path is asked for again every second or once it ran out, so a blocked or partial
        // route is retried; the same target keeps the path already being walked.
        if (--repathTimer > 0 && !soldier.m_21573_().m_26571_()) return;
        repathTimer = REPATH_TICKS;
        // Accuracy 0: the path ends on the defend block itself, not a block short of it.
        soldier.m_21573_().m_26536_(soldier.m_21573_().m_7864_(soldier.getDefendPosition(), 0), RETURN_SPEED);
    }

    @Override
    public void m_8041_() {
        soldier.m_21573_().m_26573_();
    }

    /**
     * Orders, cover and following the owner come first: the goal only acts for a living soldier
     * with a defend position, no GO_TO or attack order, no cover claimed and no owner to follow.
     */
    private boolean free() {
        return soldier.m_6084_() && soldier.getDefendPosition() != null
                && !soldier.hasValidPingMoveTarget() && !soldier.isGoToHolding() && !soldier.hasValidAttackTarget()
                && soldier.getCoverBehaviorManager().getTargetCover() == null
                && !soldier.getCoverBehaviorManager().isInCover()
                && !(soldier.getSquadMode() == SquadMode.FOLLOW && soldier.getOwner() != null);
    }

    private double distanceSqr() {
        BlockPos pos = soldier.getDefendPosition();
        double dx = pos.m_123341_() + 0.5 - soldier.m_20185_(), dz = pos.m_123343_() + 0.5 - soldier.m_20189_();
        return dx * dx + dz * dz;
    }
}
