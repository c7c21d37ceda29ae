// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.Entity;

public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {
    public RenderLayer(RenderLayerParent<T, M> p0) { }
    public M m_117386_() { throw new UnsupportedOperationException("not written yet"); } // getParentModel
    public void m_6494_(PoseStack p0, MultiBufferSource p1, int p2, T p3, float p4, float p5, float p6, float p7, float p8, float p9) { throw new UnsupportedOperationException("not written yet"); } // render(PoseStack, MultiBufferSource, light, T, limbSwing, limbSwingAmount, partialTick, ageInTicks, netHeadYaw, headPitch)
}
