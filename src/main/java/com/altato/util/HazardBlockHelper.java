package com.altato.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Tests for blocks that are dangerous to stand in.
 */
public final class HazardBlockHelper {

    private HazardBlockHelper() {}

    public static boolean isHazardBlock(Level level, BlockPos pos) {
        throw new UnsupportedOperationException("not written yet");
    }
}
