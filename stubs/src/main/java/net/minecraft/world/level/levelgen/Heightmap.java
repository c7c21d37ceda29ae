// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    private static final Predicate<BlockState> NOT_AIR = s -> !s.m_60795_();
    private static final Predicate<BlockState> MATERIAL_MOTION_BLOCKING = s -> !s.m_60812_(null, null).m_83281_();
    private static final Predicate<BlockState> MOTION_BLOCKING = s -> MATERIAL_MOTION_BLOCKING.test(s) || !s.m_60819_().m_76178_();

    public Heightmap() { }
    public static enum Types {
        MOTION_BLOCKING(Heightmap.MOTION_BLOCKING), MOTION_BLOCKING_NO_LEAVES(s -> Heightmap.MOTION_BLOCKING.test(s) && !s.m_60713_(Blocks.f_50050_)),
        OCEAN_FLOOR(MATERIAL_MOTION_BLOCKING), OCEAN_FLOOR_WG(MATERIAL_MOTION_BLOCKING), WORLD_SURFACE(NOT_AIR), WORLD_SURFACE_WG(NOT_AIR);

        private final Predicate<BlockState> isOpaque;
        Types(Predicate<BlockState> isOpaque) { this.isOpaque = isOpaque; }
        public Predicate<BlockState> m_64299_() { return isOpaque; } // isOpaque: the states this heightmap counts
    }
}
