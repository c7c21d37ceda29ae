// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level;

import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface CollisionGetter extends BlockGetter {
    default List<VoxelShape> m_183134_(Entity p0, AABB p1) { throw new UnsupportedOperationException("not written yet"); } // getEntityCollisions(Entity, AABB)
    default boolean m_45756_(Entity p0, AABB p1) { throw new UnsupportedOperationException("not written yet"); } // noCollision(Entity, AABB)
    default boolean m_45772_(AABB p0) { throw new UnsupportedOperationException("not written yet"); } // noCollision(AABB)
    default WorldBorder m_6857_() { throw new UnsupportedOperationException("not written yet"); } // getWorldBorder
    default BlockGetter m_7925_(int p0, int p1) { throw new UnsupportedOperationException("not written yet"); } // getChunkForCollisions(int,int)
}
