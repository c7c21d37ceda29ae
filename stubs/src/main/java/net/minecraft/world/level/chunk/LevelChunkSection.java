// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** 16x16x16 block states, index (y*16 + z)*16 + x; no array while the section holds only air. */
public class LevelChunkSection {
    private BlockState[] states;
    private int nonAir;

    public LevelChunkSection() { }
    public boolean m_188008_() { return nonAir == 0; } // hasOnlyAir
    public BlockState m_62982_(int p0, int p1, int p2) { // getBlockState(int,int,int)
        return states == null ? Blocks.f_50016_.m_49966_() : states[(p1 << 8) | (p2 << 4) | p0];
    }
    public BlockState m_62986_(int x, int y, int z, BlockState state) { // setBlockState(int,int,int,BlockState): the previous state
        BlockState old = m_62982_(x, y, z);
        if (old == state) return old;
        if (states == null) {
            states = new BlockState[4096];
            java.util.Arrays.fill(states, Blocks.f_50016_.m_49966_());
        }
        states[(y << 8) | (z << 4) | x] = state;
        nonAir += (state.m_60795_() ? 0 : 1) - (old.m_60795_() ? 0 : 1);
        if (nonAir == 0) states = null;
        return old;
    }
}
