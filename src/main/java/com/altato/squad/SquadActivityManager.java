package com.altato.squad;

import com.altato.entity.SoldierEntity;
import com.altato.ping.PingType;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/**
 * Active orders per owner and fire team, the shared command core and their sync to the owner.
 */
public final class SquadActivityManager {

    private SquadActivityManager() {}

    /** An active ATTACK order. dimension is the hash of the dimension id. */
    public record AttackActivityView(UUID ownerId, FireTeam fireTeam, long generation, BlockPos objective,
                                     int dimension, Set<UUID> recipientIds) {}

    public static void applyCommandCore(UUID ownerId, FireTeam scope, PingType type, BlockPos objective,
                                        int dimensionHash, List<SoldierEntity> recipients) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static List<AttackActivityView> snapshotAttackActivities() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Turns a finished ATTACK into HOLD. */
    public static void completeAttackToHold(UUID ownerId, FireTeam team, BlockPos objective) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void sync(ServerPlayer owner) {
        throw new UnsupportedOperationException("not written yet");
    }
}
