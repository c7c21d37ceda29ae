// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSources() { }
    public DamageSource m_269264_() { throw new UnsupportedOperationException("not written yet"); } // generic
    public DamageSource m_269333_(LivingEntity p0) { throw new UnsupportedOperationException("not written yet"); } // mobAttack(LivingEntity)
}
