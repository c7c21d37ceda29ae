// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.phys.AABB;

public interface LevelReader extends BlockGetter, CollisionGetter {
    default boolean m_46805_(BlockPos p0) { throw new UnsupportedOperationException("not written yet"); } // isLoaded(BlockPos)
    default boolean m_46855_(AABB p0) { throw new UnsupportedOperationException("not written yet"); } // containsAnyLiquid(AABB)
    default boolean m_5776_() { throw new UnsupportedOperationException("not written yet"); } // isClientSide
    default ChunkAccess m_6522_(int p0, int p1, ChunkStatus p2, boolean p3) { throw new UnsupportedOperationException("not written yet"); } // getChunk(int,int,ChunkStatus,boolean)
}
