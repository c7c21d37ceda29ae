// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity;

import java.util.Collection;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    public float f_20883_; // yBodyRot
    public float f_20900_; // xxa
    public float f_20901_; // yya
    public float f_20902_; // zza
    public int f_20916_; // hurtTime
    public int f_20917_; // hurtDuration
    public int f_20919_; // deathTime
    public LivingEntity() { }
    public boolean m_142582_(Entity p0) { throw new UnsupportedOperationException("not written yet"); } // hasLineOfSight(Entity)
    public void m_147240_(double p0, double p1, double p2) { throw new UnsupportedOperationException("not written yet"); } // knockback(strength, x, z)
    public float m_20998_(float p0) { throw new UnsupportedOperationException("not written yet"); } // getSwimAmount(float)
    public AttributeInstance m_21051_(Attribute p0) { throw new UnsupportedOperationException("not written yet"); } // getAttribute
    public ItemStack m_21120_(InteractionHand p0) { throw new UnsupportedOperationException("not written yet"); } // getItemInHand
    public double m_21133_(Attribute p0) { throw new UnsupportedOperationException("not written yet"); } // getAttributeValue
    public void m_21153_(float p0) { throw new UnsupportedOperationException("not written yet"); } // setHealth
    public ItemStack m_21205_() { throw new UnsupportedOperationException("not written yet"); } // getMainHandItem
    public Collection<MobEffectInstance> m_21220_() { throw new UnsupportedOperationException("not written yet"); } // getActiveEffects
    public float m_21223_() { throw new UnsupportedOperationException("not written yet"); } // getHealth
    public boolean m_21224_() { throw new UnsupportedOperationException("not written yet"); } // isDeadOrDying
    public float m_21233_() { throw new UnsupportedOperationException("not written yet"); } // getMaxHealth
    protected SoundEvent m_5592_() { throw new UnsupportedOperationException("not written yet"); } // getDeathSound
    public HumanoidArm m_5737_() { throw new UnsupportedOperationException("not written yet"); } // getMainArm
    public float m_6113_() { throw new UnsupportedOperationException("not written yet"); } // getSpeed
    protected void m_6138_() { throw new UnsupportedOperationException("not written yet"); } // pushEntities
    public boolean m_6779_(LivingEntity p0) { throw new UnsupportedOperationException("not written yet"); } // canAttack(LivingEntity)
    public ItemStack m_6844_(EquipmentSlot p0) { throw new UnsupportedOperationException("not written yet"); } // getItemBySlot
    public void m_7023_(Vec3 p0) { throw new UnsupportedOperationException("not written yet"); } // travel(Vec3)
    protected void m_7324_(Entity p0) { throw new UnsupportedOperationException("not written yet"); } // doPush(Entity)
    public void m_7910_(float p0) { throw new UnsupportedOperationException("not written yet"); } // setSpeed
    protected SoundEvent m_7975_(DamageSource p0) { throw new UnsupportedOperationException("not written yet"); } // getHurtSound
    public void m_8061_(EquipmentSlot p0, ItemStack p1) { throw new UnsupportedOperationException("not written yet"); } // setItemSlot
}
