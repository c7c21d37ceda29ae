// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Traces a segment cell by cell as Minecraft does, but ignores the context's block mode and treats
 * the water fluid mode like any fluid.
 */
public interface BlockGetter extends LevelHeightAccessor {
    FluidState m_6425_(BlockPos p0); // getFluidState
    BlockEntity m_7702_(BlockPos p0); // getBlockEntity
    BlockState m_8055_(BlockPos p0); // getBlockState

    /** clip(ClipContext): walks the cells the segment crosses, in order, and returns the first block or fluid shape hit, else a miss at the end point. */
    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        if (!from.equals(to)) {
            double ex = Mth.m_14139_(-1.0E-7, to.f_82479_, from.f_82479_), ey = Mth.m_14139_(-1.0E-7, to.f_82480_, from.f_82480_), ez = Mth.m_14139_(-1.0E-7, to.f_82481_, from.f_82481_);
            double sx = Mth.m_14139_(-1.0E-7, from.f_82479_, to.f_82479_), sy = Mth.m_14139_(-1.0E-7, from.f_82480_, to.f_82480_), sz = Mth.m_14139_(-1.0E-7, from.f_82481_, to.f_82481_);
            int x = Mth.m_14107_(sx), y = Mth.m_14107_(sy), z = Mth.m_14107_(sz);
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, y, z);
            BlockHitResult hit = clipCell(ctx, pos);
            if (hit != null) return hit;
            double dx = ex - sx, dy = ey - sy, dz = ez - sz;
            int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
            double tdx = stepX == 0 ? Double.MAX_VALUE : stepX / dx, tdy = stepY == 0 ? Double.MAX_VALUE : stepY / dy, tdz = stepZ == 0 ? Double.MAX_VALUE : stepZ / dz;
            double tx = tdx * (stepX > 0 ? 1.0 - (sx - Math.floor(sx)) : sx - Math.floor(sx));
            double ty = tdy * (stepY > 0 ? 1.0 - (sy - Math.floor(sy)) : sy - Math.floor(sy));
            double tz = tdz * (stepZ > 0 ? 1.0 - (sz - Math.floor(sz)) : sz - Math.floor(sz));
            while (tx <= 1.0 || ty <= 1.0 || tz <= 1.0) {
                if (tx < ty) {
                    if (tx < tz) { x += stepX; tx += tdx; } else { z += stepZ; tz += tdz; }
                } else if (ty < tz) { y += stepY; ty += tdy; } else { z += stepZ; tz += tdz; }
                hit = clipCell(ctx, pos.m_122178_(x, y, z));
                if (hit != null) return hit;
            }
        }
        Vec3 back = from.m_82546_(to);
        return BlockHitResult.m_82426_(to, Direction.m_122366_(back.f_82479_, back.f_82480_, back.f_82481_), BlockPos.m_274446_(to));
    }

    private BlockHitResult clipCell(ClipContext ctx, BlockPos.MutableBlockPos cell) {
        BlockPos pos = cell.m_7949_();
        BlockState state = m_8055_(pos);
        FluidState fluid = m_6425_(pos);
        // Minecraft takes this shape from the context's block mode; here it is always the
        // collision shape.
        VoxelShape blockShape = state.m_60812_(this, pos); // the outline and visual shapes of the blocks here equal their collision shapes
        boolean fluidCounts = switch (ctx.fluid()) {
            case NONE -> false;
            case SOURCE_ONLY -> fluid.m_76170_();
            // WATER counts any fluid here, unlike Minecraft, which counts only fluids tagged as
            // water.
            case ANY, WATER -> !fluid.m_76178_();
        };
        VoxelShape fluidShape = !fluidCounts ? Shapes.m_83040_() : Shapes.m_83048_(0, 0, 0, 1,
                m_6425_(pos.m_7494_()).m_76152_() == fluid.m_76152_() ? 1.0 : fluid.m_76182_(), 1);
        BlockHitResult b = blockShape.m_83220_(ctx.m_45702_(), ctx.m_45693_(), pos), f = fluidShape.m_83220_(ctx.m_45702_(), ctx.m_45693_(), pos);
        double db = b == null ? Double.MAX_VALUE : ctx.m_45702_().m_82557_(b.m_82450_()), df = f == null ? Double.MAX_VALUE : ctx.m_45702_().m_82557_(f.m_82450_());
        return db <= df ? b : f;
    }
}
