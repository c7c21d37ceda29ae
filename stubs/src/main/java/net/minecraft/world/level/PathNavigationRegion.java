// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.material.FluidState;

/** The chunks loaded, when it is made, between two corners of a level; positions in other chunks read as air. */
public class PathNavigationRegion implements BlockGetter, CollisionGetter {
    private final int minChunkX;
    private final int minChunkZ;
    private final ChunkAccess[][] chunks;
    private final Level level;

    public PathNavigationRegion(Level p0, BlockPos p1, BlockPos p2) {
        level = p0;
        minChunkX = p1.m_123341_() >> 4;
        minChunkZ = p1.m_123343_() >> 4;
        chunks = new ChunkAccess[(p2.m_123341_() >> 4) - minChunkX + 1][(p2.m_123343_() >> 4) - minChunkZ + 1];
        for (int x = 0; x < chunks.length; x++)
            for (int z = 0; z < chunks[x].length; z++) chunks[x][z] = p0.m_6522_(minChunkX + x, minChunkZ + z, ChunkStatus.f_62326_, false);
    }

    private ChunkAccess chunk(int cx, int cz) {
        int x = cx - minChunkX, z = cz - minChunkZ;
        return x >= 0 && x < chunks.length && z >= 0 && z < chunks[x].length ? chunks[x][z] : null;
    }
    @Override
    public BlockState m_8055_(BlockPos pos) { // getBlockState
        ChunkAccess c = m_151562_(pos.m_123342_()) ? null : chunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return c == null ? Blocks.f_50016_.m_49966_() : c.m_8055_(pos);
    }
    @Override
    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); } // getFluidState
    @Override
    public BlockEntity m_7702_(BlockPos pos) { return null; } // getBlockEntity
    @Override
    public BlockGetter m_7925_(int x, int z) { return chunk(x, z); } // getChunkForCollisions
    @Override
    public WorldBorder m_6857_() { return level.m_6857_(); } // getWorldBorder
    @Override
    public int m_141937_() { return level.m_141937_(); } // getMinBuildHeight
    @Override
    public int m_141928_() { return level.m_141928_(); } // getHeight
}
