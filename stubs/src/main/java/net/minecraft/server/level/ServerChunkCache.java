// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    public ServerChunkCache() { }
    public LevelChunk m_7131_(int p0, int p1) { throw new UnsupportedOperationException("not written yet"); } // getChunkNow(int,int)
    public void m_8387_(TicketType<ChunkPos> p0, ChunkPos p1, int p2, ChunkPos p3) { throw new UnsupportedOperationException("not written yet"); } // addRegionTicket(TicketType<T>, ChunkPos, int, T)
    public void m_8438_(TicketType<ChunkPos> p0, ChunkPos p1, int p2, ChunkPos p3) { throw new UnsupportedOperationException("not written yet"); } // removeRegionTicket(TicketType<T>, ChunkPos, int, T)
}
