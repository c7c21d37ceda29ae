// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model.geom.builders;

/** How far a cube grows on each axis, in pixels. */
public class CubeDeformation {
    public static final CubeDeformation f_171458_ = new CubeDeformation(0.0F); // NONE
    final float growX, growY, growZ;
    public CubeDeformation() { this(0.0F); }
    public CubeDeformation(float p0) { this(p0, p0, p0); }
    public CubeDeformation(float x, float y, float z) { growX = x; growY = y; growZ = z; }
    public CubeDeformation m_171469_(float p0) { return new CubeDeformation(growX + p0, growY + p0, growZ + p0); } // extend
}
