// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.Optional;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/** A model drawn from one root part; animations find its parts by name. */
public abstract class HierarchicalModel<T extends Entity> extends EntityModel<T> {
    public HierarchicalModel() { }
    public abstract ModelPart m_142109_(); // root
    public Optional<ModelPart> m_233393_(String p0) { // getAnyDescendantWithName
        return p0.equals("root") ? Optional.of(m_142109_())
                : m_142109_().m_171331_().filter(part -> part.m_233562_(p0)).findFirst().map(part -> part.m_171324_(p0));
    }
    @Override
    public void m_7695_(PoseStack p0, VertexConsumer p1, int p2, int p3, float p4, float p5, float p6, float p7) { // renderToBuffer
        m_142109_().m_104306_(p0, p1, p2, p3, p4, p5, p6, p7);
    }
}
