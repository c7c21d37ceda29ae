// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** The damage sources a level hands out. */
public class DamageSources {
    private final DamageSource generic = new DamageSource("generic", null), fall = new DamageSource("fall", null);
    public DamageSources() { }
    public DamageSource m_269264_() { return generic; } // generic
    public DamageSource m_268989_() { return fall; } // fall
    public DamageSource m_269333_(LivingEntity p0) { return new DamageSource("mob", p0); } // mobAttack(LivingEntity)
    public DamageSource m_269075_(Player p0) { return new DamageSource("player", p0); } // playerAttack(Player)
    public DamageSource m_269390_(Entity p0, Entity p1) { return new DamageSource("thrown", p0, p1); } // thrown(projectile, owner)
}
