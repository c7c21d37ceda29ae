// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    public BlockHitResult() { }
    public BlockPos m_82425_() { throw new UnsupportedOperationException("not written yet"); } // getBlockPos
}
