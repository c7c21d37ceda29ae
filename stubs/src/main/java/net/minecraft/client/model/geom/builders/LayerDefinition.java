// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public class LayerDefinition {
    public LayerDefinition() { }
    public ModelPart m_171564_() { throw new UnsupportedOperationException("not written yet"); } // bakeRoot
    public static LayerDefinition m_171565_(MeshDefinition p0, int p1, int p2) { throw new UnsupportedOperationException("not written yet"); } // create
}
