// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model.geom;

public class PartPose {
    public static PartPose f_171404_; // ZERO
    public PartPose() { }
    public static PartPose m_171419_(float p0, float p1, float p2) { throw new UnsupportedOperationException("not written yet"); } // offset
    public static PartPose m_171423_(float p0, float p1, float p2, float p3, float p4, float p5) { throw new UnsupportedOperationException("not written yet"); } // offsetAndRotation
}
