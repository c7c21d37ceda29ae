package com.altato.combat.cover;

import com.altato.entity.SoldierEntity;

import java.util.Collection;

import net.minecraft.core.BlockPos;

/**
 * Claims of cover blocks by soldiers. Several soldiers may share one block on different slots.
 */
public final class CoverReservationManager {

    private CoverReservationManager() {}

    public static boolean reserve(BlockPos pos, SoldierEntity soldier) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void release(BlockPos pos, SoldierEntity soldier) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void releaseAll(SoldierEntity soldier) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void clear() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static int getReservationCount(BlockPos pos) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Collection<BlockPos> getReservedPositions() {
        throw new UnsupportedOperationException("not written yet");
    }
}
