// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

public interface BlockGetter extends LevelHeightAccessor {
    default BlockHitResult m_45547_(ClipContext p0) { throw new UnsupportedOperationException("not written yet"); } // clip(ClipContext)
    default FluidState m_6425_(BlockPos p0) { throw new UnsupportedOperationException("not written yet"); } // getFluidState
    default BlockEntity m_7702_(BlockPos p0) { throw new UnsupportedOperationException("not written yet"); } // getBlockEntity
    default BlockState m_8055_(BlockPos p0) { throw new UnsupportedOperationException("not written yet"); } // getBlockState
}
