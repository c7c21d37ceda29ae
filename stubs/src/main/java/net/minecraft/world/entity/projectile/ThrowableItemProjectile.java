// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A thrown item: flies ballistically (drag 0.99, 0.8 in water; gravity 0.03) and reports the first block or entity on its path. */
public abstract class ThrowableItemProjectile extends Projectile implements ItemSupplier {
    private ItemStack item = ItemStack.f_41583_;
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> p0, Level p1) { super(p0, p1); }
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> p0, double p1, double p2, double p3, Level p4) { this(p0, p4); m_6034_(p1, p2, p3); }
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> p0, LivingEntity p1, Level p2) { // thrown from just below the shooter's eyes
        this(p0, p1.m_20185_(), p1.m_20188_() - 0.1, p1.m_20189_(), p2);
        m_5602_(p1);
    }
    protected abstract Item m_7881_(); // getDefaultItem
    /**
     * The game keeps a one-item copy in synced entity data so clients see it, but this stub keeps
     * the whole copied stack, count included, in a plain field.
     */
    public void m_37446_(ItemStack p0) { item = p0.m_41777_(); } // setItem
    public ItemStack m_7846_() { return item.m_41619_() ? new ItemStack(m_7881_()) : item; } // getItem
    protected float m_7139_() { return 0.03F; } // getGravity
    public void m_8119_() { // tick
        super.m_8119_();
        Vec3 from = m_20182_(), to = from.m_82549_(m_20184_());
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        EntityHitResult entityHit = ProjectileUtil.m_37304_(m_9236_(), this, from, to, m_20191_().m_82369_(m_20184_()).m_82400_(1.0), this::m_5603_);
        if (entityHit != null) hit = entityHit;
        if (hit.m_6662_() != HitResult.Type.MISS) m_6532_(hit);
        if (m_213877_()) return;
        Vec3 v = m_20184_();
        double x = from.f_82479_ + v.f_82479_, y = from.f_82480_ + v.f_82480_, z = from.f_82481_ + v.f_82481_;
        m_146922_((float) (Math.atan2(v.f_82479_, v.f_82481_) * (180.0 / Math.PI)));
        m_146926_((float) (Math.atan2(v.f_82480_, v.m_165924_()) * (180.0 / Math.PI)));
        // Unlike the game, this stub spawns no bubble particles in water and only applies the
        // slower drag.
        v = v.m_82490_(m_20072_() ? 0.8 : 0.99);
        if (!m_20068_()) v = v.m_82520_(0.0, -m_7139_(), 0.0);
        m_20256_(v);
        m_6034_(x, y, z);
    }
    public void m_7380_(CompoundTag p0) { // addAdditionalSaveData
        super.m_7380_(p0);
        if (!item.m_41619_()) p0.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }
    public void m_7378_(CompoundTag p0) { // readAdditionalSaveData
        super.m_7378_(p0);
        m_37446_(ItemStack.m_41712_(p0.m_128469_("Item")));
    }
}
