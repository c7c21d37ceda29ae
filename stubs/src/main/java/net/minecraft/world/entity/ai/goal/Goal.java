// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Goal.Flag> flags = EnumSet.noneOf(Goal.Flag.class);
    public Goal() { }
    public void m_7021_(EnumSet<Goal.Flag> p0) { this.flags.clear(); this.flags.addAll(p0); } // setFlags
    public EnumSet<Goal.Flag> m_7684_() { return this.flags; } // getFlags
    public abstract boolean m_8036_(); // canUse
    public boolean m_8045_() { return this.m_8036_(); } // canContinueToUse
    public boolean m_6767_() { return true; } // isInterruptable
    public void m_8056_() { } // start
    public void m_8041_() { } // stop
    public void m_8037_() { } // tick
    public boolean m_183429_() { return false; } // requiresUpdateEveryTick
    public static enum Flag {
        JUMP, LOOK, MOVE, TARGET;
    }
}
