// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.scores;

import java.util.Collection;

public class PlayerTeam extends Team {
    public PlayerTeam() { }
    public Collection<String> m_6809_() { throw new UnsupportedOperationException("not written yet"); } // getPlayers
}
