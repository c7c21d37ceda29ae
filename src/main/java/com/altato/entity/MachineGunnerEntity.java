/*
 * A machine-gunner soldier that reports the MACHINE_GUNNER role and wraps the standard cover goal
 * in a support goal, which the base class then keeps as its cover goal.
 */
package com.altato.entity;

import com.altato.entity.ai.CoverTacticalGoal;
import com.altato.entity.ai.MachineGunnerSupportGoal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

/**
 * A machine gunner: its cover goal is a MachineGunnerSupportGoal.
 */
public class MachineGunnerEntity extends SoldierEntity {

    public MachineGunnerEntity(EntityType<? extends MachineGunnerEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public SoldierRole getRole() {
        return SoldierRole.MACHINE_GUNNER;
    }

    @Override
    protected Goal initializeCoverTacticalGoal() {
        // This runs during goal registration inside the Mob constructor. keepCoverGoal stores the
        // wrapper, so getCoverTacticalGoal returns the wrapper rather than the inner
        // CoverTacticalGoal.
        return keepCoverGoal(new MachineGunnerSupportGoal(this, new CoverTacticalGoal(this)));
    }
}
