package com.altato.entity.ai;

import net.minecraft.world.entity.LivingEntity;

/**
 * The soldier's shooting goal as seen from outside: callers can force its current target.
 */
public interface CombatGoalController {

    void setTarget(LivingEntity target);
}
