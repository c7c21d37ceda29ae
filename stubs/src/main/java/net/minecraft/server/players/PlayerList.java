// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    public PlayerList() { }
    public ServerPlayer m_11255_(String p0) { throw new UnsupportedOperationException("not written yet"); } // getPlayerByName
    public ServerPlayer m_11259_(UUID p0) { throw new UnsupportedOperationException("not written yet"); } // getPlayer(UUID)
    public int m_11312_() { throw new UnsupportedOperationException("not written yet"); } // getViewDistance
    public List<ServerPlayer> m_11314_() { throw new UnsupportedOperationException("not written yet"); } // getPlayers
    public void m_240416_(Component p0, boolean p1) { throw new UnsupportedOperationException("not written yet"); } // broadcastSystemMessage(Component, boolean)
}
