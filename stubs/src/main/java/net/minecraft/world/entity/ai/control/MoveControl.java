// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.control;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class MoveControl {
    protected final Mob f_24974_; // mob
    protected double f_24975_; // wantedX
    protected double f_24976_; // wantedY
    protected double f_24977_; // wantedZ
    protected double f_24978_; // speedModifier
    protected float f_24979_; // strafeForwards
    protected float f_24980_; // strafeRight
    protected MoveControl.Operation f_24981_ = MoveControl.Operation.WAIT; // operation

    public MoveControl(Mob p0) { this.f_24974_ = p0; }
    public boolean m_24995_() { return this.f_24981_ == MoveControl.Operation.MOVE_TO; } // hasWanted
    public double m_24999_() { return this.f_24978_; } // getSpeedModifier
    public double m_25000_() { return this.f_24975_; } // getWantedX
    public double m_25001_() { return this.f_24976_; } // getWantedY
    public double m_25002_() { return this.f_24977_; } // getWantedZ

    public void m_6849_(double p0, double p1, double p2, double p3) { // setWantedPosition(x,y,z,speed)
        this.f_24975_ = p0; this.f_24976_ = p1; this.f_24977_ = p2; this.f_24978_ = p3;
        if (this.f_24981_ != MoveControl.Operation.JUMPING) this.f_24981_ = MoveControl.Operation.MOVE_TO;
    }

    public void m_24988_(float forward, float right) { // strafe
        this.f_24981_ = MoveControl.Operation.STRAFE; this.f_24979_ = forward; this.f_24980_ = right; this.f_24978_ = 0.25;
    }

    /** tick: a wanted position is used once; without a new one the mob stops walking. */
    public void m_8126_() {
        Mob mob = this.f_24974_;
        float speed = (float) (this.f_24978_ * mob.m_21133_(Attributes.f_22279_));
        if (this.f_24981_ == MoveControl.Operation.STRAFE) {
            float scale = speed / Math.max(1.0F, (float) Math.sqrt(this.f_24979_ * this.f_24979_ + this.f_24980_ * this.f_24980_));
            setSpeed(mob, speed, this.f_24979_ * scale);
            mob.f_20900_ = this.f_24980_ * scale;
            this.f_24981_ = MoveControl.Operation.WAIT;
        } else if (this.f_24981_ == MoveControl.Operation.MOVE_TO) {
            this.f_24981_ = MoveControl.Operation.WAIT;
            double dx = this.f_24975_ - mob.m_20185_(), dy = this.f_24976_ - mob.m_20186_(), dz = this.f_24977_ - mob.m_20189_();
            if (dx * dx + dy * dy + dz * dz < 2.5E-7) { mob.f_20902_ = 0.0F; return; }
            float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            mob.m_146922_(m_24991_(mob.m_146908_(), yaw, 90.0F));
            setSpeed(mob, speed, speed);
            BlockPos feet = mob.m_20183_();
            VoxelShape inFeet = mob.m_9236_().m_8055_(feet).m_60812_(mob.m_9236_(), feet);
            double width = mob.m_20191_().m_82362_();
            // Jump when the wanted point is a block up and close, or when the feet are inside a block's collision.
            if (dy > mob.getStepHeight() && dx * dx + dz * dz < Math.max(1.0, width)
                    || !inFeet.m_83281_() && mob.m_20186_() < feet.m_123342_() + inFeet.m_83297_(Direction.Axis.Y)) {
                mob.m_21569_().m_24901_();
                this.f_24981_ = MoveControl.Operation.JUMPING;
            }
        } else if (this.f_24981_ == MoveControl.Operation.JUMPING) {
            setSpeed(mob, speed, speed);
            if (mob.m_20096_()) this.f_24981_ = MoveControl.Operation.WAIT;
        } else {
            mob.f_20902_ = 0.0F;
        }
    }

    private static void setSpeed(Mob mob, float speed, float forward) {
        mob.m_7910_(speed);
        mob.f_20902_ = forward; // zza, as the game's Mob.setSpeed sets it
    }

    /** rotlerp: from turned toward to by at most max degrees. */
    protected float m_24991_(float from, float to, float max) {
        float turned = from + Mth.m_14036_(Mth.m_14177_(to - from), -max, max);
        return turned < 0.0F ? turned + 360.0F : turned > 360.0F ? turned - 360.0F : turned;
    }

    public static enum Operation {
        WAIT, MOVE_TO, STRAFE, JUMPING;
    }
}
