// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    public MoveControl() { }
    public MoveControl(Mob p0) { }
    public double m_24999_() { throw new UnsupportedOperationException("not written yet"); } // getSpeedModifier
    public void m_6849_(double p0, double p1, double p2, double p3) { throw new UnsupportedOperationException("not written yet"); } // setWantedPosition(x,y,z,speed)
    public void m_8126_() { throw new UnsupportedOperationException("not written yet"); } // tick
}
