// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    public Goal() { }
    public void m_7021_(EnumSet<Goal.Flag> p0) { throw new UnsupportedOperationException("not written yet"); } // setFlags
    public boolean m_8036_() { throw new UnsupportedOperationException("not written yet"); } // canUse
    public void m_8037_() { throw new UnsupportedOperationException("not written yet"); } // tick
    public void m_8041_() { throw new UnsupportedOperationException("not written yet"); } // stop
    public boolean m_8045_() { throw new UnsupportedOperationException("not written yet"); } // canContinueToUse
    public void m_8056_() { throw new UnsupportedOperationException("not written yet"); } // start
    public static enum Flag {
        JUMP, LOOK, MOVE, TARGET;
    }
}
