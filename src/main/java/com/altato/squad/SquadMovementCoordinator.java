package com.altato.squad;

import com.altato.AltaToConfig;
import com.altato.entity.SoldierEntity;
import com.altato.entity.SoldierRole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Fire-and-movement execution layer for squad bounds.
 *
 * While a fire team advances, one member is picked as the bounder and the rest of the team overwatches.
 * The bounder waits until at least one teammate lands a shot inside the coverage window, or until the
 * coverage wait times out. A bound ends when the bounder is gone, stops advancing or runs past the
 * maximum bound time, after which a fresh bound may be started.
 */
public final class SquadMovementCoordinator {

    private static final class Bound {
        UUID bounderId;
        long startedTick;
        long lastScanTick;
    }

    /** One active bound per fire team, keyed by owner + team id. */
    private static final Map<UUID, Bound> BOUNDS = new HashMap<>();
    /** Last successful-shot tick per soldier. */
    private static final Map<UUID, Long> SHOT_TICKS = new HashMap<>();
    /** Last bounder per team so the bounder role rotates between bounds. */
    private static final Map<UUID, UUID> LAST_BOUNDERS = new HashMap<>();

    private SquadMovementCoordinator() {
    }

    /** Records a successful shot from {@code shooter}. */
    public static void noteShot(SoldierEntity shooter) {
        MinecraftServer server = shooter.m_20194_();
        if (server == null) {
            return;
        }
        // Only the latest shot per soldier is kept; earlier ticks are overwritten.
        SHOT_TICKS.put(shooter.m_20148_(), (long) server.m_129921_());
    }

    public static Long lastSuccessfulShotTick(SoldierEntity soldier) {
        return SHOT_TICKS.get(soldier.m_20148_());
    }

    public static boolean isOverwatching(SoldierEntity soldier) {
        if (!AltaToConfig.isSquadBoundingEnabled()) {
            return false;
        }
        Bound bound = boundFor(soldier);
        return bound != null && !soldier.m_20148_().equals(bound.bounderId);
    }

    public static boolean isBounder(SoldierEntity soldier) {
        if (!AltaToConfig.isSquadBoundingEnabled()) {
            return false;
        }
        Bound bound = boundFor(soldier);
        return bound != null && soldier.m_20148_().equals(bound.bounderId);
    }

    /**
     * True while the given soldier is the bounder and a nearby teammate has landed a shot inside the
     * coverage window.
     */
    public static boolean coveringFireActive(SoldierEntity bounder) {
        Bound bound = boundFor(bounder);
        if (bound == null || !bounder.m_20148_().equals(bound.bounderId)) {
            return false;
        }
        MinecraftServer server = bounder.m_20194_();
        if (server == null) {
            return false;
        }
        long now = server.m_129921_();
        for (SoldierEntity mate : teammates(bounder, bound)) {
            Long lastShot = SHOT_TICKS.get(mate.m_20148_());
            // The window is inclusive. A shot exactly cover-window ticks old still counts.
            if (lastShot != null && now - lastShot <= AltaToConfig.getSquadBoundCoverWindowTicks()) {
                return true;
            }
        }
        return false;
    }

    /** True while the bounder should hold forward movement for pinning teammates' covering fire. */
    public static boolean awaitingCoveringFire(SoldierEntity soldier) {
        if (!AltaToConfig.isSquadBoundingEnabled()) {
            return false;
        }
        Bound bound = boundFor(soldier);
        if (bound == null || !soldier.m_20148_().equals(bound.bounderId)) {
            return false;
        }
        // Once pins are landing inside the coverage window we may move.
        if (coveringFireActive(soldier)) {
            return false;
        }
        // Without covering fire, wait only until the cover-wait time has passed since the bound started.
        MinecraftServer server = soldier.m_20194_();
        if (server == null) {
            return false;
        }
        long now = server.m_129921_();
        // Example: cover wait 60, bound started at 1000. At tick 1059 the bounder still holds;
        // from 1060 it moves without cover.
        return now - bound.startedTick < AltaToConfig.getSquadBoundCoverWaitTicks();
    }

