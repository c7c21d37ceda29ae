// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int f_45578_; // x
    public final int f_45579_; // z

    public ChunkPos(int x, int z) { f_45578_ = x; f_45579_ = z; }
    public ChunkPos(BlockPos p) { this(p.m_123341_() >> 4, p.m_123343_() >> 4); }
    public ChunkPos(long l) { this((int) l, (int) (l >> 32)); }

    public static long m_45589_(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; } // asLong
    public long m_45588_() { return m_45589_(f_45578_, f_45579_); } // toLong
    public int m_45604_() { return f_45578_ << 4; } // getMinBlockX
    public int m_45605_() { return f_45579_ << 4; } // getMinBlockZ

    @Override
    public boolean equals(Object o) { return this == o || o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_; }

    @Override
    public int hashCode() { return (1664525 * f_45578_ + 1013904223) ^ (1664525 * (f_45579_ ^ -559038737) + 1013904223); }

    @Override
    public String toString() { return "[" + f_45578_ + ", " + f_45579_ + "]"; }
}
