// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_; // connection
    public ServerPlayer() { }
    public boolean m_143403_(GameType p0) { throw new UnsupportedOperationException("not written yet"); } // setGameMode
    public ServerLevel m_284548_() { throw new UnsupportedOperationException("not written yet"); } // serverLevel
}
