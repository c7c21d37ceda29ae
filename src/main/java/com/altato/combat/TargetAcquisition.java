package com.altato.combat;

import com.altato.entity.SoldierEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Line-of-sight and target-validity checks. Sight is traced fresh, so a wall placed this tick
 * already hides what stands behind it.
 */
public final class TargetAcquisition {

    /** Body points tried on a target, as fractions of its height: eye level is tried first. */
    private static final double[] BODY_FRACTIONS = {0.68, 0.3};
    /** Heights above a remembered position at which it counts as seen. */
    private static final double[] POSITION_HEIGHTS = {0.5, 1.5};

    private TargetAcquisition() {}

    /** True when any of the target's eye, torso or legs can be seen from the shooter's eye. */
    public static boolean hasLineOfSight(SoldierEntity shooter, LivingEntity target) {
        if (!(shooter.m_9236_() instanceof ServerLevel level) || target.m_9236_() != level) return false;
        Vec3 eye = DetectionViewpoint.getEyePosition(shooter);
        if (VisibilityRay.traceFresh(level, eye, target.m_146892_(), shooter).clear()) return true;
        Vec3 feet = target.m_20182_();
        for (double fraction : BODY_FRACTIONS) {
            Vec3 point = feet.m_82520_(0.0, target.m_20206_() * fraction, 0.0);
            if (VisibilityRay.traceFresh(level, eye, point, shooter).clear()) return true;
        }
        return false;
    }

    /** True when a body standing at pos (a feet or block position) could be seen. */
    public static boolean hasLineOfSightToPosition(SoldierEntity shooter, Vec3 pos) {
        if (!(shooter.m_9236_() instanceof ServerLevel level)) return false;
        Vec3 eye = DetectionViewpoint.getEyePosition(shooter);
        for (double height : POSITION_HEIGHTS) {
            if (VisibilityRay.traceFresh(level, eye, pos.m_82520_(0.0, height, 0.0), shooter).hasContact()) return true;
        }
        return false;
    }

    /** Basic filter: alive, not removed, not spectator or creative, not the soldier itself. */
    public static boolean isValidTarget(SoldierEntity soldier, LivingEntity candidate) {
        if (candidate == null || candidate == soldier || !candidate.m_6084_() || candidate.m_213877_()) return false;
        return !(candidate instanceof Player player) || !player.m_5833_() && !player.m_150110_().f_35937_;
    }
}
