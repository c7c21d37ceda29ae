// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

/** The cubes of one part, each with the texture offset and mirror flag current when it was added. */
public class CubeListBuilder {
    private final List<Cube> cubes = new ArrayList<>();
    private int texU, texV;
    private boolean mirror;
    public CubeListBuilder() { }
    public CubeListBuilder m_171488_(float p0, float p1, float p2, float p3, float p4, float p5, CubeDeformation p6) { // addBox(x,y,z,w,h,d,CubeDeformation)
        cubes.add(new Cube(texU, texV, p0, p1, p2, p3, p4, p5, p6, mirror));
        return this;
    }
    public CubeListBuilder m_171514_(int p0, int p1) { texU = p0; texV = p1; return this; } // texOffs
    public CubeListBuilder m_171555_(boolean p0) { mirror = p0; return this; } // mirror
    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); } // create
    /** The cubes baked for a texture of that size. */
    List<ModelPart.Cube> bake(int texWidth, int texHeight) {
        List<ModelPart.Cube> out = new ArrayList<>();
        for (Cube c : cubes) {
            out.add(new ModelPart.Cube(c.u, c.v, c.x, c.y, c.z, c.w, c.h, c.d, c.grow.growX, c.grow.growY, c.grow.growZ, c.mirror, texWidth, texHeight));
        }
        return out;
    }
    private record Cube(int u, int v, float x, float y, float z, float w, float h, float d, CubeDeformation grow, boolean mirror) { }
}
