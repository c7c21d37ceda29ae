// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import java.util.List;
import net.minecraft.world.entity.Entity;

public class ChunkMap {
    public ServerLevel f_140133_; // level (ServerLevel)
    public Int2ObjectMap<ChunkMap.TrackedEntity> f_140150_; // entityMap (Int2ObjectMap<ChunkMap.TrackedEntity>)
    public ChunkMap() { }
    public void m_140421_() { throw new UnsupportedOperationException("not written yet"); } // tick()? (entity-tracker tick, "()V")
    public static class TrackedEntity {
        public Entity f_140472_; // entity
        public TrackedEntity() { }
        public void m_140487_(List<ServerPlayer> p0) { throw new UnsupportedOperationException("not written yet"); } // updatePlayers(List<ServerPlayer>)
        public int m_140496_() { throw new UnsupportedOperationException("not written yet"); } // getEffectiveRange()I
    }
}
