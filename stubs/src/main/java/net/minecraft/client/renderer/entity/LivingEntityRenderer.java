// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.LivingEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M f_115290_; // model
    public List<RenderLayer<T, M>> f_115291_; // layers
    public LivingEntityRenderer() { }
    public LivingEntityRenderer(EntityRendererProvider.Context p0, M p1, float p2) { }
    public boolean m_115326_(RenderLayer<T, M> p0) { throw new UnsupportedOperationException("not written yet"); } // addLayer
    protected float m_6441_(T p0) { throw new UnsupportedOperationException("not written yet"); } // getFlipDegrees
    protected void m_7546_(T p0, PoseStack p1, float p2) { throw new UnsupportedOperationException("not written yet"); } // scale
}
