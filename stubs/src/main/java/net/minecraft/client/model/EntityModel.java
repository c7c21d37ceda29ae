// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> extends Model {
    public EntityModel() { }
    public void m_6973_(T p0, float p1, float p2, float p3, float p4, float p5) { throw new UnsupportedOperationException("not written yet"); } // setupAnim(T, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch)
}
