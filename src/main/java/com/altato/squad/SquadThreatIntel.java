package com.altato.squad;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Threat contacts shared by one squad, with tombstones for contacts known to be dead.
 */
public class SquadThreatIntel {
    /** A dead contact is forgotten this many ticks after it was last seen. */
    private static final long DEAD_CONTACT_TICKS = 100L;
    /** A live contact is forgotten this many ticks after it was last seen. */
    private static final long LIVE_CONTACT_TICKS = 600L;

    private final Map<UUID, ThreatKnowledge> threats = new LinkedHashMap<>();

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
        /** Known only from position reports; a sighting of an entity at its block takes its place. */
        public boolean positionOnly;
        @Nullable
        public UUID suppressedBy;
        public final Set<UUID> suppressors = new HashSet<>();

        public ThreatKnowledge(UUID threatEntityId) {
            this.threatEntityId = threatEntityId;
        }
    }

    /** A position-only report; it neither revives a dead contact nor moves it. */
    public void reportThreatPosition(UUID reporterId, UUID threatId, BlockPos pos, float accuracy, ServerLevel level) {
        ThreatKnowledge known = threats.get(threatId);
        if (known != null && !known.isAlive) return;
        // A report on the block of a sighted entity is that entity, not a second threat.
        for (ThreatKnowledge other : threats.values()) {
            if (other != known && other.isAlive && !other.positionOnly && pos.equals(other.lastKnownPosition)) {
                threats.remove(threatId);
                other.lastSeenTime = Math.max(other.lastSeenTime, level.m_46467_());
                return;
            }
        }
        if (known == null) {
            threats.put(threatId, known = new ThreatKnowledge(threatId));
            known.positionOnly = true;
        }
        update(known, pos, null, accuracy, level.m_46467_());
    }

    public void reportThreat(UUID reporterId, LivingEntity threat, BlockPos pos, float accuracy) {
        reportThreat(reporterId, threat, pos, null, null, accuracy);
    }

    /**
     * A sighting of the entity itself. It revives a tombstone only for a valid sighting, and a
     * revived contact starts without its old suppression and hard-target state. The aim point is
     * where the reporter aimed; the squad keeps only the visible head point.
     */
    public void reportThreat(UUID reporterId, LivingEntity threat, BlockPos pos,
                             @Nullable Vec3 visibleHeadPoint, @Nullable Vec3 aimPoint, float accuracy) {
        // Dead entities and players out of play (creative, spectator) are not sightings at all.
        if (!isValidSighting(threat)) return;
        UUID threatId = threat.m_20148_();
        ThreatKnowledge known = threats.get(threatId);
        if (known == null) {
            threats.put(threatId, known = new ThreatKnowledge(threatId));
        } else if (!known.isAlive) {
            known.isAlive = true;
            known.isSuppressed = false;
            known.suppressedBy = null;
            known.suppressors.clear();
            known.isHardTarget = false;
        }
        known.positionOnly = false;
        update(known, pos, visibleHeadPoint, accuracy, threat.m_9236_().m_46467_());
        // Position-only contacts on the same block were this entity.
        BlockPos at = known.lastKnownPosition;
        threats.values().removeIf(other -> other.positionOnly && other.isAlive && at.equals(other.lastKnownPosition));
    }

    /** Keeps the entry as a tombstone with isAlive false. Unknown ids are ignored. */
    public void markThreatDead(UUID threatId) {
        ThreatKnowledge known = threats.get(threatId);
        if (known != null) known.isAlive = false;
    }

    public Optional<ThreatKnowledge> getThreat(UUID threatId) {
        return Optional.ofNullable(threats.get(threatId));
    }

    public Collection<ThreatKnowledge> getAllThreats() {
        return Collections.unmodifiableCollection(threats.values());
    }

    /**
     * Forgets dead contacts last seen more than 100 ticks ago and live ones last seen more than
     * 600 ticks ago. Returns whether anything was removed.
     */
    public boolean cleanup(long gameTime) {
        return threats.values().removeIf(known ->
                gameTime - known.lastSeenTime > (known.isAlive ? LIVE_CONTACT_TICKS : DEAD_CONTACT_TICKS));
    }

    private static boolean isValidSighting(LivingEntity threat) {
        if (!threat.m_6084_() || threat.m_21223_() <= 0.0f) return false;
        // Abilities.instabuild is the creative flag, as CreativeCommandStickItem reads it.
        return !(threat instanceof Player player) || !(player.m_5833_() || player.m_150110_().f_35937_);
    }

    private static void update(ThreatKnowledge known, BlockPos pos, @Nullable Vec3 headPoint, float accuracy, long gameTime) {
        BlockPos immutable = pos.m_7949_();
        // A head point seen at another position no longer tells where the head is.
        if (headPoint != null) known.lastVisibleHeadPoint = headPoint;
        else if (!immutable.equals(known.lastKnownPosition)) known.lastVisibleHeadPoint = null;
        known.lastKnownPosition = immutable;
        known.lastSeenTime = gameTime;
        known.accuracy = accuracy;
    }

    public CompoundTag toNBT() {
        ListTag list = new ListTag();
        for (ThreatKnowledge known : threats.values()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Id", known.threatEntityId);
            if (known.lastKnownPosition != null) entry.m_128356_("Pos", known.lastKnownPosition.m_121878_());
            if (known.lastVisibleHeadPoint != null) {
                entry.m_128347_("HeadX", known.lastVisibleHeadPoint.f_82479_);
                entry.m_128347_("HeadY", known.lastVisibleHeadPoint.f_82480_);
                entry.m_128347_("HeadZ", known.lastVisibleHeadPoint.f_82481_);
            }
            entry.m_128356_("Seen", known.lastSeenTime);
            entry.m_128350_("Accuracy", known.accuracy);
            entry.m_128379_("Alive", known.isAlive);
            entry.m_128379_("Hard", known.isHardTarget);
            entry.m_128379_("Suppressed", known.isSuppressed);
            entry.m_128379_("PositionOnly", known.positionOnly);
            if (known.suppressedBy != null) entry.m_128362_("SuppressedBy", known.suppressedBy);
            ListTag suppressors = new ListTag();
            for (UUID id : known.suppressors) {
                CompoundTag suppressor = new CompoundTag();
                suppressor.m_128362_("Id", id);
                suppressors.add(suppressor);
            }
            entry.m_128365_("Suppressors", suppressors);
            list.add(entry);
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Threats", list);
        return tag;
    }

    /** Entries without an id are skipped. */
    public static SquadThreatIntel fromNBT(CompoundTag tag) {
        SquadThreatIntel intel = new SquadThreatIntel();
        ListTag list = tag.m_128437_("Threats", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (!entry.m_128403_("Id")) continue;
            ThreatKnowledge known = new ThreatKnowledge(entry.m_128342_("Id"));
            if (entry.m_128425_("Pos", 4)) known.lastKnownPosition = BlockPos.m_122022_(entry.m_128454_("Pos"));
            if (entry.m_128425_("HeadX", 6)) {
                known.lastVisibleHeadPoint = new Vec3(entry.m_128459_("HeadX"), entry.m_128459_("HeadY"), entry.m_128459_("HeadZ"));
            }
            known.lastSeenTime = entry.m_128454_("Seen");
            known.accuracy = entry.m_128457_("Accuracy");
            known.isAlive = entry.m_128471_("Alive");
            known.isHardTarget = entry.m_128471_("Hard");
            known.isSuppressed = entry.m_128471_("Suppressed");
            known.positionOnly = entry.m_128471_("PositionOnly");
            if (entry.m_128403_("SuppressedBy")) known.suppressedBy = entry.m_128342_("SuppressedBy");
            ListTag suppressors = entry.m_128437_("Suppressors", 10);
            for (int j = 0; j < suppressors.size(); j++) {
                if (suppressors.m_128728_(j).m_128403_("Id")) known.suppressors.add(suppressors.m_128728_(j).m_128342_("Id"));
            }
            intel.threats.put(known.threatEntityId, known);
        }
        return intel;
    }
}
