// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

/** Holds a door it reached for 20 ticks (the stand-in has no door blocks to open or close). */
public class OpenDoorGoal extends DoorInteractGoal {
    private final boolean closeDoor;
    private int forgetTime;

    public OpenDoorGoal(Mob p0, boolean p1) { super(p0); this.closeDoor = p1; }
    @Override public boolean m_8045_() { return this.closeDoor && this.forgetTime > 0; }
    @Override public void m_8056_() { this.forgetTime = 20; }
    @Override public void m_8037_() { this.forgetTime--; }
}
