// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model.geom.builders;

public class MeshDefinition {
    public MeshDefinition() { }
    public PartDefinition m_171576_() { throw new UnsupportedOperationException("not written yet"); } // getRoot
}
