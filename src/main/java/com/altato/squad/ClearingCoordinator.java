package com.altato.squad;

import com.altato.AltaToConfig;
import com.altato.AltaToMod;
import com.altato.combat.TargetAcquisition;
import com.altato.combat.VisibilityRay;
import com.altato.combat.cover.CoverBehaviorManager;
import com.altato.combat.cover.CoverPoint;
import com.altato.combat.cover.CoverReservationManager;
import com.altato.debug.trace.SoldierFlightRecorder;
import com.altato.entity.SoldierEntity;
import com.altato.entity.TargetEntity;
import com.altato.ping.PingType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Coordinates area clearing for every active ATTACK order, keyed by {@code (ownerId, fireTeam)}.
 *
 * Once per tick for every attack order captured by
 * {@link SquadActivityManager#snapshotAttackActivities()}:
 * <ol>
 *   <li>{@link #rebuild} the area model when the order generation/objective changes.</li>
 *   <li>{@link #observe} the squad: once a POI or contact point has been in clear line of sight for a
 *       stable dwell, it is permanently checked.</li>
 *   <li>Track known enemy positions from the squads' threat intel as contact points.</li>
 *   <li>Assign per-member claims on unchecked points.</li>
 *   <li>When every POI is checked, every contact is resolved and no enemy is left in the area, regroup
 *       the squad at the objective; once a majority has arrived the order completes to HOLD
 *       ({@link SquadActivityManager#completeAttackToHold}).</li>
 * </ol>
 *
 * State for an order that is no longer active is dropped.
 */
public final class ClearingCoordinator {

    /** Clearing stage of one attack order. */
    public enum ClearingStage { APPROACH, CLEAR, SECURE, SECURED, STALLED;
        public String label() { return switch (this) {
            case APPROACH -> "ADVANCING"; case CLEAR -> "CLEARING";
            case SECURE -> "SECURING"; case SECURED -> "SECURED"; case STALLED -> "STALLED"; }; }
    }

    /** Order stage and the soldier's assigned claim, as shown to the player. */
    public record ClearingView(ClearingStage stage, BlockPos assignedPoi, boolean assignedPoiChecked,
            BlockPos nextPoi, boolean insideArea, boolean completed,
            int checkedCount, int totalCount, boolean secureAssemble) {
        public boolean secured() { return stage == ClearingStage.SECURE; }
    }

    // ---- Per-(owner, fire team) clearing state ----

    private static final class ClearingState {
        long generation = -1L;
        BlockPos objective = BlockPos.f_121853_;    // staleness key
        /**
         * Holds a hash code of the dimension identifier, compared by findLevel and
         * stateForSoldier.
         */
        int dimension;                              // dimension the model was built against
        ServerLevel level;

        /**
         * Rebuilt from the living squad on every heavy tick; contact resolution reads it.
         */
        Set<UUID> squadIds = new HashSet<>();
        Set<Long> areaCells = Set.of();
        List<BlockPos> pois = List.of();       // POI set; only the checked state changes
        /**
         * Keys are packed block positions, so a POI and a contact point on the same cell share one
         * check.
         */
        Map<Long, Long> checkedTick = new HashMap<>();     // point key -> tick of the one permanent check
        /**
         * Arrays hold [startTick, lastSeenTick] of the current clear-sight run.
         */
        Map<Long, long[]> dwellTick = new HashMap<>();     // stable-LoS dwell [startTick,lastSeenTick]
        long lastCheckTick = -1L;

        Map<UUID, BlockPos> contactPoints = new HashMap<>(); // threat UUID -> last known position
        Map<UUID, Long> contactLastSeen = new HashMap<>();   // threat UUID -> newest seen tick
        Map<UUID, BlockPos> claims = new HashMap<>();        // member UUID -> claimed point

        ClearingStage stage = ClearingStage.APPROACH;
        boolean stalled;
        /**
         * Long.MIN_VALUE means no stall has been announced.
         */
        long stallAnnouncedTick = Long.MIN_VALUE;
        /**
         * −1 means no stall anchor is set.
         */
        long stallAnchorTick = -1L;
        double stallAnchorDist = 0.0;

        // Completion + regroup.
        long completedAtTick = Long.MIN_VALUE;
        boolean completeRequested;
        boolean regrouping;
        /**
         * −1 forces the first regroup pass to sync the owner.
         */
        int lastSyncedPending = -1;
        Set<UUID> recipients = new HashSet<>();
        Set<UUID> arrived = new HashSet<>();
        /**
         * Member UUID to the ping-move generation recorded when its catch-up GO_TO was issued.
         */
        Map<UUID, Integer> catchUpGenerations = new HashMap<>();
        /**
         * Last logged stall eligibility, so only changes are logged.
         */
        boolean diagStallEligible;
    }

    private static final Map<UUID, EnumMap<FireTeam, ClearingState>> STATES = new HashMap<>();

    /** Per-build flood cap. */
    private static final int AREA_CELL_CAP = 600;
    /** Per-order POI cap. */
    private static final int POI_CAP = 64;
    /** Vertical distance from the start cell allowed while flooding a multi-floor area. */
    private static final int MAX_STEP = 6;
    /** A contact seen within this many ticks still counts as recent. */
    private static final int RECENT_CONTACT_TICKS = 40;
    /** Claims and failed area builds are also refreshed at this cadence. */
    private static final int CLAIM_REFRESH_TICKS = 40;
    /** Heavy contact/stage work runs every this many ticks. */
    private static final int HEAVY_INTERVAL_TICKS = 10;
    /**
     * Ticks of clear line of sight needed before a point is checked. It is also the longest gap
     * between sightings that keeps a dwell going, and it is halved as the delay before a checked
     * claim is released.
     */
    private static final int CHECK_DWELL_TICKS = 20;
    /** Keep a completed order's state alive this long after completion. */
    private static final int COMPLETION_GRACE_TICKS = 100;
    /** Squared-distance slack when comparing a POI's and a soldier's distance to the objective. */
    private static final double BEHIND_SLACK_SQ = 4.0;

    private ClearingCoordinator() {}

    // ---- Tick ----

    public static void tick(MinecraftServer server) {
        // Disabling the feature drops all state, so re-enabling restarts every order from scratch.
        if (!AltaToConfig.isAttackClearEnabled()) {
            STATES.clear();
            return;
        }
        List<SquadActivityManager.AttackActivityView> activities =
                SquadActivityManager.snapshotAttackActivities();
        // Prune before the loop so a completed order within its grace period is not dropped and
        // rebuilt this tick.
        pruneMissing(activities);

        for (SquadActivityManager.AttackActivityView activity : activities) {
            EnumMap<FireTeam, ClearingState> byTeam =
                    STATES.computeIfAbsent(activity.ownerId(), k -> new EnumMap<>(FireTeam.class));
            ClearingState s = byTeam.computeIfAbsent(activity.fireTeam(), k -> new ClearingState());
            // Any new generation or objective throws away all checks, contacts, claims and regroup
            // progress.
            if (s.generation != activity.generation() || !s.objective.equals(activity.objective())) {
                rebuild(server, s, activity);
            }
            if (s.level == null) continue; // order names a dimension that no longer exists

            // Drop soldiers who left since the snapshot.
            s.recipients.retainAll(activity.recipientIds());
            s.arrived.retainAll(s.recipients);

            if (s.regrouping) {
                if (s.level.m_46467_() % HEAVY_INTERVAL_TICKS == 0L) {
                    tickRegrouping(server, s, activity);
                }
                continue;
            }

            // Runs before livingRecipients, which keeps only soldiers that have a valid attack
            // target.
            reissueMissingObjectives(s, activity);

            // The working squad is the still-living attackers.
            List<SoldierEntity> squad = livingRecipients(s, activity);
            if (squad.isEmpty()) continue;
            long now = s.level.m_46467_();
            // Refresh even when the area model is not available yet.
            refreshObjectiveClocks(squad);
            // Area retries run only on heavy ticks that are also multiples of 40, e.g. ticks 0, 40
            // and 80.
            boolean heavyTick = now % HEAVY_INTERVAL_TICKS == 0L;
            if (heavyTick) {
                if (s.areaCells.isEmpty()) {
                    // Retry the area build at a slow cadence until one succeeds.
                    if (now % CLAIM_REFRESH_TICKS == 0L) computeArea(s);
                    if (s.areaCells.isEmpty()) {
                        s.stage = ClearingStage.APPROACH;
                        continue;
                    }
                }
                // Read before this tick's work so a stage change can be pushed to the owner.
                int prevStage = stageOrdinal(activity.ownerId(), activity.fireTeam());
                observe(s, squad);
                updateContactPoints(s, squad, now);
                updateStageAndCompletion(server, s, activity, squad);
                // Contact-plan maneuvering is suppressed while the squad regroups.
                if (!s.regrouping) tickContactPlan(s.level, squad);
                // Once completion is requested, owner syncs come from tickRegrouping's pending
                // count instead.
                if (!s.completeRequested && prevStage != stageOrdinal(activity.ownerId(), activity.fireTeam())) {
                    ServerPlayer owner = server.m_6846_().m_11259_(activity.ownerId());
                    if (owner != null) SquadActivityManager.sync(owner);
                }
            }
            // A heavy tick that found no area has already continued, so claims exist only once an
            // area is built.
            if (!s.regrouping && (heavyTick || now % CLAIM_REFRESH_TICKS == 0L)) {
                assignClaims(s, squad, now);
            }
        }
    }

    /** Refresh each soldier's attack-order clock while the order is active. */
    private static void refreshObjectiveClocks(List<SoldierEntity> squad) {
        for (SoldierEntity soldier : squad) soldier.refreshAttackOrderClock();
    }

    private static void reissueMissingObjectives(ClearingState s,
                                                 SquadActivityManager.AttackActivityView activity) {
        // Re-send the attack ping to living recipients that lost their attack target.
        if (s.completeRequested || s.regrouping) return;
        for (UUID id : activity.recipientIds()) {
            if (s.level.m_8791_(id) instanceof SoldierEntity soldier && soldier.m_6084_()
                    && !soldier.m_213877_() && !soldier.hasValidAttackTarget()) {
                BlockPos objective = activity.objective();
                soldier.receivePing(PingType.ATTACK,
                        new Vec3(objective.m_123341_() + 0.5, objective.m_123342_(), objective.m_123343_() + 0.5));
            }
        }
    }

    // ---- Lifecycle ----

    /** Drop state for orders that are no longer active, keeping a completed order for a grace period. */
    private static void pruneMissing(List<SquadActivityManager.AttackActivityView> activities) {
        Set<String> keysInPlay = new HashSet<>();
        for (SquadActivityManager.AttackActivityView a : activities) {
            keysInPlay.add(a.ownerId() + "/" + a.fireTeam());
        }
        Iterator<Map.Entry<UUID, EnumMap<FireTeam, ClearingState>>> ownerIt = STATES.entrySet().iterator();
        while (ownerIt.hasNext()) {
            Map.Entry<UUID, EnumMap<FireTeam, ClearingState>> ownerEntry = ownerIt.next();
            ownerEntry.getValue().keySet().removeIf(team -> {
                ClearingState state = ownerEntry.getValue().get(team);
                // A completed order keeps its state for 100 ticks after completion, even after it
                // leaves the snapshot, so isComplete can still report it. Example: completed at
                // 1000, kept through 1100.
                if (state != null && state.completeRequested
                        && state.completedAtTick != Long.MIN_VALUE && state.level != null
                        && state.level.m_46467_() - state.completedAtTick <= COMPLETION_GRACE_TICKS) {
                    return false;
                }
                return !keysInPlay.contains(ownerEntry.getKey() + "/" + team);
            });
            if (ownerEntry.getValue().isEmpty()) ownerIt.remove();
        }
    }

    /** Rebuild the area model for a fire team whose order identity changed (or first seen). */
    private static void rebuild(MinecraftServer server, ClearingState s,
                                SquadActivityManager.AttackActivityView a) {
        s.generation = a.generation();
        s.objective = a.objective();
        s.dimension = a.dimension();
        s.checkedTick.clear();
        s.dwellTick.clear();
        s.contactPoints.clear();
        s.contactLastSeen.clear();
        s.claims.clear();
        s.stage = ClearingStage.APPROACH;
        s.stalled = false;
        s.stallAnnouncedTick = Long.MIN_VALUE;
        s.stallAnchorTick = -1L;
        s.stallAnchorDist = 0.0;
        s.completeRequested = false;
        s.regrouping = false;
        s.lastSyncedPending = -1;
        s.recipients = new HashSet<>(a.recipientIds());
        s.arrived.clear();
        s.catchUpGenerations.clear();
        s.completedAtTick = Long.MIN_VALUE;
        // findLevel reads s.dimension, so the dimension must be assigned first.
        s.level = findLevel(server, s);
        if (s.level == null) {
            s.areaCells = Set.of();
            s.pois = List.of();
            return;
        }
        computeArea(s);
        // Seed the check clock so a fresh order is not instantly considered stalled.
        s.lastCheckTick = s.level.m_46467_();
    }

    private static ServerLevel findLevel(MinecraftServer server, ClearingState s) {
        for (ServerLevel level : server.m_129785_()) {
            // Levels are matched by the hash of their dimension identifier; the first match wins.
            if (level.m_46472_().m_135782_().hashCode() == s.dimension) return level;
        }
        return null;
    }

    private static List<SoldierEntity> livingRecipients(ClearingState s,
                                                        SquadActivityManager.AttackActivityView a) {
        List<SoldierEntity> result = new ArrayList<>();
        for (UUID id : a.recipientIds()) {
            if (s.level.m_8791_(id) instanceof SoldierEntity soldier && soldier.m_6084_()
                    && !soldier.m_213877_() && soldier.hasValidAttackTarget()) {
                result.add(soldier);
            }
        }
        return result;
    }

    // ---- Area model ----

    /**
     * Flood-fill the standable region reachable from the objective: horizontal steps of at most one
     * cell up or down, within the configured radius and at most {@link #MAX_STEP} cells above or below
     * the start. POIs are area cells with at least two wall neighbours.
     */
    private static void computeArea(ClearingState s) {
        BlockPos objective = snapToStandable(s.level, s.objective);
        if (objective == null) {
            s.areaCells = Set.of();
            s.pois = List.of();
            return;
        }
        int radius = AltaToConfig.getAttackClearRadius();
        // Widened to long so squaring a large radius cannot overflow.
        long radiusSq = (long) radius * radius;
        Set<Long> cells = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // cells doubles as the visited set. Each rejected neighbour is removed again so the set
        // holds only accepted cells, which means a rejected cell may be tested again from another
        // neighbour.
        cells.add(objective.m_121878_());
        queue.add(objective);
        // The cap is tested only before each cell is taken from the queue, and one cell can add up
        // to 12 neighbours (4 directions × 3 heights), so the area can end at up to 611 cells.
        // Cells still queued when the cap is hit are never expanded.
        while (!queue.isEmpty() && cells.size() < AREA_CELL_CAP) {
            BlockPos cell = queue.poll();
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos next = cell.m_121945_(dir).m_7918_(0, dy, 0);
                    if (!cells.add(next.m_121878_())) continue;
                    long dx = next.m_123341_() - objective.m_123341_();
                    long dz = next.m_123343_() - objective.m_123343_();
                    // The radius is horizontal only and is measured from the snapped objective.
                    if (dx * dx + dz * dz > radiusSq) {
                        cells.remove(next.m_121878_());
                        continue;
                    }
                    // Height is measured from the snapped start cell, not from the parent cell.
                    if (Math.abs(next.m_123342_() - objective.m_123342_()) > MAX_STEP) {
                        cells.remove(next.m_121878_());
                        continue;
                    }
                    if (!isStandable(s.level, next)) {
                        cells.remove(next.m_121878_());
                        continue;
                    }
                    queue.add(next);
                }
            }
        }
        s.areaCells = cells;
        s.pois = collectPois(s, objective, cells);
    }

    private static List<BlockPos> collectPois(ClearingState s, BlockPos objective, Set<Long> cells) {
        List<BlockPos> pois = new ArrayList<>();
        for (long packed : cells) {
            // Cells come in hash-set order and the cap applies before sorting, so when more than
            // 64 cells qualify, which ones are kept does not depend on distance to the objective.
            if (pois.size() >= POI_CAP) break;
            BlockPos cell = BlockPos.m_122022_(packed);
            int walls = 0;
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                if (isWall(s.level, cell.m_121945_(dir))) walls++;
            }
            if (walls >= 2) pois.add(cell.m_7949_());
        }
        pois.sort(Comparator.comparingDouble(p -> p.m_123331_(objective)));
        return pois;
    }

    /** Soldier-sized floor: solid support below, fluid-free, body-height clearance. */
    private static boolean isStandable(ServerLevel level, BlockPos pos) {
        // Both the cell and its support must pass the level's loaded check; otherwise the cell is
        // not standable.
        if (!level.m_46805_(pos) || !level.m_46805_(pos.m_7495_())) return false;
        VoxelShape floor = level.m_8055_(pos.m_7495_()).m_60812_(level, pos.m_7495_());
        if (floor.m_83281_() || !level.m_6425_(pos).m_76178_()) return false;
        double top = floor.m_83297_(Direction.Axis.Y);
        // The support top must be in (0, 1]: full blocks and slabs (0.5) pass; taller shapes and
        // empty shapes do not.
        if (top <= 0.0 || top > 1.0) return false;
        double baseY = pos.m_123342_() - 1.0 + top;
        // The body box is 0.6 wide and 1.8 tall, starting just above the support surface. Example:
        // a slab under y=65 gives a baseY of 64.5, so the box reaches 66.3 and needs the block
        // above pos clear too.
        AABB body = new AABB(pos.m_123341_() + 0.2, baseY + 0.001, pos.m_123343_() + 0.2,
                pos.m_123341_() + 0.8, baseY + 1.8, pos.m_123343_() + 0.8);
        return level.m_45772_(body);
    }

    /** True if {@code pos} is one of the objective's flooded cells, or holds a partial-height block
     *  (e.g. a slab) directly below a flooded cell. */
    private static boolean insideArea(ClearingState s, BlockPos pos) {
        // A soldier standing on a slab has its block position in the slab's cell, one below the
        // flooded cell, and the second test accepts that case.
        if (s.areaCells.contains(pos.m_121878_())) return true;
        BlockPos above = pos.m_7494_();
        if (!s.areaCells.contains(above.m_121878_())) return false;
        VoxelShape support = s.level.m_8055_(pos).m_60812_(s.level, pos);
        return !support.m_83281_()
                && support.m_83297_(Direction.Axis.Y) > 0.0 && support.m_83297_(Direction.Axis.Y) < 1.0;
    }

    private static boolean isWall(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return !state.m_60647_(level, pos, PathComputationType.LAND) || state.m_60804_(level, pos);
    }

    /** Snap the raw objective onto a standable cell nearby (anchors often float in air). */
    private static BlockPos snapToStandable(ServerLevel level, BlockPos raw) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // 13 columns × 7 heights gives 91 candidates. dy runs −2..4, so higher spots are
                // searched further than lower ones. On equal distance the first candidate found is
                // kept.
                if (dx * dx + dz * dz > 4) continue; // search a radius-2 disc, not the full 5×5 square
                for (int dy = -2; dy <= 4; dy++) {
                    BlockPos candidate = raw.m_7918_(dx, dy, dz);
                    double dist = dx * dx + dz * dz + (double) dy * dy;
                    if (dist < bestDist && isStandable(level, candidate)) {
                        best = candidate;
                        bestDist = dist;
                    }
                }
            }
        }
        return best;
    }

    // ---- Observation + claims ----

    /** Mark any point the squad has held clear line of sight to for 20 ticks. */
    private static void observe(ClearingState s, List<SoldierEntity> squad) {
        long now = s.level.m_46467_();
        // Soldiers inside the area check points right next to them directly.
        for (SoldierEntity soldier : squad) {
            BlockPos at = soldier.m_20183_();
            if (!insideArea(s, at)) continue;
            for (BlockPos p : s.pois) {
                if (s.checkedTick.containsKey(p.m_121878_())) continue;
                // 8.0 is a squared distance: points within about 2.8 blocks, unbudgeted, only for
                // soldiers inside the area.
                if (p.m_123331_(at) <= 8.0) noteSight(s, p, now, sees(s, soldier, p));
            }
            for (BlockPos p : s.contactPoints.values()) {
                if (s.checkedTick.containsKey(p.m_121878_())) continue;
                if (p.m_123331_(at) <= 8.0) noteSight(s, p, now, sees(s, soldier, p));
            }
        }
        int budget = AltaToConfig.getAttackClearRayBudget();
        // A budget of zero or less disables only the ray pass; the close pass above has already
        // run.
        if (budget <= 0) return;
        // Budgeted ray path, nearest-first to the squad centroid.
        List<BlockPos> targets = new ArrayList<>();
        for (BlockPos p : s.pois) if (!s.checkedTick.containsKey(p.m_121878_()) && nearAny(squad, p)) targets.add(p);
        for (BlockPos p : s.contactPoints.values()) if (!s.checkedTick.containsKey(p.m_121878_()) && nearAny(squad, p))
            targets.add(p);
        Vec3 centroid = Vec3.f_82478_;
        for (SoldierEntity soldier : squad) centroid = centroid.m_82549_(soldier.m_20182_());
        centroid = centroid.m_82490_(1.0 / squad.size());
        Vec3 centroidVec = centroid;
        targets.sort(Comparator.comparingDouble(p -> p.m_123331_(BlockPos.m_274446_(centroidVec))));
        int spent = 0;
        for (BlockPos target : targets) {
            if (spent >= budget) break;
            // atCenterOf plus 0.7 aims 1.2 blocks above the block's bottom.
            Vec3 to = Vec3.m_82512_(target).m_82520_(0.0, 0.7, 0.0);
            for (SoldierEntity soldier : squad) {
                // Soldiers out of awareness range are skipped without spending budget.
                if (soldier.m_20182_().m_82554_(to) > AltaToConfig.getAttackClearAwareness()) continue;
                // Every traced ray costs one unit, blocked or not, so the budget counts rays, not
                // points.
                spent++;
                VisibilityRay.Result ray = VisibilityRay.trace(s.level, soldier.m_146892_(), to, soldier);
                if (ray.clear()) {
                    // A clear ray only extends the dwell; the point is checked only after 20
                    // ticks.
                    noteSight(s, target, now, true);
                    break; // one soldier seeing it is enough
                }
                if (spent >= budget) break;
            }
        }
    }

    private static boolean sees(ClearingState s, SoldierEntity soldier, BlockPos target) {
        Vec3 to = Vec3.m_82512_(target).m_82520_(0.0, 0.7, 0.0);
        return VisibilityRay.trace(s.level, soldier.m_146892_(), to, soldier).clear();
    }

    private static void noteSight(ClearingState s, BlockPos target, long now, boolean clearLoS) {
        if (!clearLoS) return;
        long key = target.m_121878_();
        long[] dwell = s.dwellTick.get(key);
        // A blocked ray never resets a dwell; only a gap of more than 20 ticks since the last
        // clear sighting restarts it. observe runs every 10 ticks, so clear sightings at ticks t
        // and t+20 are enough: the gap of 20 keeps the dwell and 20 − 0 ≥ 20 checks the point.
        if (dwell == null || now - dwell[1] > CHECK_DWELL_TICKS) dwell = new long[]{now, now};
        else dwell[1] = now;
        s.dwellTick.put(key, dwell);
        if (now - dwell[0] >= CHECK_DWELL_TICKS) {
            s.dwellTick.remove(key);
            check(s, target, now);
        }
    }

    private static void check(ClearingState s, BlockPos target, long now) {
        // A check is permanent: seeing the same point again never counts as a second check.
        if (s.checkedTick.putIfAbsent(target.m_121878_(), now) == null) {
            s.lastCheckTick = now;
            noteProgress(s, now);
        }
    }

    private static boolean nearAny(List<SoldierEntity> squad, BlockPos pos) {
        long radiusSq = (long) AltaToConfig.getAttackClearAwareness()
                * AltaToConfig.getAttackClearAwareness();
        for (SoldierEntity soldier : squad) {
            if (soldier.m_20183_().m_123331_(pos) <= radiusSq) return true;
        }
        return false;
    }

    private static void noteProgress(ClearingState s, long now) {
        // Clears the latch and allows a new announcement; the stall anchor is left unchanged.
        s.stalled = false;
        s.stallAnnouncedTick = Long.MIN_VALUE;
    }

    // ---- Enemy contacts ----

    /** Create an observation point at each known live contact's last known position near the objective.
     *  The point only moves when the contact's known position moves more than four blocks away from it;
     *  contacts confirmed dead are dropped. */
    private static void updateContactPoints(ClearingState s, List<SoldierEntity> squad, long now) {
        // Example: a clear radius of 24 and an awareness of 16 give a slice of 32 blocks, squared
        // 1024.
        int liveSliceRadius = (int) (AltaToConfig.getAttackClearRadius()
                + AltaToConfig.getAttackClearAwareness() * 0.5);
        long liveSliceRadiusSq = (long) liveSliceRadius * liveSliceRadius;
        s.squadIds.clear();
        for (SoldierEntity soldier : squad) {
            if (soldier.getSquadId() != null) s.squadIds.add(soldier.getSquadId());
        }
        Set<UUID> deadContactIds = new HashSet<>();
        for (UUID squadId : s.squadIds) {
            SquadManager.get(s.level).getSquadById(squadId).ifPresent(data -> {
                for (SquadThreatIntel.ThreatKnowledge threat : data.getThreatIntel().getAllThreats()) {
                    if (threat.lastKnownPosition == null) continue;
                    if (!threat.isAlive) { deadContactIds.add(threat.threatEntityId); continue; }
                    // A live threat beyond the slice is skipped, but any point it already has
                    // stays.
                    if (threat.lastKnownPosition.m_123331_(s.objective) > liveSliceRadiusSq) continue;
                    BlockPos known = threat.lastKnownPosition.m_7949_();
                    BlockPos existing = s.contactPoints.get(threat.threatEntityId);
                    BlockPos estimate = existing != null ? existing : known;
                    // 16.0 is a squared distance: the point moves only when the contact is more
                    // than four blocks from it.
                    if (existing == null || existing.m_123331_(known) > 16.0) {
                        // New contact, or it moved away from its point: observe the new position.
                        s.contactPoints.put(threat.threatEntityId, known);
                        s.checkedTick.remove(known.m_121878_());
                        s.dwellTick.remove(known.m_121878_());
                    }
                    Long previousSeen = s.contactLastSeen.get(threat.threatEntityId);
                    s.contactLastSeen.put(threat.threatEntityId, previousSeen == null
                            ? threat.lastSeenTime : Math.max(previousSeen, threat.lastSeenTime));
                    // A first or newer sighting reopens the contact's observation point.
                    if (previousSeen == null || threat.lastSeenTime > previousSeen) {
                        s.checkedTick.remove(estimate.m_121878_());
                        s.dwellTick.remove(estimate.m_121878_());
                    }
                }
            });
        }
        // Removal happens after all squads are read, so a threat reported dead by any squad is
        // dropped even if another squad still lists it alive. Only threats with a known position
        // are collected.
        s.contactPoints.keySet().removeIf(deadContactIds::contains);
    }

    /** A contact is resolved when it is confirmed dead, or when its point was checked after its last
     *  sighting and it has not been seen for more than {@link #RECENT_CONTACT_TICKS}. */
    private static boolean isContactResolved(ClearingState s, Map.Entry<UUID, BlockPos> contact, long now) {
        for (UUID squadId : s.squadIds) {
            SquadThreatIntel threatIntel = SquadManager.get(s.level).getSquadById(squadId)
                    .map(SquadData::getThreatIntel).orElse(null);
            if (threatIntel == null) continue;
            for (SquadThreatIntel.ThreatKnowledge threat : threatIntel.getAllThreats()) {
                if (threat.threatEntityId.equals(contact.getKey()) && !threat.isAlive) return true;
            }
        }
        Long checkedTick = s.checkedTick.get(contact.getValue().m_121878_());
        long lastSeen = lastSeen(s, contact.getKey());
        // The check must come strictly after the newest sighting, and the contact must have been
        // quiet for more than 40 ticks. Example: seen at 1000 and checked at 1010 means it is
        // resolved from tick 1041.
        return checkedTick != null && checkedTick > lastSeen && now - lastSeen > RECENT_CONTACT_TICKS;
    }

    private static long lastSeen(ClearingState s, UUID threatId) {
        Long local = s.contactLastSeen.get(threatId);
        if (local != null) return local;
        for (UUID squadId : s.squadIds) {
            SquadThreatIntel threatIntel = SquadManager.get(s.level).getSquadById(squadId)
                    .map(SquadData::getThreatIntel).orElse(null);
            if (threatIntel == null) continue;
            for (SquadThreatIntel.ThreatKnowledge threat : threatIntel.getAllThreats()) {
                if (threat.threatEntityId.equals(threatId)) return threat.lastSeenTime;
            }
        }
        // 0 stands for never seen. After tick 40 such a contact never counts as recent.
        return 0L;
    }

    // ---- Claims ----

    /** Give every recipient its nearest unchecked cell, deduped. */
    private static void assignClaims(ClearingState s, List<SoldierEntity> squad, long now) {
        Set<UUID> currentIds = new HashSet<>();
        for (SoldierEntity soldier : squad) currentIds.add(soldier.m_20148_());
        // Drop claims of soldiers no longer in the working squad.
        s.claims.keySet().removeIf(memberId -> !currentIds.contains(memberId));
        s.claims.entrySet().removeIf(claim -> {
            Long checkedTick = s.checkedTick.get(claim.getValue().m_121878_());
            // A claim is released 10 ticks after its point is checked, so the view briefly shows
            // it as checked.
            return checkedTick != null && now - checkedTick >= CHECK_DWELL_TICKS / 2;
        });
        Set<BlockPos> claimed = new HashSet<>(s.claims.values());
        for (SoldierEntity soldier : squad) {
            // Existing claims are never moved to a nearer point; a soldier gets a new claim only
            // after release.
            if (s.claims.containsKey(soldier.m_20148_())) continue;
            BlockPos pick = nearestUnchecked(s, soldier, claimed);
            if (pick != null) {
                s.claims.put(soldier.m_20148_(), pick.m_7949_());
                claimed.add(pick);
            }
        }
        // Runs after claims are handed out, so points claimed this pass are protected from being
        // skipped.
        skipBehindEveryone(s, squad, now);
    }

    /** Overrun-objective recovery: an open, unclaimed POI that sits behind every living soldier
     *  relative to the objective is marked checked without an observation. */
    private static void skipBehindEveryone(ClearingState s, List<SoldierEntity> squad, long now) {
        boolean anyAlive = false;
        for (SoldierEntity m : squad) if (m.m_6084_()) { anyAlive = true; break; }
        if (!anyAlive) return;
        for (BlockPos p : s.pois) {
            long key = p.m_121878_();
            if (s.checkedTick.containsKey(key) || s.claims.containsValue(p)) continue;
            double poisToObj = p.m_123331_(s.objective);
            boolean behindAll = true;
            for (SoldierEntity m : squad) {
                if (!m.m_6084_()) continue;
                // Both sides are squared distances, so the 4.0 slack shrinks in block terms as
                // distance grows. Example: a soldier at squared distance 25 and a POI at 30 gives
                // 34 ≥ 25, so the POI counts as behind that soldier.
                if (poisToObj + BEHIND_SLACK_SQ < s.objective.m_123331_(m.m_20183_())) {
                    behindAll = false;
                    break;
                }
            }
            // This marks the point checked directly. lastCheckTick and the stall latch are not
            // touched, and contact points are never skipped this way.
            if (behindAll) s.checkedTick.put(key, now);
        }
    }

    private static BlockPos nearestUnchecked(ClearingState s, SoldierEntity soldier, Set<BlockPos> claimed) {
        BlockPos best = null, behindBest = null;
        double bestDist = Double.MAX_VALUE, behindDist = Double.MAX_VALUE;
        BlockPos obj = s.objective;
        double soldierToObj = obj.m_123331_(soldier.m_20183_());
        for (BlockPos p : s.pois) {
            if (s.checkedTick.containsKey(p.m_121878_()) || claimed.contains(p)) continue;
            double dist = p.m_123331_(soldier.m_20183_());
            if (dist < bestDist) { bestDist = dist; best = p; }
            // Forward preference: a POI closer to the objective than this soldier is picked first.
            if (p.m_123331_(obj) + BEHIND_SLACK_SQ < soldierToObj && dist < behindDist) {
                behindDist = dist; behindBest = p;
            }
        }
        for (BlockPos p : s.contactPoints.values()) {
            if (s.checkedTick.containsKey(p.m_121878_()) || claimed.contains(p)) continue;
            double dist = p.m_123331_(soldier.m_20183_());
            if (dist < bestDist) { bestDist = dist; best = p; }
        }
        return behindBest != null ? behindBest : best;
    }

    // ---- Stage + completion ----

    private static void updateStageAndCompletion(MinecraftServer server, ClearingState s,
                                                 SquadActivityManager.AttackActivityView a,
                                                 List<SoldierEntity> squad) {
        long now = s.level.m_46467_();
        boolean allPoisChecked = true;
        for (BlockPos p : s.pois) if (!s.checkedTick.containsKey(p.m_121878_())) { allPoisChecked = false; break; }
        boolean contactsResolved = true;
        boolean recentContact = false;
        for (Map.Entry<UUID, BlockPos> contact : s.contactPoints.entrySet()) {
            if (!isContactResolved(s, contact, now)) {
                contactsResolved = false;
            }
            // A contact seen within 40 ticks blocks securing even when it counts as resolved.
            if (now - lastSeen(s, contact.getKey()) <= RECENT_CONTACT_TICKS) recentContact = true;
        }
        boolean areaHealthy = allPoisChecked && contactsResolved && !recentContact && isActualEnemyAreaClear(s);
        boolean anyoneInside = false;
        double averageX = 0.0, averageZ = 0.0;
        for (SoldierEntity soldier : squad) {
            BlockPos pos = soldier.m_20183_();
            boolean inside = insideArea(s, pos);
            anyoneInside |= inside;
            averageX += pos.m_123341_();
            averageZ += pos.m_123343_();
        }
        // squad is never empty here because tick() skips empty squads, so these divisions are
        // defined.
        averageX /= squad.size();
        averageZ /= squad.size();
        // Entering regroup is one-way. From now on tick() only runs tickRegrouping, every 10
        // ticks, until a rebuild resets the state.
        if (areaHealthy) {
            s.regrouping = true;
            s.stage = ClearingStage.SECURE;
            s.stalled = false;
            s.claims.clear();
            tickRegrouping(server, s, a);
            return;
        }
        s.stage = anyoneInside ? ClearingStage.CLEAR : ClearingStage.APPROACH;

        // Stall detection: no new check and no contact sighting within the stall window, and no real
        // progress towards the objective. The order is not cancelled; the owner is told once.
        long lastContactActivity = 0L;
        for (long t : s.contactLastSeen.values()) lastContactActivity = Math.max(lastContactActivity, t);
        // This is the time since the later of the last check and the newest contact sighting.
        // Example: last check 1000, last contact 1300, now 1500 gives a quiet time of 200. With no
        // contacts, lastContactActivity stays 0, so only the check clock matters.
        long stallDeadline = Math.min(now - s.lastCheckTick, now - lastContactActivity);
        boolean eligibleForStall = s.stage == ClearingStage.CLEAR
                || s.stage == ClearingStage.APPROACH;
        boolean eligible = eligibleForStall && stallDeadline >= AltaToConfig.getAttackClearStallTicks();
        if (eligible != s.diagStallEligible) {
            AltaToMod.LOGGER.info("[AttackClear][diag] squad {} stallEligible={} quietFor={} lastCheck={}t ago lastContact={}t ago now={}",
                    s.squadIds, eligible, stallDeadline,
                    s.lastCheckTick < 0 ? "never" : String.valueOf(now - s.lastCheckTick),
                    lastContactActivity <= 0 ? "never" : String.valueOf(now - lastContactActivity), now);
            s.diagStallEligible = eligible;
        }
        // Leaving eligibility drops only the anchor. The stall latch is cleared only by a new
        // check (noteProgress) or by progress found at a re-anchor.
        if (!eligible) {
            s.stallAnchorTick = -1L;
        } else {
            BlockPos objective = a.objective();
            // Horizontal distance from the squad's average block position to the objective's block
            // centre.
            double distanceNow = Math.sqrt((averageX - objective.m_123341_() - 0.5)
                    * (averageX - objective.m_123341_() - 0.5)
                    + (averageZ - objective.m_123343_() - 0.5)
                    * (averageZ - objective.m_123343_() - 0.5));
            // The first eligible tick only sets the anchor, and the verdict comes one more stall
            // window later. With a stall window of 200 ticks, the squad is anchored after 200
            // quiet ticks and announced at 400 or more, unless it closed more than 1.5 blocks in
            // between.
            if (s.stallAnchorTick < 0L) {
                s.stallAnchorTick = now; s.stallAnchorDist = distanceNow;
            } else if (now - s.stallAnchorTick >= AltaToConfig.getAttackClearStallTicks()) {
                double improvement = s.stallAnchorDist - distanceNow;
                // More than 1.5 blocks closer over the window counts as progress.
                if (improvement > 1.5) {
                    // Closing on the objective counts as progress and resets the stall clock.
                    AltaToMod.LOGGER.info("[AttackClear][diag] squad {} stall re-anchor: progress {} -> {} over {}t (latch reset)",
                            s.squadIds, String.format("%.2f", s.stallAnchorDist),
                            String.format("%.2f", distanceNow), now - s.stallAnchorTick);
                    s.stallAnchorTick = now; s.stallAnchorDist = distanceNow; s.stalled = false;
                    s.stallAnnouncedTick = Long.MIN_VALUE;
                } else if (!s.stalled) {
                s.stalled = true;
                s.stallAnnouncedTick = now;
                ServerPlayer owner = server.m_6846_().m_11259_(a.ownerId());
                if (owner != null) {
                    owner.m_213846_(Component.m_237113_(
                            "[Squad] Attack stalled - no safe progress into the objective area."));
                }
                AltaToMod.LOGGER.info("[AttackClear] order {} {} STALLED at {}",
                        a.ownerId(), a.fireTeam(), a.objective());
                }
            }
        }
    }

    private static boolean isActualEnemyAreaClear(ClearingState s) {
        double x = s.objective.m_123341_() + 0.5;
        double y = s.objective.m_123342_();
        double z = s.objective.m_123343_() + 0.5;
        // A fixed 16-block horizontal and ±6 vertical window around the objective, independent of
        // the configured clear radius.
        int radius = 16;
        int radiusSq = radius * radius;
        // Every chunk whose square comes within 16 blocks of the objective centre must be loaded,
        // or the area is not reported clear. Example: an objective at x 100.5 covers chunk columns
        // 5 to 7.
        for (int cx = Mth.m_14107_(x - radius) >> 4; cx <= (Mth.m_14107_(x + radius) >> 4); cx++) {
            for (int cz = Mth.m_14107_(z - radius) >> 4;
                    cz <= (Mth.m_14107_(z + radius) >> 4); cz++) {
                double dx = Math.max(Math.max(cx * 16.0 - x, x - (cx + 1) * 16.0), 0.0);
                double dz = Math.max(Math.max(cz * 16.0 - z, z - (cz + 1) * 16.0), 0.0);
                if (dx * dx + dz * dz > radiusSq) continue;
                if (!s.level.m_7232_(cx, cz)) return false;
            }
        }
        List<SoldierEntity> observers = new ArrayList<>();
        // Observers are all living recipients, including soldiers that no longer have an attack
        // target.
        for (UUID id : s.recipients) {
            if (s.level.m_8791_(id) instanceof SoldierEntity soldier && soldier.m_6084_()) {
                observers.add(soldier);
            }
        }
        if (observers.isEmpty()) return false;

        AABB bounds = new AABB(x - radius, y - 6.0, z - radius, x + radius, y + 6.0, z + radius);
        for (LivingEntity candidate : s.level.m_45976_(LivingEntity.class, bounds)) {
            double dx = candidate.m_20185_() - x, dz = candidate.m_20189_() - z;
            if (dx * dx + dz * dz > radiusSq || Math.abs(candidate.m_20186_() - y) > 6.0) continue;
            for (SoldierEntity soldier : observers) {
                if (!TargetAcquisition.isValidTarget(soldier, candidate)
                        || soldier.isFriendlyTo(candidate)
                        || !soldier.isProactiveTarget(candidate)
                        || !soldier.m_6779_(candidate)) continue;
                boolean recognizedHostile = (candidate instanceof SoldierEntity)
                        || (candidate instanceof Player)
                        || (candidate instanceof TargetEntity && soldier.fofCategoryAllows(
                                FofCategory.TARGET_DUMMIES, AltaToConfig.shouldTargetTargetEntities()))
                        || (candidate instanceof Monster && soldier.fofCategoryAllows(
                                FofCategory.MONSTERS, AltaToConfig.shouldTargetMonsters()));
                // One observer recognising the candidate as hostile is enough to report the area
                // not clear.
                if (recognizedHostile) return false;
            }
        }
        return true;
    }

    /** Regroup barrier: recipients inside the area are put on hold, those outside get a GO_TO to the
     *  objective. The order completes once more than half of the recipients have arrived and no enemy
     *  is left in the area. */
    private static void tickRegrouping(MinecraftServer server, ClearingState s,
                                       SquadActivityManager.AttackActivityView a) {
        final long now = s.level.m_46467_();
        for (UUID id : new HashSet<>(s.recipients)) {
            // A recipient the level does not return is kept and still counts toward pending.
            if (!(s.level.m_8791_(id) instanceof SoldierEntity soldier)) continue;
            if (!soldier.m_6084_()) {
                s.recipients.remove(id);
                s.arrived.remove(id);
                continue;
            }
            if (s.arrived.contains(id)) continue;
            Integer catchUpGeneration = s.catchUpGenerations.get(id);
            if (catchUpGeneration != null) {
                // A different move generation or lost go-to ownership means the soldier is dropped
                // from recipients, so it no longer holds back the majority.
                if (soldier.getPingMoveGeneration() != catchUpGeneration
                        || !soldier.hasGoToNavigationOwnership()) {
                    // The catch-up move was replaced by another order; stop waiting for this soldier.
                    s.recipients.remove(id);
                    s.catchUpGenerations.remove(id);
                    SoldierFlightRecorder.event(soldier, "regroup", "superseded", catchUpGeneration);
                    continue;
                }
                if (soldier.isGoToHolding()) {
                    s.arrived.add(id);
                    SoldierFlightRecorder.event(soldier, "regroup", "arrived", soldier.m_20183_());
                }
                continue;
            }
            // A recipient already inside the cleared area counts as arrived and is put on hold.
            if (insideArea(s, soldier.m_20183_())) {
                holdArrivedSoldier(s, soldier);
                s.arrived.add(id);
                SoldierFlightRecorder.event(soldier, "regroup", "arrived", soldier.m_20183_());
            } else {
                // Outside the swept area: send it to the objective.
                soldier.clearAttackTarget();
                // The GO_TO targets the raw objective, not the snapped start cell.
                soldier.receivePing(PingType.GO_TO, Vec3.m_82539_(s.objective));
                // The generation is read after the ping so it identifies this catch-up move.
                s.catchUpGenerations.put(id, soldier.getPingMoveGeneration());
                SoldierFlightRecorder.event(soldier, "regroup", "go-to-issued", s.objective);
            }
        }

        int pending = s.recipients.size() - s.arrived.size();

        // Completion is a majority-plus-actual-enemy-clear barrier.
        if (!s.completeRequested && !s.recipients.isEmpty()
                && s.arrived.size() * 2 > s.recipients.size()
                && isActualEnemyAreaClear(s)) {
            s.completeRequested = true;
            s.completedAtTick = now;
            s.stage = ClearingStage.SECURED;
            completeOrder(server, s, a);
        }

        // lastSyncedPending starts at −1, so the first regroup pass always syncs the owner.
        if (pending != s.lastSyncedPending) {
            s.lastSyncedPending = pending;
            ServerPlayer owner = server.m_6846_().m_11259_(a.ownerId());
            if (owner != null) SquadActivityManager.sync(owner);
        }
    }

    /** Put an arrived soldier on hold at its current position and settle its cover state. */
    private static void holdArrivedSoldier(ClearingState state, SoldierEntity soldier) {
        // Cancel any chase, move target, formation offset and navigation before holding.
        soldier.clearAttackTarget();
        soldier.clearPingMoveTarget();
        soldier.setSquadMode(SquadMode.HOLD);
        soldier.setHoldPosition(soldier.m_20183_());
        soldier.clearFormationOffset();
        soldier.m_21573_().m_26573_();
        CoverBehaviorManager cover = soldier.getCoverBehaviorManager();
        // Cover is kept only if it lies inside the cleared area.
        if (cover.getCurrentCover() != null
                && !insideArea(state, cover.getCurrentCover().getPosition())) {
            cover.clearCover();
        }
        CoverPoint reserved = cover.getTargetCover();
        if (reserved != null) {
            // Release the reservation so other soldiers can take that cover.
            CoverReservationManager.release(reserved.getPosition(), soldier);
            cover.clearTargetCover();
        }
        if (cover.getCurrentCover() == null) {
            soldier.cancelCoverMovement();
            cover.setState(CoverBehaviorManager.CoverState.NO_COVER);
        } else {
            cover.setState(CoverBehaviorManager.CoverState.IN_COVER);
        }
    }

    /** True while the given order's fire team is regrouping after the area was cleared. */
    public static boolean isRegrouping(UUID ownerId, FireTeam team, long generation) {
        ClearingState s = stateFor(ownerId, team);
        return s != null && s.generation == generation && s.regrouping;
    }

    /** Recipients still catching up during the regroup. */
    public static int regroupingCount(UUID ownerId, FireTeam team, long generation) {
        ClearingState s = stateFor(ownerId, team);
        if (s == null || s.generation != generation || !s.regrouping) return 0;
        return s.recipients.size() - s.arrived.size();
    }

    /** Remove the given soldiers from the clearing pool, dropping any catch-up move they were given. */
    public static void detachRecipients(UUID ownerId, Set<UUID> dropped) {
        EnumMap<FireTeam, ClearingState> byTeam = STATES.get(ownerId);
        if (byTeam == null) return;
        for (ClearingState s : byTeam.values()) {
            for (UUID id : dropped) {
                s.recipients.remove(id);
                s.arrived.remove(id);
                Integer generation = s.catchUpGenerations.remove(id);
                // Only a move still carrying the catch-up generation is cleared, so later orders
                // survive.
                if (generation != null && s.level != null
                        && s.level.m_8791_(id) instanceof SoldierEntity soldier) {
                    soldier.clearPingMoveTargetIfGeneration(generation);
                }
            }
        }
    }

    /** Cancel region-clearing work for one fire team (or all) without completing the order. Each
     *  catch-up soldier's move is cleared only if it still carries the catch-up generation. */
    public static void cancelOrder(UUID ownerId, FireTeam scope) {
        EnumMap<FireTeam, ClearingState> byTeam = STATES.get(ownerId);
        if (byTeam == null) return;
        for (FireTeam team : new HashSet<>(byTeam.keySet())) {
            // ALL scope removes every team; a specific team removes only its own entry.
            if (scope != FireTeam.ALL && scope != team) continue;
            ClearingState removed = byTeam.remove(team);
            if (removed.level == null) continue;
            for (Map.Entry<UUID, Integer> catchUp : removed.catchUpGenerations.entrySet()) {
                if (removed.level.m_8791_(catchUp.getKey()) instanceof SoldierEntity soldier
                        && soldier.getPingMoveGeneration() == catchUp.getValue()) {
                    soldier.clearPingMoveTargetIfGeneration(catchUp.getValue());
                }
            }
        }
        if (byTeam.isEmpty()) STATES.remove(ownerId);
    }

    /** Complete the order to HOLD and tell the owner. */
    private static void completeOrder(MinecraftServer server, ClearingState s,
                                      SquadActivityManager.AttackActivityView a) {
        SquadActivityManager.completeAttackToHold(a.ownerId(), a.fireTeam(), a.objective());
        ServerPlayer owner = server.m_6846_().m_11259_(a.ownerId());
        if (owner != null) {
            owner.m_213846_(Component.m_237113_(
                    "[Squad] Area secured. All clear - holding position."));
        }
        AltaToMod.LOGGER.info("[AttackClear] order {} {} secured at {} (pois={}, checked={})",
                a.ownerId(), a.fireTeam(), a.objective(), s.pois.size(), s.checkedTick.size());
    }

    // ---- Contact plan hook ----

    private static void tickContactPlan(ServerLevel level, List<SoldierEntity> squad) {
        // One contact-plan tick per squad.
        Set<UUID> done = new HashSet<>();
        for (SoldierEntity soldier : squad) {
            UUID squadId = soldier.getSquadId();
            // done.add filters repeat squads so each squad's plan ticks once.
            if (squadId == null || !done.add(squadId)) continue;
            SquadManager.get(level).getSquadById(squadId).ifPresent(data -> ContactPlan.tick(level, data));
        }
    }

    // ---- Query surface ----

    private static ClearingState stateForSoldier(SoldierEntity soldier) {
        if (!AltaToConfig.isAttackClearEnabled() || !soldier.hasValidAttackTarget()) return null;
        UUID ownerId = soldier.getOwnerUUID().orElse(null);
        if (ownerId == null) return null;
        EnumMap<FireTeam, ClearingState> byTeam = STATES.get(ownerId);
        if (byTeam == null) return null;
        ClearingState state = byTeam.get(soldier.getFireTeam());
        // Falls back to the ALL fire team's state when the soldier's own team has none.
        if (state == null) state = byTeam.get(FireTeam.ALL);
        if (state == null || state.level == null) return null;
        // The soldier's attack target must equal the raw objective exactly, or no clearing
        // applies.
        if (state.dimension != soldier.m_9236_().m_46472_().m_135782_().hashCode()
                || !state.objective.equals(soldier.getAttackTargetPos())) return null;
        return state;
    }

    /** True if {@code pos} is inside the soldier's current clearing area. */
    public static boolean isInsideClearingArea(SoldierEntity soldier, BlockPos pos) {
        ClearingState s = stateForSoldier(soldier);
        return s != null && insideArea(s, pos);
    }

    /** True when the soldier's order has its stall latch set. */
    public static boolean isStalledLatched(SoldierEntity soldier) {
        ClearingState s = stateForSoldier(soldier);
        return s != null && s.stalled;
    }

    /** ATTACK clearing coordination is active for this soldier. */
    public static boolean hasActiveClearing(SoldierEntity soldier) {
        return stateForSoldier(soldier) != null;
    }

    /** A POI or contact point of the soldier's current clearing that has not been checked yet. */
    public static boolean isTargetStillOpen(SoldierEntity soldier, BlockPos target) {
        ClearingState state = stateForSoldier(soldier);
        if (state == null || target == null) return false;
        if (state.checkedTick.containsKey(target.m_121878_())) return false;
        // Exact block match against a POI or a contact point.
        return state.pois.contains(target) || state.contactPoints.containsValue(target);
    }

    /** True if any contact point lies within {@code radiusSq} of {@code pos}. */
    public static boolean nearLiveContact(SoldierEntity soldier, BlockPos pos, double radiusSq) {
        ClearingState state = stateForSoldier(soldier);
        if (state == null) return false;
        // Counts every tracked contact point, checked or not.
        for (BlockPos contact : state.contactPoints.values()) {
            if (contact.m_123331_(pos) <= radiusSq) return true;
        }
        return false;
    }

    /** Mark a still-open point as checked without an observation; true if this call checked it. */
    public static boolean concedePoi(SoldierEntity soldier, BlockPos target) {
        ClearingState state = stateForSoldier(soldier);
        if (state == null || target == null) return false;
        if (!isTargetStillOpen(soldier, target)) return false;
        long now = state.level.m_46467_();
        if (state.checkedTick.putIfAbsent(target.m_121878_(), now) == null) {
            state.lastCheckTick = now;
            noteProgress(state, now);
            return true;
        }
        return false;
    }

    /** Whether a soldier standing at {@code dock} would have clear line of sight to {@code target}. */
    public static boolean dockObservesTarget(SoldierEntity soldier, BlockPos dock, BlockPos target) {
        ClearingState state = stateForSoldier(soldier);
        if (state == null || target == null) return false;
        Vec3 to = Vec3.m_82512_(target).m_82520_(0.0, 0.7, 0.0);
        // The eye is taken 1.7 above the dock block's bottom, and the target is 1.2 above its
        // block's bottom.
        Vec3 eye = Vec3.m_82512_(dock).m_82520_(0.0, 1.2, 0.0);
        return VisibilityRay.trace(state.level, eye, to, soldier).clear();
    }

    /** Live clearing state for the given soldier, or null if no clearing applies. */
    public static ClearingView viewFor(SoldierEntity soldier) {
        ClearingState s = stateForSoldier(soldier);
        if (s == null) return null;
        long now = s.level.m_46467_();
        boolean inside = insideArea(s, soldier.m_20183_());
        BlockPos assigned = s.claims.get(soldier.m_20148_());
        boolean assignedChecked = assigned != null && s.checkedTick.containsKey(assigned.m_121878_());
        ClearingStage stage;
        // Precedence: secured, then stalled, then secure (only for soldiers inside the area), then
        // position.
        if (s.completeRequested) stage = ClearingStage.SECURED;
        else if (s.stalled) stage = ClearingStage.STALLED;
        else if (inside && squadAreaHealth(s, now)) stage = ClearingStage.SECURE;
        else stage = inside ? ClearingStage.CLEAR : ClearingStage.APPROACH;
        boolean secureAssemble = !s.completeRequested && squadAreaHealth(s, now);
        return new ClearingView(stage, assigned, assignedChecked,
                nearestUncheckedFor(s, soldier), inside, s.completeRequested,
                countChecked(s), s.pois.size() + s.contactPoints.size(), secureAssemble);
    }

    /** The best unchecked point for this soldier, ignoring points claimed by others. */
    private static BlockPos nearestUncheckedFor(ClearingState s, SoldierEntity soldier) {
        // The soldier's own claim is not excluded, so it can be returned as its pick.
        Set<UUID> excludes = Set.of(soldier.m_20148_());
        Set<BlockPos> claimed = new HashSet<>();
        for (Map.Entry<UUID, BlockPos> claim : s.claims.entrySet()) {
            if (!excludes.contains(claim.getKey())) claimed.add(claim.getValue());
        }
        BlockPos pick = nearestUnchecked(s, soldier, claimed);
        return pick;
    }

    /** True when every POI is checked and every contact is resolved. */
    private static boolean squadAreaHealth(ClearingState s, long now) {
        for (BlockPos p : s.pois) if (!s.checkedTick.containsKey(p.m_121878_())) return false;
        for (Map.Entry<UUID, BlockPos> contact : s.contactPoints.entrySet()) {
            if (!isContactResolved(s, contact, now)) return false;
        }
        return true;
    }

    private static int countChecked(ClearingState s) {
        int done = 0;
        for (BlockPos p : s.pois) if (s.checkedTick.containsKey(p.m_121878_())) done++;
        for (BlockPos p : s.contactPoints.values()) if (s.checkedTick.containsKey(p.m_121878_())) done++;
        return done;
    }

    /** True once the given order generation has been completed. */
    public static boolean isComplete(UUID ownerId, FireTeam fireTeam, long generation) {
        EnumMap<FireTeam, ClearingState> byTeam = STATES.get(ownerId);
        if (byTeam == null) return false;
        ClearingState state = byTeam.get(fireTeam);
        return state != null && state.completeRequested && state.generation == generation;
    }

    /** True when the area is healthy but the order has not been completed yet. */
    public static boolean completionArmed(UUID ownerId, FireTeam fireTeam) {
        ClearingState s = stateFor(ownerId, fireTeam);
        return s != null && !s.completeRequested && s.level != null
                && squadAreaHealth(s, s.level.m_46467_());
    }

    /** Stage ordinal (STALLED when the stall latch is set), or -1 when no clearing exists. */
    public static int stageOrdinal(UUID ownerId, FireTeam fireTeam) {
        EnumMap<FireTeam, ClearingState> byTeam = STATES.get(ownerId);
        if (byTeam == null) return -1;
        ClearingState s = byTeam.get(fireTeam);
        if (s == null) return -1;
        // A set stall latch overrides the stored stage.
        return s.stalled ? ClearingStage.STALLED.ordinal() : s.stage.ordinal();
    }

    public static double checkedFraction(UUID ownerId, FireTeam fireTeam) {
        ClearingState s = stateFor(ownerId, fireTeam);
        if (s == null) return -1.0;
        int total = s.pois.size() + s.contactPoints.size();
        // An area with no points reports 1.0; a missing state reports −1.0.
        return total == 0 ? 1.0 : (double) countChecked(s) / total;
    }

    public static int checkedCount(UUID ownerId, FireTeam fireTeam) {
        ClearingState s = stateFor(ownerId, fireTeam);
        return s == null ? -1 : countChecked(s);
    }

    public static long lastCheckTick(UUID ownerId, FireTeam fireTeam) {
        ClearingState s = stateFor(ownerId, fireTeam);
        return s == null ? -1L : s.lastCheckTick;
    }

    public static long lastContactCheckTick(UUID ownerId, FireTeam fireTeam) {
        ClearingState state = stateFor(ownerId, fireTeam);
        if (state == null) return -1L;
        // −1 when no contact point has been checked.
        long latest = -1L;
        for (BlockPos contact : state.contactPoints.values()) {
            Long checked = state.checkedTick.get(contact.m_121878_());
            if (checked != null) latest = Math.max(latest, checked);
        }
        return latest;
    }

    /** Single-line diagnostic dump: stage, stall latch, last check age, open POIs and contact points. */
    public static String debugDump(UUID ownerId, FireTeam fireTeam) {
        ClearingState s = stateFor(ownerId, fireTeam);
        if (s == null || s.level == null) return "no-state";
        long now = s.level.m_46467_();
        StringBuilder line = new StringBuilder();
        line.append("stage=").append(s.stage).append(" stalled=").append(s.stalled)
                .append(" lastCheck=").append(now - s.lastCheckTick).append("t ago");
        for (BlockPos poi : s.pois) {
            if (!s.checkedTick.containsKey(poi.m_121878_())) {
                line.append(" openPoi=").append(poi.m_123344_());
            }
        }
        for (Map.Entry<UUID, BlockPos> contact : s.contactPoints.entrySet()) {
            Long seen = s.checkedTick.get(contact.getValue().m_121878_());
            line.append(" contact=").append(contact.getValue().m_123344_())
                    .append(" checked=").append(seen != null)
                    .append(" lastSeen=").append(now - lastSeen(s, contact.getKey())).append("t ago");
        }
        return line.toString();
    }

    /** Drop all clearing state. */
    public static void clearAll() {
        STATES.clear();
    }

    private static ClearingState stateFor(UUID ownerId, FireTeam fireTeam) {
        EnumMap<FireTeam, ClearingState> byTeam = STATES.get(ownerId);
        return byTeam == null ? null : byTeam.get(fireTeam);
    }
}
