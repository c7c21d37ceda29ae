package com.altato.entity;

import com.altato.entity.ai.DefendPositionGoal;
import com.altato.entity.ai.TargetPlayerSoldierGoal;
import com.altato.squad.SquadMode;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A hostile soldier. Enemy soldiers are friendly to each other and hostile to everyone else.
 * Besides a soldier's goals it defends its defend position, once it has one, and targets the
 * player-owned soldiers near it.
 */
public class EnemySoldierEntity extends SoldierEntity {

    private boolean infiniteReserveAmmo;

    public EnemySoldierEntity(EntityType<? extends EnemySoldierEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(3, new DefendPositionGoal(this));
        this.f_21346_.m_25352_(1, new TargetPlayerSoldierGoal(this));
    }

    /** Anchors the enemy at a position it defends: it holds there and returns there. */
    public void setDefendPosition(BlockPos pos) {
        defendPosition = pos.m_7949_();
        setSquadMode(SquadMode.HOLD);
        setHoldPosition(defendPosition);
    }

    /** The enemy never runs out of reserve ammunition. */
    public void configureInfiniteReserveAmmo() {
        infiniteReserveAmmo = true;
    }

    public boolean hasInfiniteReserveAmmo() {
        return infiniteReserveAmmo;
    }

    @Override
    public void m_7380_(CompoundTag nbt) {
        super.m_7380_(nbt);
        if (defendPosition != null) nbt.m_128356_("DefendPosition", defendPosition.m_121878_());
        nbt.m_128379_("InfiniteReserveAmmo", infiniteReserveAmmo);
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        super.m_7378_(nbt);
        if (nbt.m_128441_("DefendPosition")) defendPosition = BlockPos.m_122022_(nbt.m_128454_("DefendPosition"));
        infiniteReserveAmmo = nbt.m_128471_("InfiniteReserveAmmo");
    }
}
