/*
 * Builds a ray-cast reference danger map over a grid of 2-block cells and measures how far another
 * danger estimate strays from it. compute visits each cell in an inclusive block rectangle. For
 * each threat it casts six rays from the threat's eye to eye and leg height at three points across
 * a body-wide span, and adds up a weighted share of clear rays, capped at 100. sweep then queries
 * a DangerSampler at each stored cell centre and counts cells whose difference exceeds a
 * tolerance, keeping the worst one. packCell and cellKey must produce the same key for a cell, or
 * Oracle.at cannot find what compute stored.
 */
package com.altato.sim;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class DangerOracle {

    /**
     * Ray target heights are added to surfaceY, so they are measured from the surface and not from
     * world zero.
     */
    public static final double LEG_HEIGHT = 0.4;
    public static final double EYE_HEIGHT = 1.6;
    public static final int CELL_SIZE = 2;

    /**
     * Lateral samples sit at -0.45, 0 and +0.45 along the horizontal perpendicular to the threat's
     * line to the cell.
     */
    private static final double BODY_HALF_SPAN = 0.45;
    /**
     * Equals 3 lateral samples times 2 heights, so a threat with every ray clear adds exactly
     * weight times 100.
     */
    private static final int RAYS_PER_THREAT = 6;

    private DangerOracle() {}

    public record ThreatOrigin(Vec3 eye, double weight) {}

    public record OracleCell(double score, boolean eyeExposed, boolean legExposed,
                             double centerX, double centerZ) {}

    /**
     * Floors to a block and then to a cell, so negatives round down: x = -0.5 gives block -1 and
     * cell -1, not 0. The cell x goes in the high 32 bits. The mask stops a negative cz from
     * sign-extending over it.
     */
    public static long cellKey(double x, double z) {
        long cx = Math.floorDiv((int) Math.floor(x), CELL_SIZE);
        long cz = Math.floorDiv((int) Math.floor(z), CELL_SIZE);
        return (cx << 32) | (cz & 0xFFFFFFFFL);
    }

    /**
     * Example: x = 5.3 gives block 5, cell 2 and centre 2 * 2 + 1 = 5.0.
     */
    public static double cellCenterX(double x) {
        long cx = Math.floorDiv((int) Math.floor(x), CELL_SIZE);
        return cx * CELL_SIZE + CELL_SIZE / 2.0;
    }

    public static double cellCenterZ(double z) {
        long cz = Math.floorDiv((int) Math.floor(z), CELL_SIZE);
        return cz * CELL_SIZE + CELL_SIZE / 2.0;
    }

    /**
     * at returns null for any point whose cell lies outside the rectangle given to compute.
     */
    public record Oracle(Map<Long, OracleCell> cells) {
        public OracleCell at(double x, double z) {
            return cells.get(cellKey(x, z));
        }

        public int size() {
            return cells.size();
        }
    }

    public record SweepReport(int compared, int mismatches, double mismatchFraction,
                              double worstDelta, double worstX, double worstZ,
                              double worstExpected, double worstActual) {}

    /**
     * The bounds are inclusive block coordinates, floor-divided into cells; if x1 > x2 or z1 > z2
     * the map is empty.
     */
    public static Oracle compute(ServerLevel level, List<ThreatOrigin> threats,
                                 int x1, int z1, int x2, int z2, double surfaceY) {
        Map<Long, OracleCell> cells = new HashMap<>();
        int cx1 = Math.floorDiv(x1, CELL_SIZE);
        int cz1 = Math.floorDiv(z1, CELL_SIZE);
        int cx2 = Math.floorDiv(x2, CELL_SIZE);
        int cz2 = Math.floorDiv(z2, CELL_SIZE);
        for (int cx = cx1; cx <= cx2; cx++) {
            for (int cz = cz1; cz <= cz2; cz++) {
                double centerX = cx * (double) CELL_SIZE + CELL_SIZE / 2.0;
                double centerZ = cz * (double) CELL_SIZE + CELL_SIZE / 2.0;
                boolean anyEye = false;
                boolean anyLeg = false;
                double score = 0.0;
                for (ThreatOrigin threat : threats) {
                    // y is zeroed, so the offset built next lies flat.
                    Vec3 toCell = new Vec3(centerX - threat.eye().f_82479_, 0,
                            centerZ - threat.eye().f_82481_);
                    // Turning (x, z) into (-z, x) gives the horizontal perpendicular. A toCell too
                    // short to pass the 1.0e-6 check falls back to a fixed x-axis offset.
                    Vec3 perpendicular = toCell.m_82556_() < 1.0e-6
                            ? new Vec3(BODY_HALF_SPAN, 0, 0)
                            : new Vec3(-toCell.f_82481_, 0, toCell.f_82479_).m_82541_()
                            .m_82490_(BODY_HALF_SPAN);
                    int exposedEye = 0;
                    int exposedLeg = 0;
                    // Three lateral samples (left, centre, right), each with an eye and a leg ray.
                    for (int i = -1; i <= 1; i++) {
                        Vec3 lateral = perpendicular.m_82490_(i);
                        boolean eye = rayClear(level, threat.eye(),
                                centerX + lateral.f_82479_, surfaceY + EYE_HEIGHT,
                                centerZ + lateral.f_82481_);
                        boolean leg = rayClear(level, threat.eye(),
                                centerX + lateral.f_82479_, surfaceY + LEG_HEIGHT,
                                centerZ + lateral.f_82481_);
                        if (eye) {
                            exposedEye++;
                        }
                        if (leg) {
                            exposedLeg++;
                        }
                    }
                    anyEye |= exposedEye > 0;
                    anyLeg |= exposedLeg > 0;
                    int exposed = exposedEye + exposedLeg;
                    if (exposed > 0) {
                        // Example: weight 1.0 with two eye rays and one leg ray clear gives 1.0 *
                        // 100 * 3 / 6 = 50. Several threats add up, and the total is capped at 100
                        // below.
                        score += threat.weight() * 100.0 * exposed / RAYS_PER_THREAT;
                    }
                }
                cells.put(packCell(cx, cz), new OracleCell(Math.min(100.0, score),
                        anyEye, anyLeg, centerX, centerZ));
            }
        }
        // Map.copyOf returns an unmodifiable map, so callers cannot change the oracle.
        return new Oracle(Map.copyOf(cells));
    }

    /**
     * A negative sampler score means no data for that cell, and the cell is skipped. If nothing is
     * compared, the fraction is 1.0, so an empty sweep reads as complete mismatch. A cell counts
     * as a mismatch only when the difference is strictly greater than tolerance.
     */
    public static SweepReport sweep(Oracle oracle, DangerSampler sampler, double tolerance) {
        int compared = 0;
        int mismatches = 0;
        double worstDelta = 0.0;
        double worstX = 0;
        double worstZ = 0;
        double worstExpected = 0;
        double worstActual = 0;
        for (OracleCell cell : oracle.cells().values()) {
            double actual = sampler.dangerScoreAt(cell.centerX(), cell.centerZ());
            if (actual < 0.0) {
                continue;
            }
            compared++;
            double delta = Math.abs(actual - cell.score());
            // Ties keep whichever cell came first, and the map's iteration order is unspecified.
            if (delta > worstDelta) {
                worstDelta = delta;
                worstX = cell.centerX();
                worstZ = cell.centerZ();
                worstExpected = cell.score();
                worstActual = actual;
            }
            if (delta > tolerance) {
                mismatches++;
            }
        }
        double fraction = compared == 0 ? 1.0 : (double) mismatches / compared;
        return new SweepReport(compared, mismatches, fraction,
                worstDelta, worstX, worstZ, worstExpected, worstActual);
    }

    /**
     * Counts as clear only when the clip misses. It tests collider shapes, ignores fluids and is
     * passed no entity.
     */
    private static boolean rayClear(ServerLevel level, Vec3 from, double toX, double toY, double toZ) {
        BlockHitResult hit = level.m_45547_(new ClipContext(from, new Vec3(toX, toY, toZ),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null));
        return hit.m_6662_() == HitResult.Type.MISS;
    }

    private static long packCell(int cx, int cz) {
        return ((long) cx << 32) | (cz & 0xFFFFFFFFL);
    }
}
