// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** A scoreboard team: its name and its members' scoreboard names (player names, or entity UUID strings). */
public class PlayerTeam extends Team {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    public PlayerTeam() { this(null, null); }
    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.name = name;
    }
    public String m_5758_() { return name; } // getName
    public Collection<String> m_6809_() { return Collections.unmodifiableSet(players); } // getPlayers
    Set<String> members() { return players; }
}
