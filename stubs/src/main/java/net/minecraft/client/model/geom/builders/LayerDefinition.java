// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

/** A mesh with its texture size, ready to bake. */
public class LayerDefinition {
    private final MeshDefinition mesh;
    private final int texWidth, texHeight;
    public LayerDefinition() { this(new MeshDefinition(), 64, 32); }
    private LayerDefinition(MeshDefinition mesh, int texWidth, int texHeight) { this.mesh = mesh; this.texWidth = texWidth; this.texHeight = texHeight; }
    public ModelPart m_171564_() { return mesh.m_171576_().m_171583_(texWidth, texHeight); } // bakeRoot
    public static LayerDefinition m_171565_(MeshDefinition p0, int p1, int p2) { return new LayerDefinition(p0, p1, p2); } // create
}
