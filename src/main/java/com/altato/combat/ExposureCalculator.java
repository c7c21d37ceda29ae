package com.altato.combat;

import com.altato.entity.SoldierEntity;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Chooses which body point of a target to aim at and checks fresh bullet lanes.
 */
public final class ExposureCalculator {

    private static final double HEAD_FRACTION = 0.92, TORSO_FRACTION = 0.68;

    private ExposureCalculator() {}

    /** Body point an aim result refers to. NONE means no point can be shot. */
    public enum AimPointType {
        HEAD,
        TORSO,
        NONE
    }

    public static final class AimPointResult {
        public final AimPointType type;
        @Nullable
        public final Vec3 position;

        public AimPointResult(AimPointType type, @Nullable Vec3 position) {
            this.type = type;
            this.position = position;
        }

        public boolean canShoot() {
            return type != AimPointType.NONE;
        }
    }

    /**
     * The torso (68% of height) is preferred; the head (92%) is used when only it is clear. Both
     * lanes are traced fresh from the shooter's eye. NONE (with no position) when neither is.
     */
    public static AimPointResult getBestAimPoint(SoldierEntity shooter, LivingEntity target) {
        if (shooter.m_9236_() instanceof ServerLevel level) {
            Vec3 eye = shooter.m_146892_();
            Vec3 torso = torso(target);
            if (VisibilityRay.hasFreshFiringLane(level, eye, torso, shooter)) return new AimPointResult(AimPointType.TORSO, torso);
            Vec3 head = head(target);
            if (VisibilityRay.hasFreshFiringLane(level, eye, head, shooter)) return new AimPointResult(AimPointType.HEAD, head);
        }
        return new AimPointResult(AimPointType.NONE, null);
    }

    /** True when a fresh bullet lane from eye reaches the target's torso or head. */
    public static boolean hasFreshFiringLaneFrom(Vec3 eye, LivingEntity target) {
        return target.m_9236_() instanceof ServerLevel level
                && (VisibilityRay.hasFreshFiringLane(level, eye, torso(target), target)
                || VisibilityRay.hasFreshFiringLane(level, eye, head(target), target));
    }

    /** True when a fresh bullet lane from from reaches aim, traced in the shooter's level. */
    public static boolean hasFreshBulletLaneTo(Vec3 from, Vec3 aim, Entity shooter) {
        return shooter.m_9236_() instanceof ServerLevel level
                && VisibilityRay.hasFreshFiringLane(level, from, aim, shooter);
    }

    private static Vec3 torso(LivingEntity target) {
        return target.m_20182_().m_82520_(0.0, target.m_20206_() * TORSO_FRACTION, 0.0);
    }

    private static Vec3 head(LivingEntity target) {
        return target.m_20182_().m_82520_(0.0, target.m_20206_() * HEAD_FRACTION, 0.0);
    }
}
