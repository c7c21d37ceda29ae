/*
 * Picks machine-gunner firing spots in two stages: captureAsyncSnapshot copies collision extents
 * for a box of blocks out of the level, then run scores cells around the anchor against that copy
 * alone. evaluate does both stages at once on the calling thread and returns the full report with
 * rejection counts and diagnostics, while evaluateAsyncSnapshot keeps only the ranked candidates.
 * The private Grid wraps the snapshot arrays and answers solid, standable, line-of-sight and
 * on-foot reachability queries. A snapshot must therefore be captured before any evaluation, and
 * its arrays must not change while one runs.
 */
package com.altato.combat.cover;

import com.altato.entity.MachineGunnerEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Evaluates machine-gun firing positions around a support anchor, directly or from a snapshot
 * that can be evaluated off the server thread. Both paths evaluate the same copied block grid:
 * standable cells within SEARCH_RADIUS of the anchor become COVER_PEEK positions when an obstacle
 * beside them faces the suppression centre (within about 45 degrees), or OPEN_PRONE positions
 * from a prone eye. A position needs a lane to at least one suppression target (the centre and
 * four points two blocks around it) and must be reachable on foot from the gunner.
 */
public final class FiringPositionFinder {

    /**
     * MAX_GRID_SIDE caps each side of the copied box; cells past the cap fall outside the grid and
     * read as air, so they are never standable.
     */
    private static final int SEARCH_RADIUS = 6, TARGET_SPREAD = 2, MAX_GRID_SIDE = 160;
    /**
     * PROTECT_COS is compared with the cosine between an obstacle's side and the direction to the
     * centre; RAY_STEP is the spacing of line-of-sight samples, so a 3-block ray gets 15 steps.
     */
    private static final double PROTECT_COS = 0.7, RAY_STEP = 0.2;
    /**
     * Protection values stored in each FiringPosition and doubled in score, so posture outweighs
     * lane count and distance.
     */
    private static final float HALF_COVER_PROTECTION = 0.6f, FULL_COVER_PROTECTION = 0.8f, PRONE_PROTECTION = 0.25f;
    /**
     * Heights in blocks added to a cell's base point: the prone eye, eyes for peeking over half
     * cover or around full cover, and the height of each target point.
     */
    private static final double PRONE_EYE = 0.35, PEEK_OVER_EYE = 1.3, PEEK_AROUND_EYE = 1.5, TARGET_HEIGHT = 0.6;

    private FiringPositionFinder() {}

    /**
     * One entry per cover cell checked; directionallyProtected is true when some solid neighbour
     * faced the suppression centre.
     */
    public record ProtectionDiagnostic(BlockPos position, FiringPosition.FiringPosture posture,
                                       boolean directionallyProtected) {}

    /**
     * selected is the first candidate, or null when none survived; the count fields explain why
     * cells were dropped.
     */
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

    /**
     * World data copied on the server thread; evaluating it touches no world state. The grid spans
     * sizeX × sizeY × sizeZ cells from origin; each cell keeps the vertical extent (block-local
     * bottom and top) of its collision shape, both 0 when it has none.
     */
    public record AsyncEvaluationSnapshot(BlockPos suppressionCenter, BlockPos supportAnchor, BlockPos start,
                                          BlockPos origin, int sizeX, int sizeY, int sizeZ,
                                          float[] shapeBottoms, float[] shapeTops,
                                          long generation, long gameTime, long seed) {}

    /** Candidates best first. */
    public record AsyncEvaluationResult(List<FiringPosition> candidates) {}

    /**
     * Captures and evaluates at once on the calling thread, with generation and seed 0 and the
     * gunner's level game time.
     */
    public static EvaluationReport evaluate(MachineGunnerEntity gunner, BlockPos suppressionCenter, BlockPos supportAnchor) {
        return run(captureAsyncSnapshot(gunner, suppressionCenter, supportAnchor, 0L, gunner.m_9236_().m_46467_(), 0L));
    }

