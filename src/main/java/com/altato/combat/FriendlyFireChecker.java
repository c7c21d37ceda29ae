package com.altato.combat;

import com.altato.entity.SoldierEntity;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Decides whether a shot toward an aim point would endanger friendlies. A friendly is any living
 * entity FofCombat calls friendly to the shooter. tolerance (0..1) is how tight the check is: a
 * friendly's hitbox is grown by 1 - tolerance blocks. Friendlies count from half a block in front
 * of the muzzle to 1.5 blocks past the aim point, where a miss still flies.
 */
public final class FriendlyFireChecker {

    /** Vertical offsets of the rays the short check casts, relative to the aim point. */
    private static final double[] RAY_OFFSETS = {-0.4, 0.0, 0.25};
    /** Half-angle, in degrees, of the unaimed (hip) and aimed spread cones at scale 1. */
    private static final double HIP_SPREAD_DEGREES = 6.0, AIMED_SPREAD_DEGREES = 1.5;
    private static final double MUZZLE_CLEARANCE = 0.5, OVERSHOOT = 1.5;

    private FriendlyFireChecker() {}

    /** Checks a few rays along the line to the aim point. */
    public static boolean isSafeToShoot(SoldierEntity shooter, Vec3 aimPoint, float tolerance) {
        Vec3 eye = shooter.m_146892_();
        double margin = margin(tolerance);
        for (LivingEntity friendly : friendliesNear(shooter, eye, aimPoint, margin)) {
            AABB box = friendly.m_20191_().m_82400_(margin);
            for (double offset : RAY_OFFSETS) {
                Vec3 end = extend(eye, aimPoint.m_82520_(0.0, offset, 0.0));
                Vec3 start = eye.m_82549_(end.m_82546_(eye).m_82541_().m_82490_(MUZZLE_CLEARANCE));
                if (box.m_82390_(start) || box.m_82371_(start, end).isPresent()) return false;
            }
        }
        return true;
    }

    /**
     * Also treats any friendly inside the spread envelope of the shot as unsafe: a cone around the
     * line to the aim point, turned by the pitch and yaw deviation (degrees), whose half-angle is
     * the hip or aimed spread times spreadScale times inaccuracy.
     */
    public static boolean isSafeToShoot(SoldierEntity shooter, Vec3 aimPoint, float tolerance,
                                        float spreadScale, float inaccuracy, float pitchDeviation,
                                        float yawDeviation, boolean aiming) {
        if (!isSafeToShoot(shooter, aimPoint, tolerance)) return false;
        Vec3 eye = shooter.m_146892_();
        Vec3 toAim = aimPoint.m_82546_(eye);
        double distance = toAim.m_82553_();
        if (distance < 1.0E-4) return true;
        Vec3 dir = deviate(toAim.m_82541_(), pitchDeviation, yawDeviation);
        double halfAngle = (aiming ? AIMED_SPREAD_DEGREES : HIP_SPREAD_DEGREES)
                * Math.max(0.0f, spreadScale) * Math.max(0.0f, inaccuracy);
        double slope = Math.tan(Math.toRadians(Math.min(halfAngle, 45.0)));
        double margin = margin(tolerance);
        Vec3 end = eye.m_82549_(dir.m_82490_(distance + OVERSHOOT));
        for (LivingEntity friendly : friendliesNear(shooter, eye, end, margin + slope * (distance + OVERSHOOT))) {
            AABB box = friendly.m_20191_();
            // The nearest point of the hitbox to the centre line decides; its distance along the
            // line gives the envelope radius there.
            Vec3 center = box.m_82399_();
            double along = center.m_82546_(eye).m_82526_(dir);
            if (along < MUZZLE_CLEARANCE || along > distance + OVERSHOOT) continue;
            Vec3 onLine = eye.m_82549_(dir.m_82490_(along));
            Vec3 nearest = new Vec3(clamp(onLine.f_82479_, box.f_82288_, box.f_82291_),
                    clamp(onLine.f_82480_, box.f_82289_, box.f_82292_), clamp(onLine.f_82481_, box.f_82290_, box.f_82293_));
            Vec3 offLine = nearest.m_82546_(eye);
            double nearestAlong = offLine.m_82526_(dir);
            double lateral = offLine.m_82546_(dir.m_82490_(nearestAlong)).m_82553_();
            if (lateral <= margin + slope * Math.max(0.0, nearestAlong)) return false;
        }
        return true;
    }

    private static double margin(float tolerance) {
        return Math.max(0.0, 1.0 - Math.min(1.0f, tolerance));
    }

    /** Living friendlies of the shooter (not itself) in the box around the segment, grown by grow. */
    private static List<LivingEntity> friendliesNear(SoldierEntity shooter, Vec3 from, Vec3 to, double grow) {
        AABB area = new AABB(from, extend(from, to)).m_82400_(grow + 1.0);
        return shooter.m_9236_().m_6443_(LivingEntity.class, area,
                e -> e != shooter && e.m_6084_() && FofCombat.friendly(shooter, e));
    }

    /** The point OVERSHOOT blocks past to on the line from from. */
    private static Vec3 extend(Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        double length = delta.m_82553_();
        return length < 1.0E-4 ? to : to.m_82549_(delta.m_82490_(OVERSHOOT / length));
    }

    /** Turns a unit direction by pitch and yaw deviations in degrees, signed as the game's angles (pitch down positive). */
    private static Vec3 deviate(Vec3 dir, float pitchDeviation, float yawDeviation) {
        if (pitchDeviation == 0.0f && yawDeviation == 0.0f) return dir;
        double yaw = Math.atan2(dir.f_82481_, dir.f_82479_) + Math.toRadians(yawDeviation);
        double pitch = Math.asin(Math.max(-1.0, Math.min(1.0, dir.f_82480_))) - Math.toRadians(pitchDeviation);
        return new Vec3(Math.cos(pitch) * Math.cos(yaw), Math.sin(pitch), Math.cos(pitch) * Math.sin(yaw));
    }

    private static double clamp(double v, double lo, double hi) {
        return v < lo ? lo : v > hi ? hi : v;
    }
}
