// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.scores;

public class Scoreboard {
    public Scoreboard() { }
    public PlayerTeam m_83489_(String p0) { throw new UnsupportedOperationException("not written yet"); } // getPlayerTeam(String)
}
