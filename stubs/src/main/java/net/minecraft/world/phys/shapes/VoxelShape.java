// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.phys.shapes;

import com.mojang.math.Axis;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public abstract class VoxelShape {
    public VoxelShape() { }
    public AABB m_83215_() { throw new UnsupportedOperationException("not written yet"); } // bounds
    public boolean m_83281_() { throw new UnsupportedOperationException("not written yet"); } // isEmpty
    public double m_83297_(Direction.Axis p0) { throw new UnsupportedOperationException("not written yet"); } // max(Direction.Axis)
}
