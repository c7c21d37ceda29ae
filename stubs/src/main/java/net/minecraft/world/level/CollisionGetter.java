// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface CollisionGetter extends BlockGetter {
    WorldBorder m_6857_(); // getWorldBorder
    BlockGetter m_7925_(int p0, int p1); // getChunkForCollisions(int,int)

    /** getEntityCollisions(Entity, AABB): shapes of solid entities (boats, shulkers); no entity of this host is one. */
    default List<VoxelShape> m_183134_(Entity p0, AABB p1) { return List.of(); }

    /** getBlockCollisions(Entity, AABB): the block collision shapes, in world coordinates, that overlap the box. */
    default Iterable<VoxelShape> m_186434_(Entity entity, AABB box) {
        List<VoxelShape> out = new ArrayList<>();
        int x0 = Mth.m_14107_(box.f_82288_ - 1.0E-7), x1 = Mth.m_14107_(box.f_82291_ + 1.0E-7);
        int y0 = Math.max(Mth.m_14107_(box.f_82289_ - 1.0E-7), m_141937_()), y1 = Math.min(Mth.m_14107_(box.f_82292_ + 1.0E-7), m_151558_() - 1);
        int z0 = Mth.m_14107_(box.f_82290_ - 1.0E-7), z1 = Mth.m_14107_(box.f_82293_ + 1.0E-7);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                BlockGetter chunk = m_7925_(x >> 4, z >> 4);
                if (chunk == null) continue;
                for (int y = y0; y <= y1; y++) {
                    VoxelShape shape = chunk.m_8055_(pos.m_122178_(x, y, z)).m_60812_(chunk, pos);
                    if (shape.m_83281_()) continue;
                    VoxelShape moved = shape.m_83216_(x, y, z);
                    for (AABB b : moved.m_83299_()) {
                        if (b.m_82381_(box)) { out.add(moved); break; }
                    }
                }
            }
        }
        return out;
    }

    default boolean m_45756_(Entity p0, AABB p1) { // noCollision(Entity, AABB)
        if (m_186434_(p0, p1).iterator().hasNext()) return false;
        for (VoxelShape s : m_183134_(p0, p1)) for (AABB b : s.m_83299_()) if (b.m_82381_(p1)) return false;
        return true;
    }
    default boolean m_45772_(AABB p0) { return m_45756_(null, p0); } // noCollision(AABB)
}
