package com.altato.squad;

import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Threat contacts shared by one squad, with tombstones for contacts known to be dead.
 */
public class SquadThreatIntel {

    /** What the squad knows about one threat. */
    public static class ThreatKnowledge {
        public UUID threatEntityId;
        @Nullable
        public BlockPos lastKnownPosition;
        @Nullable
        public Vec3 lastVisibleHeadPoint;
        /** Game tick of the last report. */
        public long lastSeenTime;
        public float accuracy;
        public boolean isAlive = true;
        public boolean isHardTarget;
        public boolean isSuppressed;
        @Nullable
        public UUID suppressedBy;
        public final Set<UUID> suppressors = new HashSet<>();

        public ThreatKnowledge(UUID threatEntityId) {
            this.threatEntityId = threatEntityId;
        }
    }

    /** A position-only report; it neither revives a dead contact nor moves it. */
    public void reportThreatPosition(UUID reporterId, UUID threatId, BlockPos pos, float accuracy, ServerLevel level) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void reportThreat(UUID reporterId, LivingEntity threat, BlockPos pos, float accuracy) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void reportThreat(UUID reporterId, LivingEntity threat, BlockPos pos,
                             @Nullable Vec3 visibleHeadPoint, @Nullable Vec3 aimPoint, float accuracy) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Keeps the entry as a tombstone with isAlive false. */
    public void markThreatDead(UUID threatId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Optional<ThreatKnowledge> getThreat(UUID threatId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Collection<ThreatKnowledge> getAllThreats() {
        throw new UnsupportedOperationException("not written yet");
    }

    public CompoundTag toNBT() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static SquadThreatIntel fromNBT(CompoundTag tag) {
        throw new UnsupportedOperationException("not written yet");
    }
}
