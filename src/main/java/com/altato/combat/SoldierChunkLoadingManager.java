/*
 * Keeps the chunks around living soldiers loaded while a non-spectator player is near them, using
 * a custom ticket type. Once per second it rebuilds, for each level, the set of chunks holding a
 * soldier within the configured horizontal distance of a player. It then requests tickets for
 * those chunks and releases tickets for chunks that were active before but are no longer wanted.
 * ACTIVE records what each level holds, so releases match earlier requests. Turning the option off
 * or stopping the server releases everything.
 */
package com.altato.combat;

import com.altato.AltaToConfig;
import com.altato.entity.SoldierEntity;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "steves_army")
public final class SoldierChunkLoadingManager {
    private static final TicketType<ChunkPos> TICKET = TicketType.m_9465_(
        "altato_soldier_activity", Comparator.comparingLong(ChunkPos::m_45588_), 60);
    /**
     * The same radius is passed to requests and releases, so both describe the same ticket.
     */
    private static final int TICKET_RADIUS = 3;
    private static final Map<ServerLevel, Set<ChunkPos>> ACTIVE = new HashMap<>();

    private SoldierChunkLoadingManager() {}

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Turning the option off releases every held ticket at the next tick end.
        if (!AltaToConfig.SOLDIER_CHUNK_LOADING_ENABLED.get()) {
            releaseAll();
            return;
        }
        // Ticket set is refreshed once per second.
        if (event.getServer().m_129921_() % 20 != 0) return;
        double range = AltaToConfig.SOLDIER_CHUNK_LOADING_DISTANCE.get();
        double rangeSq = range * range;
        for (ServerLevel level : event.getServer().m_129785_()) {
            Set<ChunkPos> desired = new HashSet<>();
            // Spectators never keep soldiers' chunks loaded. A level with no other players gets an
            // empty desired set, so its tickets are released.
            List<ServerPlayer> players = level.m_6907_().stream().filter(player -> !player.m_5833_()).toList();
            if (!players.isEmpty()) for (Entity entity : level.m_8583_()) {
                if (!(entity instanceof SoldierEntity soldier) || !soldier.m_6084_()) continue;
                boolean nearby = players.stream().anyMatch(player -> {
                    // Only X and Z count. Example: with range 48, a soldier 30 blocks east and 40
                    // south is 50 away (2500 > 2304) and is skipped.
                    double dx = player.m_20185_() - soldier.m_20185_();
                    double dz = player.m_20189_() - soldier.m_20189_();
                    return dx * dx + dz * dz <= rangeSq;
                });
                // Several soldiers in one chunk add that chunk only once.
                if (nearby) desired.add(soldier.m_146902_());
            }
            Set<ChunkPos> previous = ACTIVE.getOrDefault(level, Set.of());
            for (ChunkPos pos : desired) {
                // Every desired chunk is requested on each refresh, including chunks that are
                // already held.
                level.m_7726_().m_8387_(TICKET, pos, TICKET_RADIUS, pos);
            }
            for (ChunkPos pos : previous) if (!desired.contains(pos)) {
                level.m_7726_().m_8438_(TICKET, pos, TICKET_RADIUS, pos);
            }
            // Levels with nothing desired are removed, so the map holds only levels that have
            // tickets.
            if (desired.isEmpty()) ACTIVE.remove(level); else ACTIVE.put(level, desired);
        }
    }

    @SubscribeEvent
    public static void stopping(ServerStoppingEvent event) { releaseAll(); }

    private static void releaseAll() {
        ACTIVE.forEach((level, chunks) -> chunks.forEach(pos ->
            level.m_7726_().m_8438_(TICKET, pos, TICKET_RADIUS, pos)));
        ACTIVE.clear();
    }
}
