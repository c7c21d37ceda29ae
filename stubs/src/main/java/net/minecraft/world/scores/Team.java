// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.scores;

public class Team {
    public Team() { }
    public String m_5758_() { throw new UnsupportedOperationException("not written yet"); } // getName
    public boolean m_83536_(Team p0) { throw new UnsupportedOperationException("not written yet"); } // isAlliedTo(Team)
}
