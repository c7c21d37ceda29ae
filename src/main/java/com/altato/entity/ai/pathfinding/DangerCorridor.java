/*
 * Builds, on the calling thread, a map from 2-block danger-map cells to danger values for cells
 * around the straight lines from a soldier to each of its targets. costAt then prices path nodes
 * from that map alone. capture checks the role weight and squad, then bakes each target's segment
 * through sampleSegment into one shared map. It records a debug copy and wraps the map with the
 * weight. Cells with no positive score are never stored, so they cost 0.
 */
package com.altato.entity.ai.pathfinding;

import com.altato.AltaToConfig;
import com.altato.entity.SoldierEntity;
import com.altato.entity.SoldierRole;
import com.altato.squad.SquadDangerMap;
import com.altato.squad.SquadData;
import com.altato.squad.SquadManager;
import com.altato.squad.SquadThreatIntel;

import it.unimi.dsi.fastutil.longs.Long2FloatOpenHashMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Node;

/**
 * A precomputed danger field over a start->target corridor and the per-node
 * pathing cost it contributes. Captured synchronously from the squad's
 * {@link SquadDangerMap} so a worker thread can read it without touching the
 * live map. Corridor cells are those whose centres lie within
 * {@value #CORRIDOR_WIDTH} blocks of the start->target segment.
 *
 * The cost is scaled by a config weight per soldier role; vehicle crew
 * always get 0 and no corridor.
 */
public final class DangerCorridor {
    /** Corridor half-width in blocks. */
    private static final double CORRIDOR_WIDTH = 6.0;

    /** Per-cell danger: the squad map cell score divided by 100. */
    private final Long2FloatOpenHashMap cellDanger;
    /**
     * Multiplier applied in costAt; capture only builds a corridor when it is above 0.
     */
    private final float roleWeight;

    private DangerCorridor(Long2FloatOpenHashMap cellDanger, float roleWeight) {
        this.cellDanger = cellDanger;
        this.roleWeight = roleWeight;
    }

    public record CorridorDebug(long gameTime, float roleWeight, BlockPos target, Map<Long, Float> cellDanger) {}

    /**
     * Holds the last corridor built for each soldier, keyed by entity UUID, for debug lookup. The
     * concurrent map tolerates concurrent reads and writes, and resetForSim empties it.
     */
    private static final Map<UUID, CorridorDebug> LAST_CORRIDORS = new ConcurrentHashMap<>();

    @Nullable
    public static CorridorDebug debugFor(UUID soldierId) {
        return LAST_CORRIDORS.get(soldierId);
    }

    public static void resetForSim(){ LAST_CORRIDORS.clear(); }

    /** Builds a corridor for a single soldier toward all its navigation targets. */
    @Nullable
    public static DangerCorridor capture(ServerLevel level, Mob mob, Set<BlockPos> targets, long gameTime) {
        // Returns null, meaning no danger cost, in several cases: a non-soldier, an empty target
        // set, a weight of 0 or less, no squad id, an unknown squad, or no sampled cell with a
        // positive score.
        if (!(mob instanceof SoldierEntity soldier) || targets.isEmpty()) return null;
        float weight = pathWeightFor(soldier.getRole());
        if (weight <= 0.0f) return null;
        UUID squadId = soldier.getSquadId();
        if (squadId == null) return null;

        SquadData squad = SquadManager.get(level).getSquadById(squadId).orElse(null);
        if (squad == null) return null;
        SquadDangerMap map = squad.getDangerMap();
        // A one-element array, so the same allowance, starting at 240, is handed to every
        // bakeCellNow call across all targets of this capture.
        int[] rayAllowance = new int[]{240};
        Long2FloatOpenHashMap captured = new Long2FloatOpenHashMap();

        BlockPos origin = mob.m_20183_();
        for (BlockPos target : targets) {
            // All targets share the origin and the captured map, so cells where corridors overlap
            // are baked only once.
            sampleSegment(level, map, captured, origin, target, gameTime, squad.getThreatIntel(), rayAllowance);
        }
        if (captured.isEmpty()) return null;
        // The debug entry copies the map into a HashMap and records only the first target the
        // set's iterator yields.
        LAST_CORRIDORS.put(soldier.m_20148_(), new CorridorDebug(gameTime, weight, targets.iterator().next(), new HashMap<>(captured)));
        return new DangerCorridor(captured, weight);
    }

