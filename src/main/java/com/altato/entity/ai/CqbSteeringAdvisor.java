package com.altato.entity.ai;

import com.altato.GameClock;
import com.altato.combat.ThreatAwareness;
import com.altato.entity.SoldierEntity;
import com.altato.squad.SquadManager;
import com.altato.squad.SquadThreatIntel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Close-quarters caution steering for one soldier: doorway occupancy, caution freshness and
 * corner watch. One instance is kept per soldier across ticks.
 */
public class CqbSteeringAdvisor {

    /** A ping or an observed sighting younger than this keeps caution fresh. */
    private static final long FRESH_MS = 5_000L;
    /** Squad intel reported within this many game ticks keeps caution fresh. */
    private static final long FRESH_INTEL_TICKS = 100L;
    /** Threats farther than this from the soldier never raise caution. */
    private static final double CAUTION_RANGE = 32.0;
    /** Path nodes up to this far ahead (horizontally) are checked for an occupied doorway. */
    private static final double DOORWAY_LOOKAHEAD = 4.0;
    /** Path nodes checked for a corner, counted from the next node. */
    private static final int CORNER_LOOKAHEAD_NODES = 8;
    /** How far past the corner, along the new direction, the watch point lies. */
    private static final double CORNER_WATCH_DISTANCE = 3.0;

    /** The fresh threat positions the last isCautionActive call found. */
    private final List<Vec3> freshThreats = new ArrayList<>();

    /** True when a friendly stands in the doorway or passage on the soldier's current path. */
    public boolean isDoorwayBlocked(SoldierEntity soldier) {
        Path path = soldier.m_21573_().m_26570_();
        if (path == null || path.m_77392_()) return false;
        Level level = soldier.m_9236_();
        for (int i = Math.max(1, path.m_77399_()); i < path.m_77398_(); i++) {
            Node node = path.m_77375_(i);
            if (Math.hypot(node.f_77271_ + 0.5 - soldier.m_20185_(), node.f_77273_ + 0.5 - soldier.m_20189_())
                    > DOORWAY_LOOKAHEAD) break;
            Node previous = path.m_77375_(i - 1);
            int dx = node.f_77271_ - previous.f_77271_, dz = node.f_77273_ - previous.f_77273_;
            // Only a straight step passes through a doorway; a diagonal step needs both sides free.
            if ((dx == 0) == (dz == 0)) continue;
            BlockPos at = node.m_77288_();
            // Walls are sampled at the node's own feet and head height, so the row a raised node
            // stands on never counts as a wall.
            if (!walled(level, at.m_7918_(dz, 0, dx)) || !walled(level, at.m_7918_(-dz, 0, -dx))) continue;
            AABB cell = new AABB(at.m_123341_(), at.m_123342_(), at.m_123343_(),
                    at.m_123341_() + 1, at.m_123342_() + 2, at.m_123343_() + 1);
            if (!level.m_6443_(SoldierEntity.class, cell,
                    other -> other != soldier && other.m_6084_() && soldier.isFriendlyTo(other)).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static boolean walled(Level level, BlockPos side) {
        return !level.m_8055_(side).m_60812_(level, side).m_83281_()
                || !level.m_8055_(side.m_7494_()).m_60812_(level, side.m_7494_()).m_83281_();
    }

    /** True while a fresh threat source exists for the soldier. */
    public boolean isCautionActive(SoldierEntity soldier) {
        freshThreats.clear();
        long now = GameClock.nowMs();
        // A ping counts from its last renewal; an entity only from its last real sighting, so a
        // hidden re-detection or a retained reference does not renew caution.
        for (ThreatAwareness.ThreatInfo info : soldier.getThreatAwareness().getThreatInfos()) {
            boolean fresh = info.entity == null
                    ? info.wasUpdatedWithin(now, FRESH_MS)
                    : info.entity.m_6084_() && info.wasObservedWithin(now, FRESH_MS);
            if (fresh && info.position != null) addIfInRange(soldier, info.position);
        }
        UUID squadId = soldier.getSquadId();
        if (squadId != null && soldier.m_9236_() instanceof ServerLevel level) {
            long gameTime = level.m_46467_();
            SquadManager.get(level).getSquadById(squadId).ifPresent(squad -> {
                for (SquadThreatIntel.ThreatKnowledge known : squad.getThreatIntel().getAllThreats()) {
                    if (known.isAlive && known.lastKnownPosition != null
                            && gameTime - known.lastSeenTime <= FRESH_INTEL_TICKS) {
                        addIfInRange(soldier, Vec3.m_82539_(known.lastKnownPosition));
                    }
                }
            });
        }
        return !freshThreats.isEmpty();
    }

    private void addIfInRange(SoldierEntity soldier, Vec3 position) {
        if (soldier.m_20182_().m_82557_(position) <= CAUTION_RANGE * CAUTION_RANGE) freshThreats.add(position);
    }

    /** The fresh threat positions found by the last {@link #isCautionActive} call. */
    List<Vec3> freshThreats() {
        return freshThreats;
    }

    /** A point to watch while caution is fresh and the path turns a corner, else null. */
    @Nullable
    public static Vec3 getCornerWatchPos(SoldierEntity soldier) {
        return new CqbSteeringAdvisor().isCautionActive(soldier) ? cornerWatch(soldier) : null;
    }

    /**
     * The point past the first corner (a turn of more than 60 degrees) within the next few path
     * nodes, at eye height, or null when the path runs straight.
     */
    @Nullable
    static Vec3 cornerWatch(SoldierEntity soldier) {
        Path path = soldier.m_21573_().m_26570_();
        if (path == null || path.m_77392_()) return null;
        int last = Math.min(path.m_77398_() - 1, path.m_77399_() + CORNER_LOOKAHEAD_NODES);
        for (int i = Math.max(1, path.m_77399_()); i < last; i++) {
            Node before = path.m_77375_(i - 1), corner = path.m_77375_(i), after = path.m_77375_(i + 1);
            double inX = corner.f_77271_ - before.f_77271_, inZ = corner.f_77273_ - before.f_77273_;
            double outX = after.f_77271_ - corner.f_77271_, outZ = after.f_77273_ - corner.f_77273_;
            double inLength = Math.hypot(inX, inZ), outLength = Math.hypot(outX, outZ);
            if (inLength < 1.0e-6 || outLength < 1.0e-6) continue;
            if ((inX * outX + inZ * outZ) / (inLength * outLength) < 0.5) {
                return new Vec3(corner.f_77271_ + 0.5 + outX / outLength * CORNER_WATCH_DISTANCE,
                        corner.f_77272_ + soldier.m_20192_(),
                        corner.f_77273_ + 0.5 + outZ / outLength * CORNER_WATCH_DISTANCE);
            }
        }
        return null;
    }
}
