// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    public boolean f_8564_; // noSave
    public ServerLevel() { }
    public LevelEntityGetter<Entity> m_142646_() { throw new UnsupportedOperationException("not written yet"); } // getEntities() (LevelEntityGetter)
    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> p0, Predicate<? super T> p1) { throw new UnsupportedOperationException("not written yet"); } // getEntities(EntityTypeTest, Predicate)
    public boolean m_46597_(BlockPos p0, BlockState p1) { throw new UnsupportedOperationException("not written yet"); } // setBlockAndUpdate
    public void m_46707_(float p0) { throw new UnsupportedOperationException("not written yet"); } // setRainLevel
    public void m_46734_(float p0) { throw new UnsupportedOperationException("not written yet"); } // setThunderLevel
    public List<ServerPlayer> m_6907_() { throw new UnsupportedOperationException("not written yet"); } // players
    public int m_6924_(Heightmap.Types p0, int p1, int p2) { throw new UnsupportedOperationException("not written yet"); } // getHeight(Heightmap.Types, x, z)
    public boolean m_7232_(int p0, int p1) { throw new UnsupportedOperationException("not written yet"); } // hasChunk(int chunkX, int chunkZ)
    public ServerChunkCache m_7726_() { throw new UnsupportedOperationException("not written yet"); } // getChunkSource
    public boolean m_7967_(Entity p0) { throw new UnsupportedOperationException("not written yet"); } // addFreshEntity
    public Iterable<Entity> m_8583_() { throw new UnsupportedOperationException("not written yet"); } // getAllEntities
    public boolean m_8602_(int p0, int p1, boolean p2) { throw new UnsupportedOperationException("not written yet"); } // setChunkForced
    public void m_8615_(long p0) { throw new UnsupportedOperationException("not written yet"); } // setDayTime
    public Entity m_8791_(UUID p0) { throw new UnsupportedOperationException("not written yet"); } // getEntity(UUID)
    public DimensionDataStorage m_8895_() { throw new UnsupportedOperationException("not written yet"); } // getDataStorage
}