    /** Samples 2-block squad-map cells bracketing the straight line from {@code from} to {@code to}, middle first. */
    private static void sampleSegment(ServerLevel level, SquadDangerMap map, Long2FloatOpenHashMap captured,
                                      BlockPos from, BlockPos to, long gameTime, SquadThreatIntel intel, int[] rayAllowance) {
        // Pads the segment's bounding box by the rounded-up half-width plus 2 blocks on each side.
        // For example, from x=0 to x=10 gives x from -8 to 18, which floorDiv maps to cell columns
        // -4 to 9.
        int half = (int) Math.ceil(CORRIDOR_WIDTH);
        int minX = Math.min(from.m_123341_(), to.m_123341_()) - half - 2;
        int maxX = Math.max(from.m_123341_(), to.m_123341_()) + half + 2;
        int minZ = Math.min(from.m_123343_(), to.m_123343_()) - half - 2;
        int maxZ = Math.max(from.m_123343_(), to.m_123343_()) + half + 2;
        double segLengthSq = squaredSegmentLength(from, to);

        record Candidate(int cx, int cz, double centerAlong) {}
        List<Candidate> candidates = new ArrayList<>();
        for (int cx = Math.floorDiv(minX, 2); cx <= Math.floorDiv(maxX, 2); cx++) {
            for (int cz = Math.floorDiv(minZ, 2); cz <= Math.floorDiv(maxZ, 2); cz++) {
                // Cell cx covers blocks 2cx and 2cx+1, so its centre is 2cx+1; for example, cell
                // -4 is centred at -7 and cell 9 at 19.
                double cxBlock = cx * 2.0 + 1.0;
                double czBlock = cz * 2.0 + 1.0;
                if (distanceToSegment(cxBlock, czBlock, from, to) > CORRIDOR_WIDTH) continue;
                // along is the centre's projection as a fraction of the segment: 0 at from, 1 at
                // to, and below 0 or above 1 past the ends. A zero-length segment gives 0 for
                // every cell.
                double along = segLengthSq < 1.0e-6 ? 0.0
                        : ((cxBlock - (from.m_123341_() + 0.5)) * (to.m_123341_() - from.m_123341_())
                        + (czBlock - (from.m_123343_() + 0.5)) * (to.m_123343_() - from.m_123343_())) / segLengthSq;
                candidates.add(new Candidate(cx, cz, along));
            }
        }
        // Sorts by how far that fraction is from 0.5, so the cell at the midpoint comes first and
        // cells at or beyond either end come last. This fixes the order in which cells draw on the
        // shared allowance.
        candidates.sort(Comparator.comparingDouble(c -> Math.abs(c.centerAlong() - 0.5)));
        for (Candidate candidate : candidates) {
            double cxBlock = candidate.cx() * 2.0 + 1.0;
            double czBlock = candidate.cz() * 2.0 + 1.0;
            long key = SquadDangerMap.cellKeyFor(cxBlock, czBlock);
            // Skips cells already baked for an earlier target or candidate.
            if (captured.containsKey(key)) continue;
            SquadDangerMap.Cell cell = map.bakeCellNow(level, cxBlock, czBlock, intel, gameTime, rayAllowance);
            // Only positive scores are stored, divided by 100; a score of 80 becomes 0.8.
            if (cell != null && cell.score > 0.0f) {
                captured.put(key, cell.score / 100.0f);
            }
        }
    }

    private static double squaredSegmentLength(BlockPos a, BlockPos b) {
        double dx = b.m_123341_() - a.m_123341_();
        double dz = b.m_123343_() - a.m_123343_();
        return dx * dx + dz * dz;
    }

    /** Continuous planar distance from a cell centre to the segment between two block positions. */
    private static double distanceToSegment(double px, double pz, BlockPos a, BlockPos b) {
        double ax = a.m_123341_() + 0.5, az = a.m_123343_() + 0.5;
        double bx = b.m_123341_() + 0.5, bz = b.m_123343_() + 0.5;
        double dx = bx - ax, dz = bz - az;
        double segLenSq = dx * dx + dz * dz;
        // Clamps the projection to [0, 1], so points past either end are measured to the nearer
        // endpoint. A segment shorter than 0.001 blocks collapses to its start.
        double t = segLenSq < 1.0e-6 ? 0.0 : Math.max(0.0, Math.min(1.0, ((px - ax) * dx + (pz - az) * dz) / segLenSq));
        double nearestX = ax + t * dx, nearestZ = az + t * dz;
        return Math.hypot(px - nearestX, pz - nearestZ);
    }

    private static float pathWeightFor(SoldierRole role) {
        // The switch covers every role; vehicle crew get 0, which makes capture return null.
        return switch (role) {
            case RIFLEMAN -> (float) AltaToConfig.getDangerPathRiflemanWeight();
            case MACHINE_GUNNER -> (float) AltaToConfig.getDangerPathMachineGunnerWeight();
            case ANTI_TANK -> (float) AltaToConfig.getDangerPathAntiTankWeight();
            case GARRISON -> (float) AltaToConfig.getDangerPathGarrisonWeight();
            case SUPPORT -> (float) AltaToConfig.getDangerPathSupportWeight();
            case VEHICLE_CREW -> 0.0f;
        };
    }

    public float costAt(Node node) {
        // Adds 0.5 to the node's f_77271_ and f_77273_ values and looks up that cell; unstored
        // cells cost 0. For example, a danger of 0.8 with weight 0.5 gives 0.4.
        long key = SquadDangerMap.cellKeyFor(node.f_77271_ + 0.5, node.f_77273_ + 0.5);
        float danger = cellDanger.getOrDefault(key, 0.0f);
        return danger * roleWeight;
    }
}
