package com.altato.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/**
 * Map colour lookups for block states.
 */
public final class VanillaMapColors {

    private VanillaMapColors() {}

    /**
     * Surface sampling: a block holding a fluid whose top face is not sturdy
     * is coloured by the fluid's block state instead.
     */
    public static int surfaceRgb(BlockState state, BlockGetter level, BlockPos pos) {
        // A block with no fluid, or with a sturdy top face, keeps its own colour.
        if (!state.m_60819_().m_76178_() && !state.m_60783_(level, pos, Direction.UP)) {
            state = state.m_60819_().m_76188_();
        }
        // The fluid's state is still sampled at the original position.
        return blockRgb(state, level, pos);
    }

    /**
     * Returns the map colour value of the state, or 0 when it has no map colour.
     */
    public static int blockRgb(BlockState state, BlockGetter level, BlockPos pos) {
        MapColor mapColor = state.m_284242_(level, pos);
        // A null colour and the excluded constant both give 0.
        return mapColor != null && mapColor != MapColor.f_283808_ ? mapColor.f_283871_ : 0;
    }
}
