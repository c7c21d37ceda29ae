/*
 * Immutable value pairing a block position with a firing posture and protection score.
 */
package com.altato.combat.cover;

import net.minecraft.core.BlockPos;

/**
 * A candidate machine-gun firing position.
 */
public record FiringPosition(BlockPos position, FiringPosture posture, float protection) {

    public enum FiringPosture {
        OPEN_PRONE,
        COVER_PEEK
    }
}
