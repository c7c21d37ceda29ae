/*
 * Defines a soldier that starts in SquadMode.HOLD and guards one block position.
 * DefendPositionGoal sits below the floating, rescue, door, cover and combat goals and above the
 * looking goals. On each tick, after the parent logic, when m_9236_().f_46443_ is false and
 * defendPosition is null, the entity's own m_20183_ becomes its post. The post is saved and
 * restored as a packed long under "DefendPosition".
 */
package com.altato.entity;

import com.altato.entity.ai.DefendPositionGoal;
import com.altato.entity.ai.SoldierHoleRescueGoal;
import com.altato.ping.PingType;
import com.altato.squad.SquadData;
import com.altato.squad.SquadManager;
import com.altato.squad.SquadMode;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class GarrisonEntity extends SoldierEntity {

    public GarrisonEntity(EntityType<? extends SoldierEntity> type, Level level) {
        super(type, level);
        // Runs after the super constructor, so it replaces any mode set there.
        this.setSquadMode(SquadMode.HOLD);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take precedence in the goal selector, and FloatGoal and
        // SoldierHoleRescueGoal share the top priority 0.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(0, new SoldierHoleRescueGoal(this));
        this.f_21345_.m_25352_(1, new OpenDoorGoal(this, true));
        this.f_21345_.m_25352_(2, initializeCoverTacticalGoal());
        this.f_21345_.m_25352_(2, initializeCombatGoal());
        this.f_21345_.m_25352_(3, new DefendPositionGoal(this));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Auto-capture defend position: if no position is set, use the garrison's current position
        if (!this.m_9236_().f_46443_ && defendPosition == null) {
            // Only fills a null post: a garrison standing at (10, 64, -3) with no saved post keeps
            // (10, 64, -3) from then on, even after it moves.
            defendPosition = this.m_20183_();
        }
    }

    @Override
    public SoldierRole getRole() {
        return SoldierRole.GARRISON;
    }

    @Override
    public void receivePing(PingType type, Vec3 pos) {
        // Pings are only accepted while in a squad that has a callsign.
        if (this.m_9236_().f_46443_) return;
        if (this.getSquadId() == null || !(this.m_9236_() instanceof ServerLevel sl)) return;
        SquadManager mgr = SquadManager.get(sl);
        Optional<SquadData> squad = mgr.getSquadById(this.getSquadId());
        // A squad id that no longer resolves drops the ping as well, so only the checks above
        // decide whether the parent handling runs.
        if (squad.isEmpty() || !squad.get().hasCallsign()) return;
        super.receivePing(type, pos);
    }

    @Override
    public void m_7380_(CompoundTag nbt) {
        super.m_7380_(nbt);
        if (defendPosition != null) {
            // With no post the key is left out, so after loading defendPosition stays null and the
            // next tick captures the current position.
            nbt.m_128356_("DefendPosition", defendPosition.m_121878_());
        }
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        super.m_7378_(nbt);
        if (nbt.m_128441_("DefendPosition")) {
            defendPosition = BlockPos.m_122022_(nbt.m_128454_("DefendPosition"));
        }
    }
}
