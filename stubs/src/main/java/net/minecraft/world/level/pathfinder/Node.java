// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

public class Node {
    public int f_77271_; // x
    public int f_77272_; // y
    public int f_77273_; // z
    public Node() { }
    public Node(Object p0, Object p1, Object p2) { }
    public Node(int p0, double p1, int p2) { }
    public Node(int p0, int p1, int p2) { }
    public BlockPos m_77288_() { throw new UnsupportedOperationException("not written yet"); } // asBlockPos
}
