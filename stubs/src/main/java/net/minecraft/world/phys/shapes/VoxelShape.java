// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A shape as a list of boxes (block-local for block shapes, world coordinates once moved). */
public abstract class VoxelShape {
    private final List<AABB> boxes;

    protected VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean m_83281_() { return boxes.isEmpty(); } // isEmpty
    public List<AABB> m_83299_() { return boxes; } // toAabbs
    public double m_83288_(Direction.Axis a) { // min(Direction.Axis)
        double m = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) m = Math.min(m, b.m_82340_(a));
        return m;
    }
    public double m_83297_(Direction.Axis a) { // max(Direction.Axis)
        double m = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) m = Math.max(m, b.m_82374_(a));
        return m;
    }
    public AABB m_83215_() { // bounds
        if (m_83281_()) throw new UnsupportedOperationException("No bounds for empty shape");
        return new AABB(m_83288_(Direction.Axis.X), m_83288_(Direction.Axis.Y), m_83288_(Direction.Axis.Z),
                m_83297_(Direction.Axis.X), m_83297_(Direction.Axis.Y), m_83297_(Direction.Axis.Z));
    }
    public VoxelShape m_83216_(double x, double y, double z) { // move
        return m_83281_() ? this : new Shapes.Boxes(boxes.stream().map(b -> b.m_82386_(x, y, z)).toList());
    }

    /** collide: how far box may move along axis (up to dist) before touching this shape. */
    public double m_83259_(Direction.Axis axis, AABB box, double dist) {
        if (Math.abs(dist) < 1.0E-7) return 0.0;
        for (AABB b : boxes) {
            boolean overlaps = true;
            for (Direction.Axis o : Direction.Axis.values()) {
                if (o != axis && !(box.m_82340_(o) + 1.0E-7 < b.m_82374_(o) && b.m_82340_(o) < box.m_82374_(o) - 1.0E-7)) overlaps = false;
            }
            if (!overlaps) continue;
            if (dist > 0 && b.m_82340_(axis) >= box.m_82374_(axis) - 1.0E-7) dist = Math.min(dist, b.m_82340_(axis) - box.m_82374_(axis));
            else if (dist < 0 && b.m_82374_(axis) <= box.m_82340_(axis) + 1.0E-7) dist = Math.max(dist, b.m_82374_(axis) - box.m_82340_(axis));
        }
        return dist;
    }

    /** clip: the ray from..to against this block shape placed at pos; null when it misses. */
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        if (m_83281_()) return null;
        Vec3 d = to.m_82546_(from);
        if (d.m_82556_() < 1.0E-7) return null;
        Vec3 start = from.m_82549_(d.m_82490_(0.001));
        for (AABB b : boxes) { // a ray starting inside the shape hits at once
            if (b.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).m_82390_(start)) {
                return new BlockHitResult(start, Direction.m_122366_(d.f_82479_, d.f_82480_, d.f_82481_).m_122424_(), pos, true);
            }
        }
        double[] t = {1.0};
        Direction face = null;
        for (AABB b : boxes) face = AABB.m_82325_(b.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), from, t, face, d.f_82479_, d.f_82480_, d.f_82481_);
        return face == null ? null : new BlockHitResult(from.m_82520_(t[0] * d.f_82479_, t[0] * d.f_82480_, t[0] * d.f_82481_), face, pos, false);
    }

    @Override
    public String toString() { return "VoxelShape" + boxes; }
}