    public static void tick(MinecraftServer server) {
        // Bounds run only every 20 ticks, so one can outlive the max bound time by up to 19 ticks
        // before it is retired.
        if (!AltaToConfig.isSquadBoundingEnabled() || server.m_129921_() % 20 != 0) {
            return;
        }
        // Retire bounds whose bounder is gone or dead, timed out, or is no longer advancing.
        BOUNDS.entrySet().removeIf(entry -> {
            Bound bound = entry.getValue();
            SoldierEntity bounder = findSoldier(server, bound.bounderId);
            if (bounder == null || !bounder.m_6084_()) {
                return true;
            }
            if (server.m_129921_() - bound.startedTick > AltaToConfig.getSquadBoundMaxTicks()) {
                return true;
            }
            return !bounderIsAdvancing(bounder);
        });

        // Start a new bound for an advancing soldier with a target whose team has none yet.
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                // Only living soldiers with a non-null m_5448_ can start a bound.
                if (!(entity instanceof SoldierEntity soldier) || !soldier.m_6084_() || soldier.m_5448_() == null) {
                    continue;
                }
                UUID teamKey = teamKey(soldier);
                if (teamKey == null || BOUNDS.containsKey(teamKey) || !bounderIsAdvancing(soldier)) {
                    continue;
                }
                List<SoldierEntity> mates = teammates(soldier, null);
                if (mates.isEmpty()) {
                    continue; // a lone soldier cannot fire-and-move with a team
                }
                Bound bound = new Bound();
                bound.startedTick = server.m_129921_();
                bound.lastScanTick = server.m_129921_();
                // The bounder may be a teammate rather than the soldier that triggered the bound.
                bound.bounderId = pickBounder(server, soldier, mates);
                BOUNDS.put(teamKey, bound);
            }
        }
    }

    /**
     * This also clears bounder rotation, so the next bound per team may reuse any member.
     */
    public static void resetAll() {
        BOUNDS.clear();
        SHOT_TICKS.clear();
        LAST_BOUNDERS.clear();
    }

    private static Bound boundFor(SoldierEntity soldier) {
        UUID teamKey = teamKey(soldier);
        return teamKey == null ? null : BOUNDS.get(teamKey);
    }

    private static UUID teamKey(SoldierEntity soldier) {
        LivingEntity owner = soldier.getOwner();
        // Ownerless soldiers get no key, so they never join, start or look up a bound.
        if (owner == null) {
            return null;
        }
        // The key depends only on owner id and fire team, so the same pair always maps to the same
        // bound and rotation entry.
        return UUID.nameUUIDFromBytes((owner.m_20148_() + ":" + soldier.getFireTeam()).getBytes());
    }

    /** A soldier bounds only while it is still more than 10 blocks from its objective. */
    private static boolean bounderIsAdvancing(SoldierEntity soldier) {
        if (soldier.hasValidAttackTarget()) {
            // 100.0 is compared against a squared distance, so 10 blocks × 10 = 100 and the
            // soldier keeps bounding only while its target is more than 10 blocks away.
            return soldier.m_20183_().m_123331_(soldier.getAttackTargetPos()) > 100.0D;
        }
        // A valid attack target is checked first and wins over close combat. Only without one does
        // close combat stop the advance.
        if (soldier.isInCloseCombatContext()) {
            return false;
        }
        if (soldier.getSquadMode() == SquadMode.HOLD) {
            BlockPos hold = soldier.getHoldPosition();
            // A hold position equal to BlockPos.f_121853_ is treated as unset and never counts as
            // advancing.
            return hold != null && !hold.equals(BlockPos.f_121853_)
                    && soldier.m_20183_().m_123331_(hold) > 100.0D;
        }
        LivingEntity owner = soldier.getOwner();
        return owner != null && owner.m_6084_() && soldier.m_20280_(owner) > 100.0D;
    }

    private static List<SoldierEntity> teammates(SoldierEntity soldier, Bound bound) {
        List<SoldierEntity> out = new ArrayList<>();
        LivingEntity owner = soldier.getOwner();
        if (owner == null) {
            return out;
        }
        double range = AltaToConfig.getSquadBoundThreatRange();
        for (SoldierEntity other : soldier.m_9236_().m_45976_(SoldierEntity.class, soldier.m_20191_().m_82400_(range))) {
            // Mates must share the owner instance and fire team, be alive, and not be the soldier
            // itself.
            if (other == soldier || !other.m_6084_() || other.getOwner() != owner || other.getFireTeam() != soldier.getFireTeam()) {
                continue;
            }
            if (!soldier.isFriendlyTo(other)) {
                continue; // only friendly soldiers count as fire-team mates
            }
            out.add(other);
        }
        return out;
    }

    private static UUID pickBounder(MinecraftServer server, SoldierEntity soldier, List<SoldierEntity> mates) {
        // Skip the last bounder, penalise machine gunners, then pick the member closest to the objective.
        UUID teamKey = teamKey(soldier);
        UUID last = teamKey != null ? LAST_BOUNDERS.get(teamKey) : null;
        SoldierEntity best = null;
        double bestScore = Double.MAX_VALUE;
        List<SoldierEntity> pool = new ArrayList<>(mates);
        pool.add(soldier);
        for (SoldierEntity candidate : pool) {
            // The previous bounder is skipped so the role rotates. A two-man team therefore
            // alternates.
            if (candidate.m_20148_().equals(last) || !bounderIsAdvancing(candidate)) {
                continue;
            }
            double score = objectiveDistanceSqr(candidate);
            if (candidate.getRole() == SoldierRole.MACHINE_GUNNER) {
                // 10000 is 100 blocks squared. An MG 5 blocks out scores 25 + 10000 = 10025, so it
                // loses to any rifleman closer than about 100 blocks.
                score += 10000.0D; // MG stays back as the pinner
            }
            if (score < bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        // This happens when every candidate is the last bounder or not advancing, or every score
        // stayed at Double.MAX_VALUE because no candidate has an owner. Rotation is then dropped
        // and the triggering soldier bounds.
        if (best == null) {
            best = soldier;
        }
        if (teamKey != null) {
            LAST_BOUNDERS.put(teamKey, best.m_20148_());
        }
        return best.m_20148_();
    }

    private static double objectiveDistanceSqr(SoldierEntity soldier) {
        if (soldier.hasValidAttackTarget()) {
            return soldier.m_20183_().m_123331_(soldier.getAttackTargetPos());
        }
        if (soldier.getSquadMode() == SquadMode.HOLD) {
            BlockPos hold = soldier.getHoldPosition();
            if (hold != null && !hold.equals(BlockPos.f_121853_)) {
                return soldier.m_20183_().m_123331_(hold);
            }
        }
        LivingEntity owner = soldier.getOwner();
        // Without an owner the distance is Double.MAX_VALUE, so such a candidate can never beat
        // bestScore.
        return owner != null ? soldier.m_20280_(owner) : Double.MAX_VALUE;
    }

    private static SoldierEntity findSoldier(MinecraftServer server, UUID id) {
        for (ServerLevel level : server.m_129785_()) {
            Entity entity = level.m_8791_(id);
            if (entity instanceof SoldierEntity soldier && soldier.m_6084_()) {
                return soldier;
            }
        }
        return null;
    }
}
