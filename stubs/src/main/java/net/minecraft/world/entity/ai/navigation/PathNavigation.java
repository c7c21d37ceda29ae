// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.pathfinder.Path;

public abstract class PathNavigation {
    public PathNavigation() { }
    public void m_26517_(double p0) { throw new UnsupportedOperationException("not written yet"); } // setSpeedModifier
    public boolean m_26519_(double p0, double p1, double p2, double p3) { throw new UnsupportedOperationException("not written yet"); } // moveTo(x,y,z,speed)
    public boolean m_26536_(Path p0, double p1) { throw new UnsupportedOperationException("not written yet"); } // moveTo(Path, speed)
    public void m_26569_() { throw new UnsupportedOperationException("not written yet"); } // recomputePath? (not certain)
    public Path m_26570_() { throw new UnsupportedOperationException("not written yet"); } // getPath
    public boolean m_26571_() { throw new UnsupportedOperationException("not written yet"); } // isDone
    public void m_26573_() { throw new UnsupportedOperationException("not written yet"); } // stop
    public void m_7638_() { throw new UnsupportedOperationException("not written yet"); } // tick
    public Path m_7864_(BlockPos p0, int p1) { throw new UnsupportedOperationException("not written yet"); } // createPath(BlockPos, int accuracy)
}
