// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model.geom;

/** A part's offset (pixels) and rotation (radians, applied Z, then Y, then X). */
public class PartPose {
    public static final PartPose f_171404_ = m_171419_(0.0F, 0.0F, 0.0F); // ZERO
    public final float f_171405_, f_171406_, f_171407_; // x, y, z
    public final float f_171408_, f_171409_, f_171410_; // xRot, yRot, zRot
    public PartPose() { this(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F); }
    private PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
        f_171405_ = x; f_171406_ = y; f_171407_ = z; f_171408_ = xRot; f_171409_ = yRot; f_171410_ = zRot;
    }
    public static PartPose m_171419_(float p0, float p1, float p2) { return new PartPose(p0, p1, p2, 0.0F, 0.0F, 0.0F); } // offset
    public static PartPose m_171423_(float p0, float p1, float p2, float p3, float p4, float p5) { return new PartPose(p0, p1, p2, p3, p4, p5); } // offsetAndRotation
}
