package com.altato.combat;

import com.altato.entity.SoldierEntity;

import net.minecraft.world.phys.Vec3;

/**
 * Decides whether a shot toward an aim point would endanger friendlies.
 */
public final class FriendlyFireChecker {

    private FriendlyFireChecker() {}

    /** Checks a few rays along the line to the aim point. */
    public static boolean isSafeToShoot(SoldierEntity shooter, Vec3 aimPoint, float tolerance) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Also treats any friendly inside the spread envelope of the shot as unsafe. */
    public static boolean isSafeToShoot(SoldierEntity shooter, Vec3 aimPoint, float tolerance,
                                        float spreadScale, float inaccuracy, float pitchDeviation,
                                        float yawDeviation, boolean aiming) {
        throw new UnsupportedOperationException("not written yet");
    }
}
