package com.altato.entity.ai;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

/**
 * Common view of a soldier's cover and tactics goal (rifleman, machine gunner or support).
 */
public interface CoverGoalController {

    /** True while the soldier is in the advancing stage of an ATTACK clearing. */
    boolean isClearingAdvancing();

    /** True while the goal handles the cover relocation of the GO_TO with this generation. */
    boolean isHandlingGoToRelocation(int pingMoveGeneration);

    /** The spot chosen for a prone defensive posture when no cover exists, or null. */
    @Nullable
    BlockPos getProneDefensivePosition();
}
