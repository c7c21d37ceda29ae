// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/** A 16-wide column of sections over the height of its level. */
public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor heightAccessor;
    protected final LevelChunkSection[] sections;

    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor height) {
        chunkPos = pos;
        heightAccessor = height;
        sections = new LevelChunkSection[height.m_151559_()];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }
    public LevelChunkSection[] m_7103_() { return sections; } // getSections
    public ChunkPos m_7697_() { return chunkPos; } // getPos
    @Override
    public int m_141928_() { return heightAccessor.m_141928_(); } // getHeight
    @Override
    public int m_141937_() { return heightAccessor.m_141937_(); } // getMinBuildHeight

    @Override
    public BlockState m_8055_(BlockPos p) { // getBlockState (world coordinates)
        int y = p.m_123342_();
        if (m_151562_(y)) return Blocks.f_50016_.m_49966_();
        return sections[m_151564_(y)].m_62982_(p.m_123341_() & 15, y & 15, p.m_123343_() & 15);
    }
    @Override
    public FluidState m_6425_(BlockPos p) { return m_8055_(p).m_60819_(); } // getFluidState
    @Override
    public BlockEntity m_7702_(BlockPos p) { return null; } // getBlockEntity: this host has no block entities

    /** setBlockState(BlockPos, BlockState, boolean isMoving): the previous state, or null when nothing changed. */
    public BlockState m_6978_(BlockPos p, BlockState state, boolean moving) {
        int y = p.m_123342_();
        if (m_151562_(y)) return null;
        BlockState old = sections[m_151564_(y)].m_62986_(p.m_123341_() & 15, y & 15, p.m_123343_() & 15, state);
        return old == state ? null : old;
    }

    /** getHeight(Heightmap.Types, x, z) with chunk-local x and z: one above the highest block the type counts, or the minimum build height. */
    public int m_5885_(Heightmap.Types type, int x, int z) {
        for (int s = sections.length - 1; s >= 0; s--) {
            LevelChunkSection section = sections[s];
            if (section.m_188008_()) continue;
            for (int y = 15; y >= 0; y--) {
                if (type.m_64299_().test(section.m_62982_(x, y, z))) return ((m_151560_() + s) << 4) + y + 1;
            }
        }
        return m_141937_();
    }
}
