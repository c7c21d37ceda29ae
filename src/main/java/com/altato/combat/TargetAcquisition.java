package com.altato.combat;

import com.altato.entity.SoldierEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Line-of-sight and target-validity checks.
 */
public final class TargetAcquisition {

    private TargetAcquisition() {}

    public static boolean hasLineOfSight(SoldierEntity shooter, LivingEntity target) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean hasLineOfSightToPosition(SoldierEntity shooter, Vec3 pos) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Basic filter: alive, not removed, not spectator or creative, not the soldier itself. */
    public static boolean isValidTarget(SoldierEntity soldier, LivingEntity candidate) {
        throw new UnsupportedOperationException("not written yet");
    }
}
