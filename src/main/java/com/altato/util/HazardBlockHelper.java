package com.altato.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Tests for blocks that are dangerous to stand in.
 */
public final class HazardBlockHelper {

    private HazardBlockHelper() {}

    /** Burning, damaging or trapping blocks: fire, lava, magma, campfires, cactus, berry bushes, wither roses, powder snow. */
    public static boolean isHazardBlock(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_) || state.m_60713_(Blocks.f_49991_)
                || state.m_60713_(Blocks.f_50450_) || state.m_60713_(Blocks.f_50683_) || state.m_60713_(Blocks.f_50684_)
                || state.m_60713_(Blocks.f_50128_) || state.m_60713_(Blocks.f_50685_) || state.m_60713_(Blocks.f_50070_)
                || state.m_60713_(Blocks.f_152499_);
    }
}
