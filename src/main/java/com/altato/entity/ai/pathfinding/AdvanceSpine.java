package com.altato.entity.ai.pathfinding;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Polyline spine of a soldier's path in the x/z plane, built from its
 * waypoints toward the objective. Answers how far along the route a
 * position is ({@link #progress}) and how far it lies from the route
 * ({@link #corridorDistance}).
 */
public final class AdvanceSpine {
    /** Age in ticks after which the spine is stale. */
    public static final long MAX_AGE_TICKS = 400L;

    /** Beyond this distance from the spine, the spine is stale. */
    public static final double MAX_DRIFT = 10.0;

    private final BlockPos objective;
    private final boolean canReach;
    private final long bornTick;
    /** Waypoint centres (x/z plane) and cumulative arc length (metres). */
    private final double[] xs;
    private final double[] zs;
    private final double[] cum;
    private final double length;

    private AdvanceSpine(BlockPos objective, boolean canReach, long bornTick,
                         double[] xs, double[] zs, double[] cum) {
        this.objective = objective;
        this.canReach = canReach;
        this.bornTick = bornTick;
        this.xs = xs;
        this.zs = zs;
        this.cum = cum;
        // cum is never empty here, because of() rejects a path whose count is zero; length is the
        // arc at the last waypoint.
        this.length = cum[cum.length - 1];
    }

    /**
     * Snapshots a vanilla path. Returns {@code null} when there is no
     * spine to track (no path or an empty path).
     */
    @Nullable
    public static AdvanceSpine of(@Nullable Path path, BlockPos objective, long bornTick) {
        // A null or zero-count path gives no spine; every method below relies on at least one
        // waypoint.
        if (path == null || path.m_77398_() == 0) {
            return null;
        }
        int n = path.m_77398_();
        double[] xs = new double[n];
        double[] zs = new double[n];
        double[] cum = new double[n];
        for (int i = 0; i < n; i++) {
            var node = path.m_77375_(i);
            // Each block is taken at its column centre (+0.5), matching the +0.5 that progress and
            // corridorDistance add to the queried position.
            xs[i] = node.m_77288_().m_123341_() + 0.5;
            zs[i] = node.m_77288_().m_123343_() + 0.5;
            if (i > 0) {
                double dx = xs[i] - xs[i - 1];
                double dz = zs[i] - zs[i - 1];
                // cum[0] stays at the array default 0. For example, centres (0.5,0.5) and
                // (3.5,4.5) give cum = {0, 5}.
                cum[i] = cum[i - 1] + Math.sqrt(dx * dx + dz * dz);
            }
        }
        return new AdvanceSpine(objective.m_7949_(), path.m_77403_(), bornTick, xs, zs, cum);
    }

    /** Projection of a point onto the spine. */
    public record Projection(double arc, double distance) {}

    /** Nearest point of the spine polyline to (px, pz): arc length from start + distance. */
    public Projection project(double px, double pz) {
        double bestDist = Double.MAX_VALUE;
        double bestArc = 0.0;
        for (int i = 1; i < xs.length; i++) {
            double ax = xs[i - 1], az = zs[i - 1];
            double dx = xs[i] - ax, dz = zs[i] - az;
            double segLen2 = dx * dx + dz * dz;
            // Segments with squared length under 1e-6 count as a point (t = 0) to avoid dividing
            // by near zero. Clamping t to [0,1] keeps the nearest point on the segment.
            double t = segLen2 < 1e-6 ? 0.0
                    : Math.max(0.0, Math.min(1.0, ((px - ax) * dx + (pz - az) * dz) / segLen2));
            double cx = ax + t * dx;
            double cz = az + t * dz;
            double d = Math.hypot(px - cx, pz - cz);
            // On ties the strict < keeps the earlier segment, so a route that doubles back reports
            // the smaller arc.
            if (d < bestDist) {
                bestDist = d;
                bestArc = cum[i - 1] + t * Math.sqrt(segLen2);
            }
        }
        // With one waypoint the loop never runs and bestDist would stay Double.MAX_VALUE; arc
        // stays 0.
        if (xs.length == 1) { // degenerate spine: single waypoint
            bestDist = Math.hypot(px - xs[0], pz - zs[0]);
        }
        return new Projection(bestArc, bestDist);
    }

    /** Progress (arc-metres from start) of a position along the spine. */
    public double progress(BlockPos pos) {
        return project(pos.m_123341_() + 0.5, pos.m_123343_() + 0.5).arc();
    }

    /** Distance from a position to the spine, metres. */
    public double corridorDistance(BlockPos pos) {
        return project(pos.m_123341_() + 0.5, pos.m_123343_() + 0.5).distance();
    }

    /** The point at arc length {@code d} along the spine, snapped to a block column at {@code y}. */
    public BlockPos pointAt(double d, int y) {
        // Out-of-range arcs clamp to the ends, so d < 0 gives the start and d > length gives the
        // end.
        d = Math.max(0.0, Math.min(length, d));
        for (int i = 1; i < xs.length; i++) {
            double segLen = cum[i] - cum[i - 1];
            // The last segment accepts any leftover d, so floating error past cum[last] still
            // lands on the route.
            if (d <= cum[i] || i == xs.length - 1) {
                double t = segLen < 1e-6 ? 0.0 : (d - cum[i - 1]) / segLen;
                t = Math.max(0.0, Math.min(1.0, t));
                double x = xs[i - 1] + t * (xs[i] - xs[i - 1]);
                double z = zs[i - 1] + t * (zs[i] - zs[i - 1]);
                return net.minecraft.core.BlockPos.m_274561_(x, y, z);
            }
        }
        // Reached only by a single-waypoint spine, where the loop never runs.
        return net.minecraft.core.BlockPos.m_274561_(xs[xs.length - 1], y, zs[zs.length - 1]);
    }

    /** Whether the spine should be rebuilt or discarded. */
    public boolean isStale(long tick, BlockPos currentObjective, double soldierX, double soldierZ) {
        // Strictly greater, so the spine is still fresh at exactly MAX_AGE_TICKS.
        if (tick - bornTick > MAX_AGE_TICKS) {
            return true;
        }
        // The stored objective went through m_7949_ in of(), so the current one goes through it
        // too before comparing.
        if (!objective.equals(currentObjective.m_7949_())) {
            return true; // objective moved
        }
        return project(soldierX, soldierZ).distance() > MAX_DRIFT;
    }

    public double length() {
        return length;
    }

    /** Distance from the path's end (centre of its final node) to a point. */
    public double endHorizontalDist(BlockPos pos) {
        double dx = xs[xs.length - 1] - (pos.m_123341_() + 0.5);
        double dz = zs[zs.length - 1] - (pos.m_123343_() + 0.5);
        return Math.sqrt(dx * dx + dz * dz);
    }

    public BlockPos objective() {
        return objective;
    }

    public boolean canReach() {
        return canReach;
    }
}
