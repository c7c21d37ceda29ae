// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.server.players;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The players on the server, in join order; chat broadcasts print as "[chat] text" lines. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new ConcurrentHashMap<>();
    private final int viewDistance = 10;

    public PlayerList() { this(null); }
    public PlayerList(MinecraftServer server) { this.server = server; }

    /** A player joins: remembered in the profile cache, listed, added to its level; then PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        if (playersByUUID.containsKey(player.m_20148_())) throw new IllegalStateException("Player " + player.m_6302_() + " is already on the server");
        server.m_129927_().m_10991_(player.m_36316_());
        players.add(player);
        playersByUUID.put(player.m_20148_(), player);
        player.m_284548_().m_8834_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A player leaves: PlayerLoggedOutEvent, then it is taken off the list and out of its level. */
    public void m_11286_(ServerPlayer player) { // remove
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        playersByUUID.remove(player.m_20148_(), player);
        player.m_146870_();
    }

    public ServerPlayer m_11255_(String p0) { // getPlayerByName
        for (ServerPlayer player : players) {
            if (player.m_36316_().getName().equalsIgnoreCase(p0)) return player;
        }
        return null;
    }
    public ServerPlayer m_11259_(UUID p0) { return playersByUUID.get(p0); } // getPlayer(UUID)
    public int m_11312_() { return viewDistance; } // getViewDistance
    public List<ServerPlayer> m_11314_() { return Collections.unmodifiableList(players); } // getPlayers
    public void m_240416_(Component p0, boolean p1) { System.out.println("[chat] " + p0.getString()); } // broadcastSystemMessage(Component, boolean)
}
