package com.altato.combat;

import com.altato.entity.SoldierEntity;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Chooses which body point of a target to aim at and checks fresh bullet lanes.
 */
public final class ExposureCalculator {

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
     * The torso (68% of height) is preferred; the head (92%) is used when only it is clear.
     */
    public static AimPointResult getBestAimPoint(SoldierEntity shooter, LivingEntity target) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean hasFreshFiringLaneFrom(Vec3 eye, LivingEntity target) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean hasFreshBulletLaneTo(Vec3 from, Vec3 aim, @Nullable Entity ignore) {
        throw new UnsupportedOperationException("not written yet");
    }
}
