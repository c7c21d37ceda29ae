// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockBehaviour {
    public BlockBehaviour() { }
    public static abstract class BlockStateBase extends StateHolder<Block, BlockState> {
        public BlockStateBase() { }
        public MapColor m_284242_(BlockGetter p0, BlockPos p1) { throw new UnsupportedOperationException("not written yet"); } // getMapColor
        public boolean m_60647_(ServerLevel p0, BlockPos p1, PathComputationType p2) { throw new UnsupportedOperationException("not written yet"); } // isPathfindable(BlockGetter, BlockPos, PathComputationType)
        public boolean m_60713_(Block p0) { throw new UnsupportedOperationException("not written yet"); } // is(Block)
        public boolean m_60783_(BlockGetter p0, BlockPos p1, Direction p2) { throw new UnsupportedOperationException("not written yet"); } // isFaceSturdy(BlockGetter, BlockPos, Direction)
        public boolean m_60795_() { throw new UnsupportedOperationException("not written yet"); } // isAir
        public boolean m_60804_(ServerLevel p0, BlockPos p1) { throw new UnsupportedOperationException("not written yet"); } // isSolidRender(BlockGetter, BlockPos)
        public VoxelShape m_60812_(BlockGetter p0, BlockPos p1) { throw new UnsupportedOperationException("not written yet"); } // getCollisionShape(BlockGetter, BlockPos)
        public FluidState m_60819_() { throw new UnsupportedOperationException("not written yet"); } // getFluidState
    }
}
