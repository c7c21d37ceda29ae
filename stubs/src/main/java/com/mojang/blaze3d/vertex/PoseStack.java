// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of model transforms: each entry is a position matrix and the normal matrix that goes with it. */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();
    public PoseStack() { poses.addLast(new Pose()); }
    public void m_252781_(Quaternionf p0) { Pose p = poses.getLast(); p.pose.rotate(p0); p.normal.rotate(p0); } // mulPose
    public void m_252880_(float p0, float p1, float p2) { poses.getLast().pose.translate(p0, p1, p2); } // translate(float,float,float)
    public void m_85836_() { Pose p = poses.getLast(); poses.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal))); } // pushPose
    public void m_85837_(double p0, double p1, double p2) { m_252880_((float) p0, (float) p1, (float) p2); } // translate(double,double,double)
    public void m_85841_(float p0, float p1, float p2) { // scale: a uniform scale only flips the normals when negative
        Pose p = poses.getLast();
        p.pose.scale(p0, p1, p2);
        if (p0 == p1 && p1 == p2) {
            if (p0 < 0.0F) p.normal.scale(-1.0F);
            return;
        }
        float ix = 1.0F / p0, iy = 1.0F / p1, iz = 1.0F / p2, k = (float) (1.0 / Math.cbrt(ix * iy * iz));
        p.normal.scale(k * ix, k * iy, k * iz);
    }
    public void m_85849_() { if (poses.size() == 1) throw new IllegalStateException("popPose without a matching pushPose"); poses.removeLast(); } // popPose
    public PoseStack.Pose m_85850_() { return poses.getLast(); } // last
    public boolean m_85851_() { return poses.size() == 1; } // clear: true when every push was popped
    public static class Pose {
        final Matrix4f pose;
        final Matrix3f normal;
        public Pose() { this(new Matrix4f(), new Matrix3f()); }
        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }
        public Matrix4f m_252922_() { return pose; } // pose
        public Matrix3f m_252943_() { return normal; } // normal
    }
}
