// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new Boxes(List.of());
    private static final VoxelShape BLOCK = new Boxes(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() { }

    public static VoxelShape m_83040_() { return EMPTY; } // empty
    public static VoxelShape m_83144_() { return BLOCK; } // block
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) { return m_83064_(new AABB(x1, y1, z1, x2, y2, z2)); } // box
    public static VoxelShape m_83064_(AABB box) { return new Boxes(List.of(box)); } // create

    /** collide: the movement along axis left after every shape has had its say. */
    public static double m_193135_(Direction.Axis axis, AABB box, Iterable<VoxelShape> shapes, double dist) {
        for (VoxelShape s : shapes) {
            if (Math.abs(dist) < 1.0E-7) return 0.0;
            dist = s.m_83259_(axis, box, dist);
        }
        return dist;
    }

    static final class Boxes extends VoxelShape {
        Boxes(List<AABB> boxes) { super(boxes); }
    }
}
