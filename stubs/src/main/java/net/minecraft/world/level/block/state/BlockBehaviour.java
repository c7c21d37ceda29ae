// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockBehaviour {
    public BlockBehaviour() { }

    public static abstract class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Object> values) { super(owner, values); }
        public Block m_60734_() { return owner; } // getBlock
        public MapColor m_284242_(BlockGetter p0, BlockPos p1) { return owner.color(); } // getMapColor
        public boolean m_60647_(BlockGetter p0, BlockPos p1, PathComputationType p2) { // isPathfindable(BlockGetter, BlockPos, PathComputationType)
            // Lava counts as pathfindable here too, unlike Minecraft; any liquid passes for every
            // computation type.
            if (owner.has(Block.LIQUID)) return true;
            if (owner.has(Block.NOT_PATHFINDABLE) || p2 == PathComputationType.WATER) return false;
            return !Block.m_49916_(owner.shape((BlockState) this));
        }
        public boolean m_60713_(Block p0) { return owner == p0; } // is(Block)
        public boolean m_204336_(net.minecraft.tags.TagKey<Block> p0) { return owner.tags.contains(p0); } // is(TagKey)
        public boolean m_60783_(BlockGetter p0, BlockPos p1, Direction p2) { // isFaceSturdy(BlockGetter, BlockPos, Direction): the face is fully covered
            if (owner.has(Block.NO_SUPPORT)) return false;
            Direction.Axis a = p2.m_122434_();
            // A face covered only by several boxes together is not sturdy here, unlike Minecraft;
            // one box must span the whole face.
            for (AABB b : owner.shape((BlockState) this).m_83299_()) {
                boolean atFace = p2.m_122429_() + p2.m_122430_() + p2.m_122431_() > 0 ? b.m_82374_(a) >= 1 : b.m_82340_(a) <= 0;
                boolean covers = true;
                for (Direction.Axis o : Direction.Axis.values()) if (o != a && (b.m_82340_(o) > 0 || b.m_82374_(o) < 1)) covers = false;
                if (atFace && covers) return true;
            }
            return false;
        }
        public boolean m_60795_() { return owner.has(Block.AIR); } // isAir
        public boolean m_60804_(BlockGetter p0, BlockPos p1) { return !owner.has(Block.SEE_THROUGH) && Block.m_49916_(owner.shape((BlockState) this)); } // isSolidRender(BlockGetter, BlockPos)
        public VoxelShape m_60812_(BlockGetter p0, BlockPos p1) { return owner.shape((BlockState) this); } // getCollisionShape(BlockGetter, BlockPos)
        /**
         * Lava yields a water source here; Minecraft gives lava.
         */
        public FluidState m_60819_() { return owner.has(Block.LIQUID) ? Fluids.f_76193_.m_76145_() : Fluids.f_76191_.m_76145_(); } // getFluidState
    }
}
