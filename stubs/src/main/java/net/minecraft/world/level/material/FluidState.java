// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    public FluidState() { }
    public boolean m_76178_() { throw new UnsupportedOperationException("not written yet"); } // isEmpty
    public BlockState m_76188_() { throw new UnsupportedOperationException("not written yet"); } // createLegacyBlock
}
