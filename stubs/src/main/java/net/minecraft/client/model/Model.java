// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.function.Function;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** A model: the render type it draws with for a texture, and its geometry drawn into a vertex consumer. */
public abstract class Model {
    protected final Function<ResourceLocation, RenderType> f_103107_; // renderType
    public Model() { this(RenderType::m_110458_); }
    public Model(Function<ResourceLocation, RenderType> p0) { f_103107_ = p0; }
    public RenderType m_103119_(ResourceLocation p0) { return f_103107_.apply(p0); } // renderType(ResourceLocation) -> RenderType
    public abstract void m_7695_(PoseStack p0, VertexConsumer p1, int p2, int p3, float p4, float p5, float p6, float p7); // renderToBuffer(PoseStack, VertexConsumer, light, overlay, r, g, b, a)
}
