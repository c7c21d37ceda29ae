// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Teams by name, and the one team (if any) of each scoreboard name. */
public class Scoreboard {
    private final Map<String, PlayerTeam> teamsByName = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();
    public Scoreboard() { }
    public PlayerTeam m_83489_(String p0) { return teamsByName.get(p0); } // getPlayerTeam(String)
    public PlayerTeam m_83492_(String name) { // addPlayerTeam
        if (teamsByName.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(this, name);
        teamsByName.put(name, team);
        return team;
    }
    public void m_83475_(PlayerTeam team) { // removePlayerTeam
        teamsByName.remove(team.m_5758_());
        for (String player : team.m_6809_()) teamsByPlayer.remove(player);
        team.members().clear();
    }
    /** Moves the player onto this team (off any other); always true. */
    public boolean m_6546_(String player, PlayerTeam team) { // addPlayerToTeam
        if (m_83500_(player) != null) m_83495_(player);
        teamsByPlayer.put(player, team);
        team.members().add(player);
        return true;
    }
    public boolean m_83495_(String player) { // removePlayerFromTeam(String)
        PlayerTeam team = m_83500_(player);
        if (team == null) return false;
        m_6519_(player, team);
        return true;
    }
    public void m_6519_(String player, PlayerTeam team) { // removePlayerFromTeam(String, PlayerTeam)
        if (m_83500_(player) != team) throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.m_5758_() + "'.");
        teamsByPlayer.remove(player);
        team.members().remove(player);
    }
    public PlayerTeam m_83500_(String player) { return teamsByPlayer.get(player); } // getPlayersTeam
}
