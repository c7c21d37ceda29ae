// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.scores;

import java.util.Collection;

public abstract class Team {
    public Team() { }
    public abstract String m_5758_(); // getName
    public abstract Collection<String> m_6809_(); // getPlayers
    /** Allied with itself only. */
    public boolean m_83536_(Team p0) { return p0 != null && this == p0; } // isAlliedTo(Team)
}
