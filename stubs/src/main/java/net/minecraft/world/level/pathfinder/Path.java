// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Path {
    public Path() { }
    public Path(List<Node> p0, BlockPos p1, boolean p2) { }
    public void m_77374_() { throw new UnsupportedOperationException("not written yet"); } // advance
    public Node m_77375_(int p0) { throw new UnsupportedOperationException("not written yet"); } // getNode
    public void m_77377_(int p0, Node p1) { throw new UnsupportedOperationException("not written yet"); } // replaceNode
    public Vec3 m_77380_(Entity p0) { throw new UnsupportedOperationException("not written yet"); } // getNextEntityPos
    public Vec3 m_77382_(Entity p0, int p1) { throw new UnsupportedOperationException("not written yet"); } // getEntityPosAtNode
    public boolean m_77385_(Path p0) { throw new UnsupportedOperationException("not written yet"); } // sameAs
    public boolean m_77387_() { throw new UnsupportedOperationException("not written yet"); } // notStarted
    public void m_77388_(int p0) { throw new UnsupportedOperationException("not written yet"); } // truncateNodes
    public boolean m_77392_() { throw new UnsupportedOperationException("not written yet"); } // isDone
    public void m_77393_(int p0) { throw new UnsupportedOperationException("not written yet"); } // setNextNodeIndex
    public Node m_77395_() { throw new UnsupportedOperationException("not written yet"); } // getEndNode
    public BlockPos m_77396_(int p0) { throw new UnsupportedOperationException("not written yet"); } // getNodePos
    public int m_77398_() { throw new UnsupportedOperationException("not written yet"); } // getNodeCount
    public int m_77399_() { throw new UnsupportedOperationException("not written yet"); } // getNextNodeIndex
    public BlockPos m_77400_() { throw new UnsupportedOperationException("not written yet"); } // getNextNodePos
    public Node m_77401_() { throw new UnsupportedOperationException("not written yet"); } // getNextNode
    public Node m_77402_() { throw new UnsupportedOperationException("not written yet"); } // getPreviousNode
    public boolean m_77403_() { throw new UnsupportedOperationException("not written yet"); } // canReach
    public BlockPos m_77406_() { throw new UnsupportedOperationException("not written yet"); } // getTarget
    public float m_77407_() { throw new UnsupportedOperationException("not written yet"); } // getDistToTarget
}
