package com.altato.compat;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Soft dependency on Valkyrien Skies 2, reached by reflection.
 */
public final class VS2Compat {

    private VS2Compat() {}

    /** True for destinations on or inside a ship-managed position. */
    public static boolean shouldRejectNavigation(Level level, BlockPos pos) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** The ship managing the position, or null (always null without the mod). */
    @Nullable
    public static Object getShipObjectAtBlockPos(Level level, BlockPos pos) {
        throw new UnsupportedOperationException("not written yet");
    }
}
