package com.altato.combat.cover;

import com.altato.entity.SoldierEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Turns a bullet path into near-miss suppression on the soldiers beside it. Every gun backend
 * calls it once per shot with the bullet's flight segment (muzzle to impact).
 */
public final class IncomingFireHandler {

    /** Speed given to the near misses; the segment carries none, so it is the default speed 1. */
    private static final float BULLET_SPEED = 1.0f;

    private IncomingFireHandler() {}

    /**
     * Soldiers within radius of the segment, other than the shooter, get a near miss at the point
     * of the segment closest to their body centre, with the shooter and its muzzle as the origin.
     * Whether it suppresses is the soldier's cover manager's decision (friend-or-foe rules).
     */
    public static void checkNearMissLineSegment(ServerLevel level, Vec3 from, Vec3 to, float radius, LivingEntity shooter) {
        AABB area = new AABB(from, to).m_82400_(radius);
        for (SoldierEntity soldier : level.m_6443_(SoldierEntity.class, area, s -> s != shooter && s.m_6084_())) {
            CoverBehaviorManager cover = soldier.getCoverBehaviorManager();
            if (cover == null) continue;
            Vec3 closest = closestPoint(from, to, soldier.m_20191_().m_82399_());
            if (closest.m_82557_(soldier.m_20191_().m_82399_()) > (double) radius * radius) continue;
            cover.onNearMiss(closest, soldier, BULLET_SPEED, shooter, from);
        }
    }

    private static Vec3 closestPoint(Vec3 from, Vec3 to, Vec3 point) {
        Vec3 segment = to.m_82546_(from);
        double lengthSqr = segment.m_82556_();
        if (lengthSqr < 1.0E-8) return from;
        double t = Math.max(0.0, Math.min(1.0, point.m_82546_(from).m_82526_(segment) / lengthSqr));
        return from.m_82549_(segment.m_82490_(t));
    }
}
