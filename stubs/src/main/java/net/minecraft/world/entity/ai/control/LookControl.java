// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected int lookAtCooldown; // ticks the wanted point stays wanted
    protected double wantedX, wantedY, wantedZ;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24964_(Vec3 v) { m_24946_(v.f_82479_, v.f_82480_, v.f_82481_); } // setLookAt(Vec3)
    public void m_148051_(Entity e) { m_24946_(e.m_20185_(), eyeOrMiddle(e), e.m_20189_()); } // setLookAt(Entity)
    public void m_24960_(Entity e, float yMax, float xMax) { m_24950_(e.m_20185_(), eyeOrMiddle(e), e.m_20189_(), yMax, xMax); } // setLookAt(Entity, float, float)
    public void m_24946_(double x, double y, double z) { m_24950_(x, y, z, 10.0F, 40.0F); } // setLookAt(x,y,z): the mob's default head speeds
    public void m_24950_(double x, double y, double z, float yMax, float xMax) { // setLookAt(x,y,z,yMaxRotSpeed,xMaxRotAngle)
        this.wantedX = x; this.wantedY = y; this.wantedZ = z;
        this.yMaxRotSpeed = yMax; this.xMaxRotAngle = xMax; this.lookAtCooldown = 2;
    }

    /** tick: turns head yaw and pitch toward the wanted point while it is wanted, else the head eases back to the body. */
    public void m_8128_() {
        if (this.lookAtCooldown > 0) {
            this.lookAtCooldown--;
            double dx = this.wantedX - mob.m_20185_(), dy = this.wantedY - mob.m_20188_(), dz = this.wantedZ - mob.m_20189_();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (horizontal > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
                float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
                float pitch = (float) -(Math.atan2(dy, horizontal) * (180.0 / Math.PI));
                mob.m_5616_(rotateTowards(mob.m_6080_(), yaw, this.yMaxRotSpeed));
                mob.m_146926_(rotateTowards(mob.m_146909_(), pitch, this.xMaxRotAngle));
            }
        } else {
            mob.m_146926_(0.0F);
            mob.m_5616_(rotateTowards(mob.m_6080_(), mob.f_20883_, 10.0F));
        }
    }

    protected static float rotateTowards(float from, float to, float maxStep) {
        return from + Mth.m_14036_(Mth.m_14177_(to - from), -maxStep, maxStep);
    }

    private static double eyeOrMiddle(Entity e) {
        return e instanceof LivingEntity ? e.m_20188_() : (e.m_20191_().f_82289_ + e.m_20191_().f_82292_) / 2.0;
    }
}
