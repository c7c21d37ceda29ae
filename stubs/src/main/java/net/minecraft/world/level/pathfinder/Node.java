// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** A path cell (the block the feet stand in) with the path finder's costs. Equal when x, y, z are. */
public class Node {
    public final int f_77271_; // x
    public final int f_77272_; // y
    public final int f_77273_; // z
    public float f_77275_; // g: cost from the start
    public float f_77276_; // h: estimate to the nearest target
    public float f_77277_; // f = g + h
    public Node f_77278_; // cameFrom
    public boolean f_77279_; // closed
    public float f_77280_; // walkedDistance
    public float f_77281_; // costMalus
    public BlockPathTypes f_77282_ = BlockPathTypes.BLOCKED; // type

    public Node(int p0, int p1, int p2) { this.f_77271_ = p0; this.f_77272_ = p1; this.f_77273_ = p2; }
    public Node(int p0, double p1, int p2) { this(p0, Mth.m_14107_(p1), p2); }
    public Node(Object p0, Object p1, Object p2) { this(Mth.m_14107_(((Number) p0).doubleValue()), Mth.m_14107_(((Number) p1).doubleValue()), Mth.m_14107_(((Number) p2).doubleValue())); }

    public BlockPos m_77288_() { return new BlockPos(this.f_77271_, this.f_77272_, this.f_77273_); } // asBlockPos
    public Vec3 m_164701_() { return new Vec3(this.f_77271_, this.f_77272_, this.f_77273_); } // asVec3
    public float m_77293_(Node o) { return (float) Math.sqrt(m_77299_(o)); } // distanceTo(Node)
    public float m_164697_(BlockPos p) { return (float) Math.sqrt(m_164702_(p)); } // distanceTo(BlockPos)
    public float m_77299_(Node o) { return sq(o.f_77271_ - f_77271_, o.f_77272_ - f_77272_, o.f_77273_ - f_77273_); } // distanceToSqr(Node)
    public float m_164702_(BlockPos p) { return sq(p.m_123341_() - f_77271_, p.m_123342_() - f_77272_, p.m_123343_() - f_77273_); } // distanceToSqr(BlockPos)
    public float m_77304_(Node o) { return Math.abs(o.f_77271_ - f_77271_) + Math.abs(o.f_77272_ - f_77272_) + Math.abs(o.f_77273_ - f_77273_); } // distanceManhattan(Node)
    public float m_77306_(BlockPos p) { return Math.abs(p.m_123341_() - f_77271_) + Math.abs(p.m_123342_() - f_77272_) + Math.abs(p.m_123343_() - f_77273_); } // distanceManhattan(BlockPos)
    private static float sq(float dx, float dy, float dz) { return dx * dx + dy * dy + dz * dz; }

    @Override public boolean equals(Object o) { return o instanceof Node n && n.f_77271_ == f_77271_ && n.f_77272_ == f_77272_ && n.f_77273_ == f_77273_; }
    @Override public int hashCode() { return (f_77271_ * 31 + f_77272_) * 31 + f_77273_; }
    @Override public String toString() { return "Node{x=" + f_77271_ + ", y=" + f_77272_ + ", z=" + f_77273_ + "}"; }
}
