// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemDisplayContext;

/** Draws a thrown entity as its item, facing the camera. */
public class ThrownItemRenderer<T extends Entity & ItemSupplier> extends EntityRenderer<T> {
    private final ItemRenderer itemRenderer;
    public ThrownItemRenderer(EntityRendererProvider.Context p0) { super(p0); itemRenderer = p0.m_174025_(); }
    @Override
    public ResourceLocation m_5478_(T p0) { return new ResourceLocation("minecraft", "textures/atlas/blocks.png"); } // getTextureLocation
    @Override
    public void m_7392_(T p0, float p1, float p2, PoseStack p3, MultiBufferSource p4, int p5) {
        p3.m_85836_();
        itemRenderer.m_269128_(p0.m_7846_(), ItemDisplayContext.GROUND, p5, 655360, p3, p4, p0.m_9236_(), p0.m_19879_());
        p3.m_85849_();
        super.m_7392_(p0, p1, p2, p3, p4, p5);
    }
}
