package com.altato.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A hostile soldier. Enemy soldiers are friendly to each other and hostile to everyone else.
 */
public class EnemySoldierEntity extends SoldierEntity {

    public EnemySoldierEntity(EntityType<? extends EnemySoldierEntity> type, Level level) {
        super(type, level);
    }

    /** Anchors the enemy at a position it defends. */
    public void setDefendPosition(BlockPos pos) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** The enemy never runs out of reserve ammunition. */
    public void configureInfiniteReserveAmmo() {
        throw new UnsupportedOperationException("not written yet");
    }
}
