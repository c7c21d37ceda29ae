/*
 * Defines a PathfinderMob used as a target dummy, with FloatGoal as its only goal and fixed values
 * for three attributes. It carries a synched boolean MARKER that is persisted as "Marker". When
 * m_9236_().f_46443_ is true and f_20916_ is positive, each tick emits a particle at half its
 * height. Its equipment slots always read empty and ignore writes, and m_7324_ and m_6138_ do
 * nothing.
 */
package com.altato.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class TargetEntity extends PathfinderMob {
    private static final EntityDataAccessor<Boolean> MARKER =
        SynchedEntityData.m_135353_(TargetEntity.class, EntityDataSerializers.f_135035_);

    public TargetEntity(EntityType<? extends TargetEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = false;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the PathfinderMob.m_21552_ defaults and sets f_22276_ to 20, f_22279_ to 0
        // and f_22278_ to 1.
        return PathfinderMob.m_21552_()
            .m_22268_(Attributes.f_22276_, 20.0)
            .m_22268_(Attributes.f_22279_, 0.0)
            .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8099_() {
        // With FloatGoal at priority 0 as the only registered goal, no other AI goal runs for this
        // entity.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The parent data entries are defined first, and MARKER then starts as false until m_7378_
        // restores a saved value.
        this.f_19804_.m_135372_(MARKER, false);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client-side hit feedback particles while the hurt animation plays.
        if (this.m_9236_().f_46443_ && this.f_20916_ > 0) {
            // Emits one particle per tick at the body's middle with zero velocity; for example, an
            // entity 2 blocks tall gets it at Y + 1.
            this.m_9236_().m_7106_(ParticleTypes.f_123798_,
                this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5, this.m_20189_(),
                0, 0, 0);
        }
    }

    @Override public boolean m_6094_() { return false; }
    /**
     * These empty bodies stop the parent behaviour of both methods from running for this entity.
     */
    @Override protected void m_7324_(Entity entity) { }
    @Override protected void m_6138_() { }
    /**
     * Returns false for every damage source.
     */
    @Override public boolean m_6673_(DamageSource source) { return false; }
    @Override protected SoundEvent m_7975_(DamageSource source) { return SoundEvents.f_11683_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_11681_; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Writes the current synched value, which m_7378_ reads back into the entity data under
        // the same key.
        tag.m_128379_("Marker", this.f_19804_.m_135370_(MARKER));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(MARKER, tag.m_128471_("Marker"));
    }

    @Override public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    /**
     * The setter discards the stack and the getter always returns ItemStack.f_41583_, so equipment
     * given to this entity is never kept.
     */
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) { }
    @Override public ItemStack m_6844_(EquipmentSlot slot) { return ItemStack.f_41583_; }
}
