// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.function.Function;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** A model drawn as its head parts, then its body parts (no baby scaling in this host). */
public abstract class AgeableListModel<T extends Entity> extends EntityModel<T> {
    public AgeableListModel() { }
    protected AgeableListModel(Function<ResourceLocation, RenderType> renderType) { super(renderType); }
    protected abstract Iterable<ModelPart> m_5607_(); // headParts
    protected abstract Iterable<ModelPart> m_5608_(); // bodyParts
    @Override
    public void m_7695_(PoseStack p0, VertexConsumer p1, int p2, int p3, float p4, float p5, float p6, float p7) { // renderToBuffer
        for (ModelPart part : m_5607_()) part.m_104306_(p0, p1, p2, p3, p4, p5, p6, p7);
        for (ModelPart part : m_5608_()) part.m_104306_(p0, p1, p2, p3, p4, p5, p6, p7);
    }
}
