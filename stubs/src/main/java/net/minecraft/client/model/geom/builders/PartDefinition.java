// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/** One part of a mesh: its cubes, its pose and its named children; baking makes the ModelPart tree. */
public class PartDefinition {
    private final CubeListBuilder cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();
    public PartDefinition() { this(new CubeListBuilder(), PartPose.f_171404_); }
    PartDefinition(CubeListBuilder cubes, PartPose pose) { this.cubes = cubes; this.pose = pose; }
    public PartDefinition m_171597_(String p0) { // getChild
        PartDefinition child = children.get(p0);
        if (child == null) throw new NoSuchElementException("Can't find part " + p0);
        return child;
    }
    public PartDefinition m_171599_(String p0, CubeListBuilder p1, PartPose p2) { // addOrReplaceChild
        PartDefinition child = new PartDefinition(p1, p2);
        children.put(p0, child);
        return child;
    }
    public ModelPart m_171583_(int p0, int p1) { // bake(texWidth, texHeight)
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, child) -> baked.put(name, child.m_171583_(p0, p1)));
        ModelPart part = new ModelPart(cubes.bake(p0, p1), baked);
        part.m_233560_(pose);
        part.m_171322_(pose);
        return part;
    }
}
