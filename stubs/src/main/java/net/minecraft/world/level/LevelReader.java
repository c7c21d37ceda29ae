// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.phys.AABB;

public interface LevelReader extends BlockGetter, CollisionGetter {
    ChunkAccess m_6522_(int p0, int p1, ChunkStatus p2, boolean p3); // getChunk(int,int,ChunkStatus,boolean): null when not loaded and p3 is false
    boolean m_5776_(); // isClientSide

    default boolean m_7232_(int x, int z) { return m_6522_(x, z, ChunkStatus.f_62326_, false) != null; } // hasChunk(chunkX, chunkZ)
    default boolean m_46805_(BlockPos p0) { return m_7232_(p0.m_123341_() >> 4, p0.m_123343_() >> 4); } // isLoaded(BlockPos)
    default BlockGetter m_7925_(int x, int z) { return m_6522_(x, z, ChunkStatus.f_62326_, true); } // getChunkForCollisions(int,int)
    default boolean m_46855_(AABB p0) { // containsAnyLiquid(AABB)
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = Mth.m_14107_(p0.f_82288_); x < Mth.m_14165_(p0.f_82291_); x++)
            for (int y = Mth.m_14107_(p0.f_82289_); y < Mth.m_14165_(p0.f_82292_); y++)
                for (int z = Mth.m_14107_(p0.f_82290_); z < Mth.m_14165_(p0.f_82293_); z++)
                    if (!m_8055_(pos.m_122178_(x, y, z)).m_60819_().m_76178_()) return true;
        return false;
    }
}
