package com.altato.sim;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Diagnostic estimate of how much of a soldier's bounding box a threat can see,
 * sampled on a small fixed grid.
 */
public final class CoverFidelityProbe {
    private CoverFidelityProbe() {}

    /**
     * Result of sampling a soldier's exposure to a threat eye position.
     * {@code probed} = samples taken; {@code exposed} = LOS samples to the body;
     * {@code exposedHead} = LOS samples to the head band only.
     */
    public record Exposures(int probed, int exposed, int exposedHead) {}

    /**
     * Sample the soldier's bounding box at three height bands (feet, middle, head)
     * and ray-cast each sample from {@code threatEye}. Returns how many samples
     * are visible, and how many of the head-band samples alone are.
     */
    public static Exposures probe(ServerLevel level, LivingEntity soldier,
                                  Vec3 threatEye) {
        // Samples are inset 0.05 from each face so points on the box surface are not used.
        AABB bb = soldier.m_20191_();
        double h = bb.m_82376_();
        double inset = 0.05;
        double[] ys = {bb.f_82289_ + 0.05, bb.f_82289_ + h * 0.5, bb.f_82292_ - 0.05};
        double cx = bb.m_82399_().f_82479_, cz = bb.m_82399_().f_82481_;
        double[] xs = {bb.f_82288_ + inset, cx, bb.f_82291_ - inset};
        double[] zs = {bb.f_82290_ + inset, cz, bb.f_82293_ - inset};

        int probed = 0, exposed = 0, exposedHead = 0;
        for (int band = 0; band < ys.length; band++) {
            double y = ys[band];
            for (int xi = 0; xi < xs.length; xi++)
                for (int zi = 0; zi < zs.length; zi++) {
                    // Only the center and the four corners of each band.
                    boolean onCenterish = (xi == 1) == (zi == 1);
                    if (!onCenterish) continue;
                    probed++;
                    Vec3 point = new Vec3(xs[xi], y, zs[zi]);
                    // Only block colliders stop the ray, so entities never hide the soldier. A
                    // MISS counts as visible.
                    HitResult hit = level.m_45547_(new ClipContext(
                            threatEye, point, ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.NONE, soldier));
                    if (hit.m_6662_() == HitResult.Type.MISS) {
                        exposed++;
                        // The head band is the last height, so exposedHead ranges from 0 to 5.
                        if (band == ys.length - 1) exposedHead++;
                    }
                }
        }
        return new Exposures(probed, exposed, exposedHead);
    }
}
