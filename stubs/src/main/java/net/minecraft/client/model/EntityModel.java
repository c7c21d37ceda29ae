// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model;

import java.util.function.Function;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** A model posed from an entity each frame. */
public abstract class EntityModel<T extends Entity> extends Model {
    public float f_102608_; // attackTime
    public boolean f_102609_; // riding
    public EntityModel() { }
    protected EntityModel(Function<ResourceLocation, RenderType> renderType) { super(renderType); }
    public abstract void m_6973_(T p0, float p1, float p2, float p3, float p4, float p5); // setupAnim(T, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch)
    public void m_6839_(T p0, float p1, float p2, float p3) { } // prepareMobModel
    public void m_102624_(EntityModel<T> p0) { p0.f_102608_ = f_102608_; p0.f_102609_ = f_102609_; } // copyPropertiesTo
}
