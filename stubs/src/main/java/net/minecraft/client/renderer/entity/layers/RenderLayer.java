// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.Entity;

/** Something drawn over an entity's model (held items, armour, ...). */
public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {
    private final RenderLayerParent<T, M> renderer;
    public RenderLayer(RenderLayerParent<T, M> p0) { renderer = p0; }
    public M m_117386_() { return renderer.m_7200_(); } // getParentModel
    public abstract void m_6494_(PoseStack p0, MultiBufferSource p1, int p2, T p3, float p4, float p5, float p6, float p7, float p8, float p9); // render(PoseStack, MultiBufferSource, light, T, limbSwing, limbSwingAmount, partialTick, ageInTicks, netHeadYaw, headPitch)
}
