// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.BlockGetter;

public abstract class ChunkAccess implements BlockGetter {
    public ChunkAccess() { }
    public LevelChunkSection[] m_7103_() { throw new UnsupportedOperationException("not written yet"); } // getSections
}
