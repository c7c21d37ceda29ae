package com.altato.combat.cover;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Turns a bullet path into near-miss suppression on the soldiers beside it.
 */
public final class IncomingFireHandler {

    private IncomingFireHandler() {}

    /** Soldiers within radius of the segment, other than the shooter, get a near miss. */
    public static void checkNearMissLineSegment(ServerLevel level, Vec3 from, Vec3 to, float radius, LivingEntity shooter) {
        throw new UnsupportedOperationException("not written yet");
    }
}
