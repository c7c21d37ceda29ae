// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.blaze3d.vertex;

import net.minecraft.world.entity.Pose;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    public PoseStack() { }
    public void m_252781_(Quaternionf p0) { throw new UnsupportedOperationException("not written yet"); } // mulPose
    public void m_252880_(float p0, float p1, float p2) { throw new UnsupportedOperationException("not written yet"); } // translate(float,float,float)
    public void m_85836_() { throw new UnsupportedOperationException("not written yet"); } // pushPose
    public void m_85837_(double p0, double p1, double p2) { throw new UnsupportedOperationException("not written yet"); } // translate(double,double,double)
    public void m_85841_(float p0, float p1, float p2) { throw new UnsupportedOperationException("not written yet"); } // scale
    public void m_85849_() { throw new UnsupportedOperationException("not written yet"); } // popPose
    public PoseStack.Pose m_85850_() { throw new UnsupportedOperationException("not written yet"); } // last
    public static class Pose {
        public Pose() { }
        public Matrix4f m_252922_() { throw new UnsupportedOperationException("not written yet"); } // pose
        public Matrix3f m_252943_() { throw new UnsupportedOperationException("not written yet"); } // normal
    }
}
