// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model.geom.builders;

public class CubeListBuilder {
    public CubeListBuilder() { }
    public CubeListBuilder m_171488_(float p0, float p1, float p2, float p3, float p4, float p5, CubeDeformation p6) { throw new UnsupportedOperationException("not written yet"); } // addBox(x,y,z,w,h,d,CubeDeformation)
    public CubeListBuilder m_171514_(int p0, int p1) { throw new UnsupportedOperationException("not written yet"); } // texOffs
    public CubeListBuilder m_171555_(boolean p0) { throw new UnsupportedOperationException("not written yet"); } // mirror
    public static CubeListBuilder m_171558_() { throw new UnsupportedOperationException("not written yet"); } // create
}
