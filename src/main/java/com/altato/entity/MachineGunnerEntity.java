package com.altato.entity;

import net.minecraft.world.entity.EntityType;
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
}
