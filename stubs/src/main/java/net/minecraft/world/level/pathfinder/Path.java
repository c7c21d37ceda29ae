// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A found route: its nodes, the index of the next node to walk to, the target and whether the route reaches it. */
public class Path {
    private final List<Node> nodes;
    private int nextNodeIndex;
    private final BlockPos target;
    private final float distToTarget;
    private final boolean reached;

    public Path() { this(new ArrayList<>(), BlockPos.f_121853_, false); }
    public Path(List<Node> p0, BlockPos p1, boolean p2) {
        this.nodes = new ArrayList<>(p0);
        this.target = p1;
        this.reached = p2;
        this.distToTarget = this.nodes.isEmpty() ? Float.MAX_VALUE : this.nodes.get(this.nodes.size() - 1).m_77306_(p1);
    }
    public void m_77374_() { this.nextNodeIndex++; } // advance
    public Node m_77375_(int p0) { return this.nodes.get(p0); } // getNode
    public void m_77377_(int p0, Node p1) { this.nodes.set(p0, p1); } // replaceNode
    public Vec3 m_77380_(Entity p0) { return m_77382_(p0, this.nextNodeIndex); } // getNextEntityPos
    /** getEntityPosAtNode: the node's bottom centre (for a mob at most one block wide). */
    public Vec3 m_77382_(Entity p0, int p1) {
        Node node = this.nodes.get(p1);
        double half = (int) (p0.m_20191_().m_82362_() + 1.0) * 0.5;
        return new Vec3(node.f_77271_ + half, node.f_77272_, node.f_77273_ + half);
    }
    public boolean m_77385_(Path p0) { // sameAs: the same cells in the same order
        if (p0 == null || p0.m_77398_() != this.nodes.size()) return false;
        for (int i = 0; i < this.nodes.size(); i++) {
            Node a = this.nodes.get(i), b = p0.m_77375_(i);
            if (a.f_77271_ != b.f_77271_ || a.f_77272_ != b.f_77272_ || a.f_77273_ != b.f_77273_) return false;
        }
        return true;
    }
    public boolean m_77387_() { return this.nextNodeIndex <= 0; } // notStarted
    public void m_77388_(int p0) { if (this.nodes.size() > p0) this.nodes.subList(p0, this.nodes.size()).clear(); } // truncateNodes
    public boolean m_77392_() { return this.nextNodeIndex >= this.nodes.size(); } // isDone
    public void m_77393_(int p0) { this.nextNodeIndex = p0; } // setNextNodeIndex
    public Node m_77395_() { return this.nodes.isEmpty() ? null : this.nodes.get(this.nodes.size() - 1); } // getEndNode
    public BlockPos m_77396_(int p0) { return this.nodes.get(p0).m_77288_(); } // getNodePos
    public int m_77398_() { return this.nodes.size(); } // getNodeCount
    public int m_77399_() { return this.nextNodeIndex; } // getNextNodeIndex
    public BlockPos m_77400_() { return this.nodes.get(this.nextNodeIndex).m_77288_(); } // getNextNodePos
    public Node m_77401_() { return this.nodes.get(this.nextNodeIndex); } // getNextNode
    public Node m_77402_() { return this.nextNodeIndex > 0 ? this.nodes.get(this.nextNodeIndex - 1) : null; } // getPreviousNode
    public boolean m_77403_() { return this.reached; } // canReach
    public BlockPos m_77406_() { return this.target; } // getTarget
    public float m_77407_() { return this.distToTarget; } // getDistToTarget
    @Override public String toString() { return "Path(length=" + this.nodes.size() + ")"; }
}