    /**
     * Must run where the level can be read; copies one cell per block of a box covering the search
     * disc, the target spread and the gunner's start.
     */
    public static AsyncEvaluationSnapshot captureAsyncSnapshot(MachineGunnerEntity gunner, BlockPos suppressionCenter,
                                                               BlockPos supportAnchor, long generation, long gameTime, long seed) {
        Level level = gunner.m_9236_();
        BlockPos start = gunner.m_20183_();
        // Horizontal margin of 1 puts neighbours of edge cells inside the box, e.g. dx = ±7 for
        // the cover checks of cells at ±6.
        int minX = Math.min(Math.min(supportAnchor.m_123341_() - SEARCH_RADIUS, suppressionCenter.m_123341_() - TARGET_SPREAD), start.m_123341_()) - 1;
        // Three below the lowest of the three positions holds the floor under the lowest searched
        // cell, which is two below the anchor.
        int minY = Math.min(Math.min(supportAnchor.m_123342_(), suppressionCenter.m_123342_()), start.m_123342_()) - 3;
        int minZ = Math.min(Math.min(supportAnchor.m_123343_() - SEARCH_RADIUS, suppressionCenter.m_123343_() - TARGET_SPREAD), start.m_123343_()) - 1;
        int maxX = Math.max(Math.max(supportAnchor.m_123341_() + SEARCH_RADIUS, suppressionCenter.m_123341_() + TARGET_SPREAD), start.m_123341_()) + 1;
        // Four above leaves room for the head cell and step-up headroom checks above the highest
        // searched cell, two above the anchor.
        int maxY = Math.max(Math.max(supportAnchor.m_123342_(), suppressionCenter.m_123342_()), start.m_123342_()) + 4;
        int maxZ = Math.max(Math.max(supportAnchor.m_123343_() + SEARCH_RADIUS, suppressionCenter.m_123343_() + TARGET_SPREAD), start.m_123343_()) + 1;
        // When a side exceeds the cap, the excess on the high end is dropped, while origin stays
        // at the min corner.
        int sizeX = Math.min(MAX_GRID_SIDE, maxX - minX + 1), sizeY = Math.min(MAX_GRID_SIDE, maxY - minY + 1),
                sizeZ = Math.min(MAX_GRID_SIDE, maxZ - minZ + 1);
        // Cells with no collision shape keep bottom and top 0, which Grid.solid reads as empty.
        float[] bottoms = new float[sizeX * sizeY * sizeZ], tops = new float[bottoms.length];
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = 0; x < sizeX; x++) {
            for (int y = 0; y < sizeY; y++) {
                for (int z = 0; z < sizeZ; z++) {
                    pos.m_122178_(minX + x, minY + y, minZ + z);
                    // Only the vertical span of the shape's bounding box is kept; a bottom slab,
                    // for example, stores bottom 0 and top 0.5.
                    VoxelShape shape = level.m_8055_(pos).m_60812_(level, pos);
                    if (shape.m_83281_()) continue;
                    AABB bounds = shape.m_83215_();
                    // Same x-major, then y, then z layout that Grid.index computes.
                    int index = (x * sizeY + y) * sizeZ + z;
                    bottoms[index] = (float) bounds.f_82289_;
                    tops[index] = (float) bounds.f_82292_;
                }
            }
        }
        // Immutable copies, so a mutable position passed in cannot change the snapshot later.
        return new AsyncEvaluationSnapshot(suppressionCenter.m_7949_(), supportAnchor.m_7949_(), start.m_7949_(),
                new BlockPos(minX, minY, minZ), sizeX, sizeY, sizeZ, bottoms, tops, generation, gameTime, seed);
    }

    /**
     * Reads only the snapshot; the report's counts and diagnostics are dropped.
     */
    public static AsyncEvaluationResult evaluateAsyncSnapshot(AsyncEvaluationSnapshot snapshot) {
        return new AsyncEvaluationResult(run(snapshot).candidates());
    }

    private record Scored(FiringPosition position, double score) {}

    /**
     * Builds the targets and the reachable set once, scans every cell of the search disc for cover
     * and prone positions, then sorts best first.
     */
    private static EvaluationReport run(AsyncEvaluationSnapshot snap) {
        Grid grid = new Grid(snap);
        BlockPos center = snap.suppressionCenter(), anchor = snap.supportAnchor();
        List<Vec3> targets = new ArrayList<>();
        // Target order fixes the bits of coverTargets: bit 0 is the centre, bits 1 to 4 the four
        // sides.
        targets.add(Vec3.m_82539_(center).m_82520_(0.0, TARGET_HEIGHT, 0.0));
        for (Direction side : Direction.Plane.HORIZONTAL) {
            targets.add(Vec3.m_82539_(center.m_5484_(side, TARGET_SPREAD)).m_82520_(0.0, TARGET_HEIGHT, 0.0));
        }
        // Computed once up front; each candidate's access check is then a set lookup.
        Set<BlockPos> reachable = grid.reachableFrom(snap.start());
        List<Scored> scored = new ArrayList<>();
        List<ProtectionDiagnostic> diagnostics = new ArrayList<>();
        int rejectedProtection = 0, rejectedAccess = 0, coverChecked = 0, proneChecked = 0, pathChecks = 0, coverTargets = 0;
        // Searches five layers, two below to two above the anchor, over a disc of radius
        // SEARCH_RADIUS.
        for (int dy = -2; dy <= 2; dy++) {
            for (int dx = -SEARCH_RADIUS; dx <= SEARCH_RADIUS; dx++) {
                for (int dz = -SEARCH_RADIUS; dz <= SEARCH_RADIUS; dz++) {
                    // Example: dx 4, dz 5 gives 41 > 36, so the cell lies outside the disc.
                    if (dx * dx + dz * dz > SEARCH_RADIUS * SEARCH_RADIUS) continue;
                    BlockPos cell = anchor.m_7918_(dx, dy, dz);
                    if (!grid.standable(cell)) continue;
                    Vec3 base = Vec3.m_82539_(cell);
                    // Horizontal vector from the cell to the centre, in whole-block steps.
                    double tx = center.m_123341_() - cell.m_123341_(), tz = center.m_123343_() - cell.m_123343_();
                    double length = Math.sqrt(tx * tx + tz * tz);
                    Direction facing = null;
                    boolean adjacent = false;
                    // Any solid horizontal neighbour makes this a cover cell; facing keeps the
                    // last side that passes the cosine test.
                    for (Direction side : Direction.Plane.HORIZONTAL) {
                        if (!grid.solid(cell.m_121945_(side))) continue;
                        adjacent = true;
                        // At an exact diagonal, e.g. tx = tz, both adjacent sides score about
                        // 0.707 and the later one wins; length 0 leaves facing null, which counts
                        // as a protection rejection.
                        if (length > 0 && (side.m_122429_() * tx + side.m_122431_() * tz) / length >= PROTECT_COS) facing = side;
                    }
                    double distance = Math.sqrt(dx * dx + dz * dz);
                    // Cover cells still fall through to the prone check below, so one cell can
                    // yield both postures.
                    if (adjacent) {
                        coverChecked++;
                        diagnostics.add(new ProtectionDiagnostic(cell, FiringPosition.FiringPosture.COVER_PEEK, facing != null));
                        if (facing == null) {
                            rejectedProtection++;
                        } else {
                            // A solid block above the facing obstacle makes full cover: there is
                            // no peeking over, so eyes move to standable cells on either side.
                            boolean full = grid.solid(cell.m_121945_(facing).m_7494_());
                            List<Vec3> eyes = new ArrayList<>();
                            if (!full) eyes.add(base.m_82520_(0.0, PEEK_OVER_EYE, 0.0));
                            else for (Direction side : new Direction[] {facing.m_122427_(), facing.m_122428_()}) {
                                if (grid.standable(cell.m_121945_(side))) eyes.add(Vec3.m_82539_(cell.m_121945_(side)).m_82520_(0.0, PEEK_AROUND_EYE, 0.0));
                            }
                            // A target counts once if any eye sees it; the break stops counting it
                            // again for the remaining eyes.
                            int lanes = 0;
                            for (int i = 0; i < targets.size(); i++) {
                                for (Vec3 eye : eyes) {
                                    if (grid.clear(eye, targets.get(i))) {
                                        lanes++;
                                        // Union of targets reached from any cover position,
                                        // counted later with bitCount.
                                        coverTargets |= 1 << i;
                                        break;
                                    }
                                }
                            }
                            // Reachability is checked only for cells with at least one lane, and
                            // pathChecks counts those checks.
                            if (lanes > 0) {
                                pathChecks++;
                                if (!reachable.contains(cell)) rejectedAccess++;
                                else scored.add(score(new FiringPosition(cell, FiringPosition.FiringPosture.COVER_PEEK,
                                        full ? FULL_COVER_PROTECTION : HALF_COVER_PROTECTION), lanes, targets.size(), distance));
                            }
                        }
                    }
                    // Every standable cell in the disc is evaluated prone, with or without
                    // neighbouring cover.
                    proneChecked++;
                    Vec3 proneEye = base.m_82520_(0.0, PRONE_EYE, 0.0);
                    int lanes = 0;
                    for (Vec3 target : targets) {
                        if (grid.clear(proneEye, target)) lanes++;
                    }
                    if (lanes > 0) {
                        pathChecks++;
                        if (!reachable.contains(cell)) rejectedAccess++;
                        else scored.add(score(new FiringPosition(cell, FiringPosition.FiringPosture.OPEN_PRONE, PRONE_PROTECTION),
                                lanes, targets.size(), distance));
                    }
                }
            }
        }
        // Sorts by score, highest first; the sort is stable, so ties keep scan order.
        scored.sort(Comparator.comparingDouble((Scored s) -> -s.score()));
        List<FiringPosition> candidates = new ArrayList<>();
        for (Scored s : scored) candidates.add(s.position());
        return new EvaluationReport(candidates.isEmpty() ? null : candidates.get(0), candidates, diagnostics,
                rejectedProtection, rejectedAccess, targets.size(), Integer.bitCount(coverTargets),
                coverChecked, proneChecked, pathChecks);
    }

    /** Protection counts most, then the share of targets in reach, then a short move from the anchor. */
    private static Scored score(FiringPosition position, int lanes, int targets, double distance) {
        // Example: full cover with 3 of 5 lanes at distance 2 scores 1.6 + 0.6 - 0.1 = 2.1; prone
        // with all 5 lanes at distance 0 scores 0.5 + 1 = 1.5; half cover with 1 lane at distance
        // 6 scores 1.2 + 0.2 - 0.3 = 1.1.
        return new Scored(position, position.protection() * 2.0 + lanes / (double) targets - 0.05 * distance);
    }

    /** The copied block grid; cells outside it read as air. */
    private static final class Grid {
        private final AsyncEvaluationSnapshot snap;
        /**
         * Origin coordinates cached for index.
         */
        private final int ox, oy, oz;

        Grid(AsyncEvaluationSnapshot snap) {
            this.snap = snap;
            this.ox = snap.origin().m_123341_();
            this.oy = snap.origin().m_123342_();
            this.oz = snap.origin().m_123343_();
        }

        /**
         * Returns -1 outside the copied box; each caller treats that as air.
         */
        private int index(int x, int y, int z) {
            int gx = x - ox, gy = y - oy, gz = z - oz;
            if (gx < 0 || gy < 0 || gz < 0 || gx >= snap.sizeX() || gy >= snap.sizeY() || gz >= snap.sizeZ()) return -1;
            return (gx * snap.sizeY() + gy) * snap.sizeZ() + gz;
        }

        boolean solid(BlockPos pos) {
            int i = index(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            // Solid means the copied vertical extent is non-empty.
            return i >= 0 && snap.shapeTops()[i] > snap.shapeBottoms()[i];
        }

        boolean standable(BlockPos pos) {
            // Needs a solid floor and empty feet and head cells.
            return solid(pos.m_7495_()) && !solid(pos) && !solid(pos.m_7494_());
        }

        /** True when no collision extent lies on the sampled line (points every RAY_STEP blocks). */
        boolean clear(Vec3 from, Vec3 to) {
            Vec3 delta = to.m_82546_(from);
            // Only interior samples are tested, so the eye's and target's own points never block;
            // a 1-block ray gets 5 steps and tests 0.2 to 0.8.
            int steps = Math.max(1, (int) Math.ceil(delta.m_82553_() / RAY_STEP));
            for (int s = 1; s < steps; s++) {
                Vec3 p = from.m_82549_(delta.m_82490_(s / (double) steps));
                int x = (int) Math.floor(p.f_82479_), y = (int) Math.floor(p.f_82480_), z = (int) Math.floor(p.f_82481_);
                int i = index(x, y, z);
                // Samples outside the grid never block.
                if (i < 0) continue;
                double fy = p.f_82480_ - y;
                // Blocks only when the sample's height within its cell lies inside the extent;
                // over a bottom slab, a sample at 0.7 passes.
                if (snap.shapeTops()[i] > snap.shapeBottoms()[i] && fy >= snap.shapeBottoms()[i] && fy < snap.shapeTops()[i]) return false;
            }
            return true;
        }

        /** Standable cells reachable on foot from start: side steps up or down at most one block. */
        Set<BlockPos> reachableFrom(BlockPos start) {
            // Breadth-first flood over standable cells inside the grid.
            Set<BlockPos> seen = new HashSet<>();
            ArrayDeque<BlockPos> queue = new ArrayDeque<>();
            // Seeds from the start cell, or the one below it; if neither is standable the set
            // stays empty and every candidate is rejected for access.
            for (int dy = 0; dy >= -1; dy--) {
                BlockPos first = start.m_7918_(0, dy, 0);
                if (standable(first)) {
                    seen.add(first);
                    queue.add(first);
                    break;
                }
            }
            while (!queue.isEmpty()) {
                BlockPos at = queue.poll();
                for (Direction side : Direction.Plane.HORIZONTAL) {
                    for (int dy = -1; dy <= 1; dy++) {
                        BlockPos next = at.m_121945_(side).m_7918_(0, dy, 0);
                        // Cells outside the grid and cells already seen are skipped, which keeps
                        // the flood finite.
                        if (index(next.m_123341_(), next.m_123342_(), next.m_123343_()) < 0 || seen.contains(next)) continue;
                        // A one-block step up also needs the cell two above the current one empty;
                        // a one-block drop needs nothing more.
                        if (!standable(next) || dy > 0 && solid(at.m_7918_(0, 2, 0))) continue;
                        seen.add(next);
                        queue.add(next);
                    }
                }
            }
            // Includes the seed cell itself.
            return seen;
        }
    }
}
