// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    public LevelChunkSection() { }
    public boolean m_188008_() { throw new UnsupportedOperationException("not written yet"); } // hasOnlyAir
    public BlockState m_62982_(int p0, int p1, int p2) { throw new UnsupportedOperationException("not written yet"); } // getBlockState(int,int,int)
}
