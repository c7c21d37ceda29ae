// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity> {
    public EntityRenderer() { }
    protected EntityRenderer(EntityRendererProvider.Context p0) { }
    public ResourceLocation m_5478_(T p0) { throw new UnsupportedOperationException("not written yet"); } // getTextureLocation
    public void m_7392_(T p0, float p1, float p2, PoseStack p3, MultiBufferSource p4, int p5) { throw new UnsupportedOperationException("not written yet"); } // render(T, yaw, partialTick, PoseStack, MultiBufferSource, light)
    public Vec3 m_7860_(T p0, float p1) { throw new UnsupportedOperationException("not written yet"); } // getRenderOffset
}
