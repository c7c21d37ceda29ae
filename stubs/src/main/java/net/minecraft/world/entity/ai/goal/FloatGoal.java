// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

/** Keeps a mob afloat: while it is in water it jumps on most ticks. */
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob p0) {
        this.mob = p0;
        this.m_7021_(EnumSet.of(Goal.Flag.JUMP));
        if (p0.m_21573_() != null) p0.m_21573_().m_7008_(true);
    }
    @Override public boolean m_8036_() { return this.mob.m_20072_(); }
    @Override public boolean m_183429_() { return true; }
    @Override public void m_8037_() { if (this.mob.m_217043_().m_188501_() < 0.8F) this.mob.m_21569_().m_24901_(); }
}
