// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A thrown or shot entity with an owner; it does not hit its owner until it has left the owner's box. */
public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;
    private boolean leftOwner;
    public Projectile() { this(null, null); }
    protected Projectile(EntityType<? extends Projectile> p0, Level p1) { super(p0, p1); }
    public void m_5602_(Entity p0) { ownerUUID = p0 == null ? null : p0.m_20148_(); cachedOwner = p0; } // setOwner
    public Entity m_19749_() { // getOwner: looked up by UUID once the cached owner is gone
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel level) return cachedOwner = level.m_8791_(ownerUUID);
        return null;
    }
    public void m_6686_(double p0, double p1, double p2, float p3, float p4) { // shoot(x, y, z, velocity, inaccuracy)
        Vec3 v = new Vec3(p0, p1, p2).m_82541_().m_82520_(f_19796_.m_188583_() * 0.0075 * p4, f_19796_.m_188583_() * 0.0075 * p4,
                f_19796_.m_188583_() * 0.0075 * p4).m_82490_(p3);
        m_20256_(v);
        m_146922_((float) (Math.atan2(v.f_82479_, v.f_82481_) * (180.0 / Math.PI)));
        m_146926_((float) (Math.atan2(v.f_82480_, v.m_165924_()) * (180.0 / Math.PI)));
        m_146867_();
    }
    public void m_37251_(Entity p0, float p1, float p2, float p3, float p4, float p5) { // shootFromRotation(shooter, xRot, yRot, zOffset, velocity, inaccuracy)
        float rad = (float) Math.PI / 180F;
        float x = -Mth.m_14031_(p2 * rad) * Mth.m_14089_(p1 * rad), y = -Mth.m_14031_((p1 + p3) * rad), z = Mth.m_14089_(p2 * rad) * Mth.m_14089_(p1 * rad);
        m_6686_(x, y, z, p4, p5);
        Vec3 shooter = p0.m_20184_();
        m_20256_(m_20184_().m_82520_(shooter.f_82479_, p0.m_20096_() ? 0.0 : shooter.f_82480_, shooter.f_82481_));
    }
    public void m_8119_() { // tick
        if (!leftOwner) leftOwner = checkLeftOwner();
        super.m_8119_();
    }
    private boolean checkLeftOwner() {
        Entity owner = m_19749_();
        if (owner == null) return true;
        for (Entity e : m_9236_().m_6249_(this, m_20191_().m_82369_(m_20184_()).m_82400_(1.0), e -> !e.m_5833_() && e.m_6087_())) {
            if (e == owner || e.m_20202_() == owner || owner.m_20202_() == e) return false;
        }
        return true;
    }
    protected boolean m_5603_(Entity p0) { // canHitEntity
        if (p0.m_5833_() || !p0.m_6084_() || !p0.m_6087_()) return false;
        Entity owner = m_19749_();
        return owner == null || leftOwner || p0 != owner && p0.m_20202_() != owner && owner.m_20202_() != p0;
    }
    protected void m_6532_(HitResult p0) { // onHit
        if (p0.m_6662_() == HitResult.Type.ENTITY) m_5790_((EntityHitResult) p0);
        else if (p0.m_6662_() == HitResult.Type.BLOCK) m_8060_((BlockHitResult) p0);
    }
    protected void m_5790_(EntityHitResult p0) { } // onHitEntity
    protected void m_8060_(BlockHitResult p0) { } // onHitBlock
    public void m_7380_(CompoundTag p0) { // addAdditionalSaveData
        if (ownerUUID != null) p0.m_128362_("Owner", ownerUUID);
        if (leftOwner) p0.m_128379_("LeftOwner", true);
    }
    public void m_7378_(CompoundTag p0) { // readAdditionalSaveData
        if (p0.m_128403_("Owner")) { ownerUUID = p0.m_128342_("Owner"); cachedOwner = null; }
        leftOwner = p0.m_128471_("LeftOwner");
    }
}
