// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0); // ZERO

    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(Vec3i v) { this(v.m_123341_(), v.m_123342_(), v.m_123343_()); }

    // Packed long: 26 bits x, 26 bits z, 12 bits y (x << 38 | z << 12 | y), as the game.
    public static long m_121882_(int x, int y, int z) { return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL; } // asLong
    public static int m_121983_(long l) { return (int) (l >> 38); } // getX(long)
    public static int m_122008_(long l) { return (int) (l << 52 >> 52); } // getY(long)
    public static int m_122015_(long l) { return (int) (l << 26 >> 38); } // getZ(long)
    public static BlockPos m_122022_(long l) { return new BlockPos(m_121983_(l), m_122008_(l), m_122015_(l)); } // of(long)
    public long m_121878_() { return m_121882_(m_123341_(), m_123342_(), m_123343_()); } // asLong

    public static BlockPos m_274561_(double x, double y, double z) { return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z)); } // containing
    public static BlockPos m_274446_(Vec3 v) { return m_274561_(v.f_82479_, v.f_82480_, v.f_82481_); } // containing(Position)
    public Vec3 m_252807_() { return Vec3.m_82512_(this); } // getCenter

    public BlockPos m_7918_(int x, int y, int z) { // offset
        return x == 0 && y == 0 && z == 0 ? m_7949_() : new BlockPos(m_123341_() + x, m_123342_() + y, m_123343_() + z);
    }
    public BlockPos m_121996_(Vec3i v) { return m_7918_(-v.m_123341_(), -v.m_123342_(), -v.m_123343_()); } // subtract
    public BlockPos m_5484_(Direction d, int n) { return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); } // relative
    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); } // relative
    public BlockPos m_7494_() { return m_121945_(Direction.UP); } // above
    public BlockPos m_7495_() { return m_121945_(Direction.DOWN); } // below
    public BlockPos m_7949_() { return this; } // immutable

    /** betweenClosed: every position in the box, x fastest then y then z, through one reused MutableBlockPos (as the game). */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.m_123341_(), b.m_123341_()), y0 = Math.min(a.m_123342_(), b.m_123342_()), z0 = Math.min(a.m_123343_(), b.m_123343_());
        int sx = Math.max(a.m_123341_(), b.m_123341_()) - x0 + 1, sy = Math.max(a.m_123342_(), b.m_123342_()) - y0 + 1;
        int count = sx * sy * (Math.max(a.m_123343_(), b.m_123343_()) - z0 + 1);
        return () -> new Iterator<>() {
            private final MutableBlockPos cursor = new MutableBlockPos();
            private int index;

            public boolean hasNext() { return index < count; }

            public BlockPos next() {
                if (index >= count) throw new NoSuchElementException();
                int i = index++;
                return cursor.m_122178_(x0 + i % sx, y0 + i / sx % sy, z0 + i / sx / sy);
            }
        };
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }
        public BlockPos.MutableBlockPos m_122178_(int x, int y, int z) { m_142451_(x); m_142448_(y); m_142443_(z); return this; } // set
        public BlockPos.MutableBlockPos m_122190_(Vec3i v) { return m_122178_(v.m_123341_(), v.m_123342_(), v.m_123343_()); } // set
        public BlockPos.MutableBlockPos m_122184_(int x, int y, int z) { return m_122178_(m_123341_() + x, m_123342_() + y, m_123343_() + z); } // move
        public BlockPos.MutableBlockPos m_122173_(Direction d) { return m_122184_(d.m_122429_(), d.m_122430_(), d.m_122431_()); } // move
        @Override
        public BlockPos m_7949_() { return new BlockPos(this); } // immutable
    }
}
