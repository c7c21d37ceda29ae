// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    public static CubeDeformation f_171458_; // NONE
    public CubeDeformation() { }
    public CubeDeformation(float p0) { }
    public CubeDeformation m_171469_(float p0) { throw new UnsupportedOperationException("not written yet"); } // extend
}
