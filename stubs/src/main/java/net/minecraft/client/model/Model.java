// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public abstract class Model {
    public Model() { }
    public Model(java.util.function.Function<ResourceLocation, RenderType> p0) { }
    public RenderType m_103119_(ResourceLocation p0) { throw new UnsupportedOperationException("not written yet"); } // renderType(ResourceLocation) -> RenderType
    public void m_7695_(PoseStack p0, VertexConsumer p1, int p2, int p3, float p4, float p5, float p6, float p7) { throw new UnsupportedOperationException("not written yet"); } // renderToBuffer(PoseStack, VertexConsumer, light, overlay, r, g, b, a)
}
