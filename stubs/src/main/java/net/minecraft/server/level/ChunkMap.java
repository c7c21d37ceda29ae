// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The entity tracker: which players see each entity of the level (bookkeeping only; nothing is sent). */
public class ChunkMap {
    public final ServerLevel f_140133_; // level (ServerLevel)
    public final Int2ObjectMap<ChunkMap.TrackedEntity> f_140150_ = new Int2ObjectOpenHashMap<>(); // entityMap (Int2ObjectMap<ChunkMap.TrackedEntity>)
    private final Map<ServerPlayer, Long> playerSections = new HashMap<>();

    public ChunkMap(ServerLevel level) { f_140133_ = level; }

    int viewDistance() {
        MinecraftServer server = f_140133_.m_7654_();
        return server == null ? 10 : server.m_6846_().m_11312_();
    }
    private static long section(Entity e) { BlockPos p = e.m_20183_(); return BlockPos.m_121882_(p.m_123341_() >> 4, p.m_123342_() >> 4, p.m_123343_() >> 4); }

    /** addEntity: starts tracking an entity that joined the level. */
    public void addEntity(Entity e) {
        if (f_140150_.containsKey(e.m_19879_())) throw new IllegalStateException("Entity is already tracked!");
        TrackedEntity te = new TrackedEntity(this, e, 10 * 16); // client tracking range of 10 chunks
        f_140150_.put(e.m_19879_(), te);
        te.m_140487_(f_140133_.m_6907_());
        if (e instanceof ServerPlayer player) {
            playerSections.put(player, section(player));
            for (TrackedEntity other : new ArrayList<>(f_140150_.values())) other.updatePlayer(player);
        }
    }

    /** removeEntity: stops tracking an entity that left the level. */
    public void removeEntity(Entity e) {
        if (e instanceof ServerPlayer player) {
            playerSections.remove(player);
            for (TrackedEntity te : f_140150_.values()) te.seenBy.remove(player);
        }
        TrackedEntity te = f_140150_.remove(e.m_19879_());
        if (te != null) te.seenBy.clear();
    }

    /** tick(): an entity that changed section is checked against every player; a player that changed section against every entity. */
    public void m_140421_() {
        List<ServerPlayer> players = f_140133_.m_6907_(), moved = new ArrayList<>();
        for (ServerPlayer p : players) {
            long now = section(p);
            Long old = playerSections.put(p, now);
            if (old == null || old != now) moved.add(p);
        }
        List<TrackedEntity> all = new ArrayList<>(f_140150_.values());
        for (TrackedEntity te : all) {
            long now = section(te.f_140472_);
            if (now != te.lastSection) {
                te.lastSection = now;
                te.m_140487_(players);
            }
        }
        if (!moved.isEmpty()) for (TrackedEntity te : all) te.m_140487_(moved);
    }

    public static class TrackedEntity {
        public final Entity f_140472_; // entity
        public final Set<ServerPlayer> seenBy = new LinkedHashSet<>();
        private final ChunkMap map;
        private final int range;
        private long lastSection;

        TrackedEntity(ChunkMap map, Entity entity, int range) { this.map = map; this.f_140472_ = entity; this.range = range; this.lastSection = section(entity); }

        public void m_140487_(List<ServerPlayer> p0) { for (ServerPlayer p : p0) updatePlayer(p); } // updatePlayers(List<ServerPlayer>)

        /** updatePlayer: a player sees the entity while within the tracking range (capped by the view distance) horizontally. */
        public void updatePlayer(ServerPlayer player) {
            if (player == f_140472_) return;
            double d = Math.min(m_140496_(), map.viewDistance() * 16);
            Vec3 v = player.m_20182_().m_82546_(f_140472_.m_20182_());
            if (v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_ <= d * d) {
                if (seenBy.add(player)) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, f_140472_));
            } else {
                seenBy.remove(player);
            }
        }

        public int m_140496_() { return range; } // getEffectiveRange()I: blocks (every entity type here has the same range, so passengers add nothing)
    }
}
