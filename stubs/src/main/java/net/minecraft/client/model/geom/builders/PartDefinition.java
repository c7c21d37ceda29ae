// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    public PartDefinition() { }
    public PartDefinition m_171597_(String p0) { throw new UnsupportedOperationException("not written yet"); } // getChild
    public PartDefinition m_171599_(String p0, CubeListBuilder p1, PartPose p2) { throw new UnsupportedOperationException("not written yet"); } // addOrReplaceChild
}
