// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Draws one kind of entity. */
public abstract class EntityRenderer<T extends Entity> {
    protected float f_114477_; // shadowRadius
    public EntityRenderer() { }
    protected EntityRenderer(EntityRendererProvider.Context p0) { }
    public abstract ResourceLocation m_5478_(T p0); // getTextureLocation
    public void m_7392_(T p0, float p1, float p2, PoseStack p3, MultiBufferSource p4, int p5) { } // render(T, yaw, partialTick, PoseStack, MultiBufferSource, light): the base draws no name tag (no custom names in this host)
    public Vec3 m_7860_(T p0, float p1) { return Vec3.f_82478_; } // getRenderOffset
}
