package com.altato.combat.cover;

import com.altato.entity.MachineGunnerEntity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

/**
 * Evaluates machine-gun firing positions around a support anchor, directly or from a snapshot
 * that can be evaluated off the server thread.
 */
public final class FiringPositionFinder {

    private FiringPositionFinder() {}

    public record ProtectionDiagnostic(BlockPos position, FiringPosition.FiringPosture posture,
                                       boolean directionallyProtected) {}

    public record EvaluationReport(@Nullable FiringPosition selected,
                                   List<FiringPosition> candidates,
                                   List<ProtectionDiagnostic> protectionDiagnostics,
                                   int rejectedForProtection,
                                   int rejectedForAccess,
                                   int suppressionTargetCount,
                                   int coverTargetCount,
                                   int coverPositionsChecked,
                                   int pronePositionsChecked,
                                   int pathChecks) {}

    /** World data copied on the server thread; evaluating it touches no world state. */
    public record AsyncEvaluationSnapshot(BlockPos suppressionCenter, BlockPos supportAnchor,
                                          long generation, long gameTime, long seed) {}

    public record AsyncEvaluationResult(List<FiringPosition> candidates) {}

    public static EvaluationReport evaluate(MachineGunnerEntity gunner, BlockPos suppressionCenter, BlockPos supportAnchor) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static AsyncEvaluationSnapshot captureAsyncSnapshot(MachineGunnerEntity gunner, BlockPos suppressionCenter,
                                                               BlockPos supportAnchor, long generation, long gameTime, long seed) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static AsyncEvaluationResult evaluateAsyncSnapshot(AsyncEvaluationSnapshot snapshot) {
        throw new UnsupportedOperationException("not written yet");
    }
}
