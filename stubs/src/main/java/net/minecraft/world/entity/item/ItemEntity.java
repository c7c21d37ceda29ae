// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A stack lying in the world: it falls, slides to a stop, is picked up by a touching player and despawns after 6000 ticks. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age, pickupDelay, health = 5;
    public ItemEntity(EntityType<? extends ItemEntity> p0, Level p1) { super(p0, p1); m_146922_(f_19796_.m_188501_() * 360.0F); }
    public ItemEntity(Level p0, double p1, double p2, double p3, ItemStack p4) {
        this(p0, p1, p2, p3, p4, 0.2 * Math.random() - 0.1, 0.2, 0.2 * Math.random() - 0.1); // a small random toss
    }
    public ItemEntity(Level p0, double p1, double p2, double p3, ItemStack p4, double p5, double p6, double p7) {
        this(EntityType.f_20461_, p0);
        m_6034_(p1, p2, p3);
        m_20334_(p5, p6, p7);
        m_32045_(p4);
    }
    public ItemStack m_32055_() { return item; } // getItem
    public void m_32045_(ItemStack p0) { item = p0; } // setItem
    public void m_32010_(int p0) { pickupDelay = p0; } // setPickUpDelay
    public void m_32061_() { pickupDelay = 10; } // setDefaultPickUpDelay
    public boolean m_32063_() { return pickupDelay > 0; } // hasPickUpDelay
    public void m_8119_() { // tick
        if (item.m_41619_()) { m_146870_(); return; }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        m_6478_(MoverType.SELF, m_20184_());
        float friction = m_20096_() ? 0.6F * 0.98F : 0.98F;
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_ * friction, v.f_82480_ * 0.98, v.f_82481_ * friction);
        if (m_20096_() && m_20184_().f_82480_ < 0.0) m_20256_(m_20184_().m_82542_(1.0, -0.5, 1.0));
        if (!m_9236_().f_46443_ && pickupDelay == 0) {
            for (Player player : m_9236_().m_45976_(Player.class, m_20191_().m_82377_(1.0, 0.5, 1.0))) {
                if (player.m_6084_() && !player.m_5833_()) player.m_36356_(item);
                if (item.m_41619_()) { m_146870_(); return; }
            }
        }
        if (++age >= 6000 && !m_9236_().f_46443_) m_146870_();
    }
    public boolean m_6469_(DamageSource p0, float p1) { // hurt: five points of damage destroy it
        if (m_6673_(p0) || m_9236_().f_46443_) return false;
        health -= (int) p1;
        if (health <= 0) m_146870_();
        return true;
    }
    public void m_7380_(CompoundTag p0) { // addAdditionalSaveData
        p0.m_128405_("Health", health);
        p0.m_128405_("Age", age);
        p0.m_128405_("PickupDelay", pickupDelay);
        if (!item.m_41619_()) p0.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }
    public void m_7378_(CompoundTag p0) { // readAdditionalSaveData
        health = p0.m_128451_("Health");
        age = p0.m_128451_("Age");
        if (p0.m_128441_("PickupDelay")) pickupDelay = p0.m_128451_("PickupDelay");
        m_32045_(ItemStack.m_41712_(p0.m_128469_("Item")));
        if (item.m_41619_()) m_146870_();
    }
}
