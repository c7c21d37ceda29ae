/*
 * Ties the support soldier into the shared soldier base by reporting its role and supplying the
 * cover goal the base class installs.
 */
package com.altato.entity;

import com.altato.entity.ai.CoverTacticalGoal;
import com.altato.entity.ai.SupportCoverGoal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

/**
 * A support soldier: resupplies, revives and lays smoke through its SupportCoverGoal.
 */
public class SupportEntity extends SoldierEntity {

    public SupportEntity(EntityType<? extends SupportEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public SoldierRole getRole() {
        // Unlike other roles, SUPPORT counts as holding in CoverTacticalGoal even in FOLLOW mode,
        // so a nearby known threat sends it to cover.
        return SoldierRole.SUPPORT;
    }

    @Override
    protected Goal initializeCoverTacticalGoal() {
        // The inner rifleman goal keeps its own state; while suspended it neither starts nor keeps
        // running.
        return keepCoverGoal(new SupportCoverGoal(this, new CoverTacticalGoal(this)));
    }
}
