// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * A server level's chunk source. Chunks are made on first use and never unloaded (nothing is saved);
 * players' view distance, region tickets and forced chunks load the chunks they cover. Tickets are
 * kept with the tick they were (re)added and expire after their type's lifespan.
 */
public class ServerChunkCache {
    public final ChunkMap f_8325_; // chunkMap
    private final ServerLevel level;
    private final Map<Ticket, Long> tickets = new HashMap<>();
    private long ticketTick;

    private record Ticket(TicketType<?> type, ChunkPos pos, int radius, Object value) { }

    public ServerChunkCache(ServerLevel level) { this.level = level; this.f_8325_ = new ChunkMap(level); }
    public LevelChunk m_7131_(int p0, int p1) { return level.m_6522_(p0, p1, ChunkStatus.f_62326_, false); } // getChunkNow(int,int): null when not loaded
    public <T> void m_8387_(TicketType<T> p0, ChunkPos p1, int p2, T p3) { // addRegionTicket(TicketType<T>, ChunkPos, int, T)
        tickets.put(new Ticket(p0, p1, p2, p3), ticketTick);
        load(p1, p2);
    }
    public <T> void m_8438_(TicketType<T> p0, ChunkPos p1, int p2, T p3) { tickets.remove(new Ticket(p0, p1, p2, p3)); } // removeRegionTicket(TicketType<T>, ChunkPos, int, T)
    /** The tickets held, each as "type [x, z] radius r" (what the game's chunk debug screen lists); for the launcher's tests. */
    public List<String> heldTickets() {
        return tickets.keySet().stream().map(t -> t.type() + " " + t.pos() + " radius " + t.radius()).sorted().toList();
    }
    void m_6692_(ChunkPos pos, boolean add) { if (add) load(pos, 0); } // updateChunkForced

    /** One tick: tickets expire, chunks within view distance of each player load, then the entity tracker runs. */
    public void tick() {
        ticketTick++;
        tickets.entrySet().removeIf(e -> e.getKey().type().timeout != 0 && ticketTick - e.getValue() > e.getKey().type().timeout);
        int view = f_8325_.viewDistance();
        for (ServerPlayer p : level.m_6907_()) load(new ChunkPos(p.m_20183_()), view);
        f_8325_.m_140421_();
    }

    private void load(ChunkPos center, int radius) {
        for (int x = -radius; x <= radius; x++)
            for (int z = -radius; z <= radius; z++) level.m_6522_(center.f_45578_ + x, center.f_45579_ + z, ChunkStatus.f_62326_, true);
    }
}
