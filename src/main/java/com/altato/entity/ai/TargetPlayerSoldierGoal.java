/*
 * Picks, for an enemy soldier, the nearest soldier that has an owner, passes m_6084_ and is not
 * itself an enemy, searching a box grown by 30 around the enemy. m_8036_ chooses and stores that
 * target, m_8056_ hands it to m_6710_, m_8041_ clears it, and m_8045_ keeps the goal only while
 * the target passes m_6084_ and its squared distance stays under 900, i.e. within 30.
 */
package com.altato.entity.ai;

import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;

import java.util.Comparator;
import java.util.List;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Enemy soldiers target nearby player-owned soldiers.
 */
public class TargetPlayerSoldierGoal extends Goal {

    private final EnemySoldierEntity enemy;
    private SoldierEntity target;

    public TargetPlayerSoldierGoal(EnemySoldierEntity enemy) {
        this.enemy = enemy;
    }

    @Override
    public boolean m_8036_() {
        List<SoldierEntity> nearbySoldiers = enemy.m_9236_().m_6443_(
            SoldierEntity.class,
            enemy.m_20191_().m_82400_(30.0),
            s -> !(s instanceof EnemySoldierEntity)
              && s.getOwnerUUID().isPresent()
              && s.m_6084_()
        );
        if (nearbySoldiers.isEmpty()) return false;

        // Pick the nearest player soldier
        target = nearbySoldiers.stream()
            .min(Comparator.comparingDouble(s -> s.m_20280_(enemy)))
            .orElse(null);
        return target != null;
    }

    @Override
    public boolean m_8045_() {
        return target != null && target.m_6084_() && enemy.m_20280_(target) < 900.0;
    }

    @Override
    public void m_8056_() {
        if (target != null) {
            enemy.m_6710_(target);
        }
    }

    @Override
    public void m_8041_() {
        target = null;
    }
}
