package com.altato.squad;

import com.altato.AltaToConfig;
import com.altato.AltaToMod;
import com.altato.combat.VisibilityRay;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * The squad's shared danger map: a 2-block grid of sampled ground cells around a blended anchor
 * position. Each cell caches a danger score plus whether it is eye-exposed to an active threat
 * and, separately, whether it is leg-exposed. Threats come from the squad's threat intel.
 *
 * <p>Ray casts are limited by a global per-tick budget shared by every map. The ambient bake
 * walks cells near-to-far with a wrapping cursor, so a small budget still reaches the full
 * radius over a few ticks. Server-side only (raycasts a ServerLevel).</p>
 */
public final class SquadDangerMap {

    /** Probe heights above the cell surface. */
    public static final double LEG_HEIGHT = 0.4D;
    public static final double EYE_HEIGHT = 1.6D;

    /** Cell edge in blocks. */
    private static final int CELL_SIZE = 2;
    /** Body half-span sampled across (rays per threat: 3 lateral × 2 heights). */
    private static final double BODY_HALF_SPAN = 0.45D;
    /**
     * Must equal 3 lateral samples × 2 heights, matching the loop in bakeCell and the score
     * divisor.
     */
    private static final int RAYS_PER_THREAT = 6;

    /** Threat knowledge older than this (ticks) no longer feeds the map. */
    private static final long CONTACT_FRESHNESS_TICKS = 200L;
    /** How often the active threat view re-reads intel. */
    private static final long VIEW_REFRESH_INTERVAL_TICKS = 10L;
    private static final double ORIGIN_DRIFT_INVALIDATION = 2.0D;
    /** Hard ceiling on cached cells. */
    private static final int MAX_CELLS = 4096;

    /** A baked cell: danger score 0–100, plus the two exposure facts. */
    public static final class Cell {
        public final float score;
        /** eye-height ray to some active threat is clear → standing here gets you seen. */
        public final boolean eyeExposed;
        /** leg-height ray to some active threat is clear → not even crawling here is safe. */
        public final boolean legExposed;
        public final int threatCount;
        public final long bakedAtTick;
        /** Ground surface Y used for this bake. */
        public final int surfaceY;

        Cell(float score, boolean eyeExposed, boolean legExposed, int threatCount, long bakedAtTick, int surfaceY) {
            this.score = score;
            this.eyeExposed = eyeExposed;
            this.legExposed = legExposed;
            this.threatCount = threatCount;
            this.bakedAtTick = bakedAtTick;
            this.surfaceY = surfaceY;
        }
    }

    /** Read-only snapshot of a baked danger cell. */
    public record NearCell(
            double centerX, double surfaceY, double centerZ, float score, boolean eyeExposed, boolean legExposed) {
    }

    /** Read-only snapshot of an active threat feeding the bake. */
    public record NearThreat(double x, double y, double z, float weight, boolean hardTarget) {
    }

    /** One active-threat feed point. */
    private record ActiveThreat(UUID threatId, Vec3 origin, double weight, boolean hardTarget) {
    }

    /**
     * Global visibility-ray budget, replenished per game tick and shared by every map's bake.
     */
    private static final class RayBudget {
        /**
         * Static state, so every SquadDangerMap instance draws from this one counter.
         */
        private static long tick = Long.MIN_VALUE;
        private static int used;
        /** Peak rays spent in one game tick. */
        private static int maxUsedPerTick;

        static boolean trySpend(int rays, long gameTime, int budget) {
            // The first call in a new game tick zeroes the shared counter. The MIN_VALUE start
            // makes the very first call reset too.
            if (tick != gameTime) {
                tick = gameTime;
                used = 0;
            }
            // All-or-nothing: a request larger than the whole budget never succeeds.
            if (used + rays > budget) {
                return false;
            }
            used += rays;
            if (used > maxUsedPerTick) {
                maxUsedPerTick = used;
            }
            return true;
        }

        static void resetDebug() {
            maxUsedPerTick = 0;
        }
    }

    /** The most bake rays spent in a single game tick since the last reset. */
    public static int debugMaxRaysUsedPerTick() {
        return RayBudget.maxUsedPerTick;
    }

    /** Reset the global budget gauge. */
    public static void resetForSim() {
        RayBudget.resetDebug();
    }

    private final Long2ObjectOpenHashMap<Cell> cells = new Long2ObjectOpenHashMap<>();
    /** Near-to-far bake order around the anchor. */
    private long[] bakeOrder = new long[0];
    private int bakeCursor;
    /** Anchor cell bakeOrder was built for. */
    private long bakeOrderAnchorCell = Long.MIN_VALUE;
    /** Blended position the radius is measured against. */
    private @Nullable Vec3 anchor;
    private long lastTickDriven = Long.MIN_VALUE;
    private long lastViewRefresh = Long.MIN_VALUE;
    private List<ActiveThreat> activeThreats = List.of();

    private byte debugBakes;
    private int surfaceMisses;

    /**
     * Per-tick driver. Cheap when there are no active threats.
     */
    public void tick(ServerLevel level, long gameTime, Vec3 anchorSample, SquadThreatIntel intel) {
        if (!AltaToConfig.isDangerMapEnabled()) {
            return;
        }
        // Only the first call per game tick runs, so the anchor blend and bake happen once per
        // tick.
        if (lastTickDriven == gameTime) {
            return;
        }
        lastTickDriven = gameTime;
        // Smooth the anchor: mostly the previous value, a little of the new sample.
        anchor = anchor == null ? anchorSample : anchor.m_82490_(0.9D).m_82549_(anchorSample.m_82490_(0.1D));

        // The explicit MIN_VALUE test is needed because gameTime - Long.MIN_VALUE overflows to a
        // negative number and would never reach the interval.
        if (lastViewRefresh == Long.MIN_VALUE || gameTime - lastViewRefresh >= VIEW_REFRESH_INTERVAL_TICKS) {
            lastViewRefresh = gameTime;
            refreshActiveThreats(level, intel, gameTime);
        }

        // With no threats every cached cell is dropped, so dangerAt then reports 0.
        if (activeThreats.isEmpty()) {
            if (!cells.isEmpty()) {
                cells.clear();
            }
            return;
        }

        ambientBake(level, gameTime);
    }

    /** Rebuild the active threat view from intel (bounded, heaviest weight first). */
    private void refreshActiveThreats(ServerLevel level, SquadThreatIntel intel, long gameTime) {
        double range = AltaToConfig.getDangerThreatRange();
        double rangeSq = range * range;
        int maxThreats = AltaToConfig.getDangerMaxThreats();
        List<ActiveThreat> fresh = new ArrayList<>();
        for (SquadThreatIntel.ThreatKnowledge k : intel.getAllThreats()) {
            if (!k.isAlive || gameTime - k.lastSeenTime > CONTACT_FRESHNESS_TICKS) {
                continue;
            }
            // Prefer the last visible head point; otherwise the last known block at eye height.
            Vec3 origin = k.lastVisibleHeadPoint != null
                    ? k.lastVisibleHeadPoint
                    : new Vec3(
                            k.lastKnownPosition.m_123341_() + 0.5,
                            k.lastKnownPosition.m_123342_() + EYE_HEIGHT,
                            k.lastKnownPosition.m_123343_() + 0.5);
            // With no anchor yet (bakeCellNow before any tick), no range filter is applied.
            if (anchor != null && origin.m_82557_(anchor) > rangeSq) {
                continue;
            }
            float accuracy = Math.max(0.25F, Math.min(1.0F, k.accuracy));
            // Example: accuracy 0.8 on a suppressed hard target gives 0.8 × 1.5 × 0.5 = 0.6.
            // Weights range from 0.125 to 1.5.
            double weight = accuracy * (k.isHardTarget ? 1.5D : 1.0D) * (k.isSuppressed ? 0.5D : 1.0D);
            fresh.add(new ActiveThreat(k.threatEntityId, origin, weight, k.isHardTarget));
        }
        fresh.sort(Comparator.<ActiveThreat>comparingDouble(t -> -t.weight));
        if (fresh.size() > maxThreats) {
            fresh = fresh.subList(0, maxThreats);
        }
        // Copying yields an unmodifiable list detached from the sorted list and subList.
        List<ActiveThreat> view = List.copyOf(fresh);
        // When the view counts as the same, activeThreats is not replaced, so small origin moves
        // and weight changes alone keep the old view and cached scores.
        if (!sameThreatView(view)) {
            activeThreats = view;
            // Threat set or origins changed → every cached score and the bake order are suspect.
            cells.clear();
            bakeOrder = new long[0];
            bakeCursor = 0;
        }
    }

    /** Same threats (by id) and roughly the same origins → keep the cached bake. */
    private boolean sameThreatView(List<ActiveThreat> fresh) {
        if (fresh.size() != activeThreats.size()) {
            return false;
        }
        Set<UUID> known = new HashSet<>();
        for (ActiveThreat t : activeThreats) {
            known.add(t.threatId);
        }
        // Sizes already match, so removing every new id from the old set proves the two id sets
        // are equal. A repeated id fails the removal.
        for (ActiveThreat t : fresh) {
            if (!known.remove(t.threatId)) {
                return false;
            }
        }
        for (int i = 0; i < fresh.size(); i++) {
            ActiveThreat old = findThreat(activeThreats, fresh.get(i).threatId);
            // 4.0 is a squared distance, so an origin may drift up to 2 blocks before the cache is
            // dropped.
            if (old != null && old.origin.m_82557_(fresh.get(i).origin) > 4.0D) {
                return false;
            }
        }
        return true;
    }

    private static ActiveThreat findThreat(List<ActiveThreat> threats, UUID id) {
        for (ActiveThreat t : threats) {
            if (t.threatId.equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** Spend what is left of the global ray budget baking stale cells, near-to-far, this tick. */
    private void ambientBake(ServerLevel level, long gameTime) {
        if (anchor == null) {
            return;
        }
        // Rebuild the order whenever the anchor moves into another cell.
        long anchorCell = packCell(floorDiv2(anchor.f_82479_), floorDiv2(anchor.f_82481_));
        if (bakeOrder.length == 0 || anchorCell != bakeOrderAnchorCell) {
            rebuildBakeOrder(anchorCell);
        }
        if (bakeOrder.length == 0) {
            return;
        }

        int budget = AltaToConfig.getDangerRayBudgetPerTick();
        // Non-zero here because tick returns early when no threats are active.
        int raysPerCell = activeThreats.size() * RAYS_PER_THREAT;
        long ttl = AltaToConfig.getDangerCellTtlTicks();
        int visited = 0;
        // At most one full lap per tick; fresh cells never consume budget.
        while (visited < bakeOrder.length) {
            long key = bakeOrder[bakeCursor];
            // The cursor moves past this key before the budget check. A cell refused for budget is
            // retried on the next lap, and the next tick resumes after it.
            bakeCursor = (bakeCursor + 1) % bakeOrder.length;
            visited++;

            Cell existing = cells.get(key);
            if (existing != null && gameTime - existing.bakedAtTick < ttl) {
                continue;
            }
            // Hitting the ceiling discards everything, and the order is rebuilt on the next tick.
            if (cells.size() >= MAX_CELLS) {
                cells.clear();
                bakeOrder = new long[0];
                bakeCursor = 0;
                return;
            }
            // Bake only cells in loaded chunks.
            if (!isCellInLoadedChunk(level, key)) {
                continue;
            }
            if (!RayBudget.trySpend(raysPerCell, gameTime, budget)) {
                return;
            }
            bakeCell(level, key, gameTime);
        }
    }

    /** Sample one cell: score + eye/leg exposure against every active threat. */
    private void bakeCell(ServerLevel level, long key, long gameTime) {
        // Arithmetic right shift sign-extends, so a negative cell X comes back intact. Shifting
        // left then right recovers the low half as a signed int, e.g. key for (-1, -1) is all
        // ones, giving cx = -1 and cz = -1.
        long cx = key >> 32;
        long cz = (key << 32) >> 32;
        int surfaceY = surfaceY(level, (int) cx, (int) cz);
        // No cell is stored on a miss, so the cell stays unbaked and is tried again on a later
        // visit.
        if (surfaceY == Integer.MIN_VALUE) {
            surfaceMisses++;
            return;
        }
        // The 1.0 offset is half of CELL_SIZE, as is the 2×2 footprint assumed by surfaceY's
        // four-slot array. Changing CELL_SIZE needs all of these updated.
        double centerX = cx * CELL_SIZE + 1.0D;
        double centerZ = cz * CELL_SIZE + 1.0D;
        double score = 0.0D;
        boolean anyEye = false;
        boolean anyLeg = false;
        for (ActiveThreat threat : activeThreats) {
            // Lateral axis = perpendicular to the threat→cell bearing (degenerate cell on the
            // threat → fall back to X), so the three samples cut across the line of sight.
            Vec3 toCell = new Vec3(centerX - threat.origin.f_82479_, 0.0D, centerZ - threat.origin.f_82481_);
            // The fallback axis has length 1, not BODY_HALF_SPAN, so a cell on the threat samples
            // ±1 block.
            Vec3 perpendicular = toCell.m_82556_() < 1.0E-6D
                    ? new Vec3(1.0D, 0.0D, 0.0D)
                    : new Vec3(-toCell.f_82481_, 0.0D, toCell.f_82479_).m_82541_().m_82490_(BODY_HALF_SPAN);
            int exposedEye = 0;
            int exposedLeg = 0;
            for (int i = -1; i <= 1; i++) {
                Vec3 lateral = perpendicular.m_82490_(i);
                Vec3 eyePoint = new Vec3(centerX + lateral.f_82479_, surfaceY + EYE_HEIGHT, centerZ + lateral.f_82481_);
                Vec3 legPoint = new Vec3(centerX + lateral.f_82479_, surfaceY + LEG_HEIGHT, centerZ + lateral.f_82481_);
                if (VisibilityRay.trace(level, threat.origin, eyePoint, null).clear()) {
                    exposedEye++;
                }
                if (VisibilityRay.trace(level, threat.origin, legPoint, null).clear()) {
                    exposedLeg++;
                }
            }
            int exposed = exposedEye + exposedLeg;
            anyEye |= exposedEye > 0;
            anyLeg |= exposedLeg > 0;
            if (exposed > 0) {
                // All six rays clear contributes weight * 100.
                score += (threat.weight * 100.0D * exposed) / RAYS_PER_THREAT;
            }
            if ((cx == 22 || cx == 23) && (cz == 9 || cz == 19) && debugBakes < (byte) 4) {
                debugBakes++;
                AltaToMod.LOGGER.info(
                        "[DangerMap][dbg] bake ({},{}) surface={} origin={} eyeExposed={}/3 legExposed={}/3 score={}",
                        cx, cz, surfaceY, threat.origin, exposedEye, exposedLeg, score);
            }
        }
        cells.put(
                key,
                new Cell((float) Math.min(100.0D, score), anyEye, anyLeg, activeThreats.size(), gameTime, surfaceY));
    }

    /** Build the near-to-far bake order for cells whose centers are within the ambient radius. */
    private void rebuildBakeOrder(long anchorCell) {
        if (anchor == null) {
            return;
        }
        bakeOrderAnchorCell = anchorCell;
        double radius = AltaToConfig.getDangerAmbientRadius();
        double radiusSq = radius * radius;
        // Example: radius 24 gives 12, a 25 × 25 candidate square trimmed to the disc below.
        int cellRadius = (int) Math.ceil(radius / CELL_SIZE);
        int anchorCx = floorDiv2(anchor.f_82479_);
        int anchorCz = floorDiv2(anchor.f_82481_);
        List<long[]> ordered = new ArrayList<>();
        for (int dx = -cellRadius; dx <= cellRadius; dx++) {
            for (int dz = -cellRadius; dz <= cellRadius; dz++) {
                int cx = anchorCx + dx;
                int cz = anchorCz + dz;
                double centerX = cx * CELL_SIZE + 1.0D;
                double centerZ = cz * CELL_SIZE + 1.0D;
                double distSq =
                        (centerX - anchor.f_82479_) * (centerX - anchor.f_82479_)
                                + (centerZ - anchor.f_82481_) * (centerZ - anchor.f_82481_);
                if (distSq > radiusSq) {
                    continue;
                }
                // The squared distance is truncated to a long for sorting, so close ties keep
                // insertion order.
                ordered.add(new long[] {packCell(cx, cz), (long) distSq});
            }
        }
        ordered.sort(Comparator.comparingLong(a -> a[1]));
        bakeOrder = new long[ordered.size()];
        for (int i = 0; i < ordered.size(); i++) {
            bakeOrder[i] = ordered.get(i)[0];
        }
        bakeCursor = 0;
    }

    /** All four columns of a cell's 2×2 footprint are in loaded chunks. */
    private static boolean isCellInLoadedChunk(ServerLevel level, long key) {
        long cx = key >> 32;
        long cz = (key << 32) >> 32;
        for (int dx = 0; dx < CELL_SIZE; dx++) {
            for (int dz = 0; dz < CELL_SIZE; dz++) {
                int x = (int) cx * CELL_SIZE + dx;
                int z = (int) cz * CELL_SIZE + dz;
                // >> 4 floors negative block coordinates to their chunk coordinate.
                if (!level.m_7232_(x >> 4, z >> 4)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Ground surface of a cell as the lower median of the four columns' WORLD_SURFACE heights,
     * or Integer.MIN_VALUE when any column is in an unloaded chunk.
     */
    private static int surfaceY(ServerLevel level, int cx, int cz) {
        int[] heights = new int[4];
        int filled = 0;
        for (int dx = 0; dx < CELL_SIZE; dx++) {
            for (int dz = 0; dz < CELL_SIZE; dz++) {
                int x = cx * CELL_SIZE + dx;
                int z = cz * CELL_SIZE + dz;
                // Loaded check comes before any height read. One unloaded column fails the whole
                // cell.
                if (!level.m_7232_(x >> 4, z >> 4)) {
                    return Integer.MIN_VALUE;
                }
                heights[filled++] = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
            }
        }
        Arrays.sort(heights);
        // Lower median of the four sorted heights, e.g. 64, 64, 65, 70 gives 64, so one tall
        // column does not lift the cell.
        return heights[1];
    }

    // --- Queries --------------------------------------------------------------------------

    /**
     * Raw danger at a position: {@code >= 0} the cell's baked score, {@code -1} when threats are
     * active but the cell is unbaked or stale, {@code 0} when no threats are active.
     */
    public double dangerAt(double x, double z, long gameTime) {
        Cell cell = cellAt(x, z, gameTime);
        if (cell != null) {
            return cell.score;
        }
        // -1 tells callers the danger is unknown, as opposed to known to be zero.
        return activeThreats.isEmpty() ? 0.0D : -1.0D;
    }

    /** The fresh cached cell under a position, or null (unbaked / stale). */
    public @Nullable Cell cellAt(double x, double z, long gameTime) {
        long ttl = AltaToConfig.getDangerCellTtlTicks();
        Cell cell = cells.get(cellKey(x, z));
        if (cell == null) {
            return null;
        }
        // Age equal to ttl already counts as stale, matching the ambient bake's test.
        if (gameTime - cell.bakedAtTick >= ttl) {
            return null;
        }
        return cell;
    }

    /**
     * Eye-exposed but leg-hidden at a position: standing there gets you seen, crawling does not.
     * False when unbaked.
     */
    public boolean isCrawlHiddenAt(double x, double z, long gameTime) {
        Cell cell = cellAt(x, z, gameTime);
        return cell != null && cell.eyeExposed && !cell.legExposed;
    }

    /** Ray cost of baking one cell under the current threat feed (at least one threat's worth). */
    public int raysPerCell() {
        // The floor of one threat's worth means the allowance check still demands 6 rays before
        // any threats are loaded.
        return Math.max(1, activeThreats.size()) * RAYS_PER_THREAT;
    }

    /**
     * Bake a single cell synchronously, spending from the caller's {@code rayAllowance} (mutated
     * in place) and the global {@link RayBudget}. Returns the fresh cell, or null when it cannot
     * be baked. Plain {@link #cellAt} when the danger map is disabled or the allowance is too small.
     */
    public @Nullable Cell bakeCellNow(
            ServerLevel level, double x, double z, SquadThreatIntel intel, long gameTime, int[] rayAllowance) {
        if (!AltaToConfig.isDangerMapEnabled() || rayAllowance[0] <= 0) {
            return cellAt(x, z, gameTime);
        }
        // Taken before the refresh below as a first check; it is recomputed after any refresh.
        int raysPerCell = raysPerCell();
        if (rayAllowance[0] < raysPerCell) {
            return cellAt(x, z, gameTime);
        }
        // A fresh cached cell is returned without spending anything.
        Cell fresh = cellAt(x, z, gameTime);
        if (fresh != null) {
            return fresh;
        }
        // Refresh the threat view here too, on the same interval as tick().
        if (lastViewRefresh == Long.MIN_VALUE || gameTime - lastViewRefresh >= VIEW_REFRESH_INTERVAL_TICKS) {
            lastViewRefresh = gameTime;
            refreshActiveThreats(level, intel, gameTime);
        }
        if (activeThreats.isEmpty()) {
            return null;
        }
        raysPerCell = raysPerCell();
        if (rayAllowance[0] < raysPerCell) {
            return cellAt(x, z, gameTime);
        }
        long key = cellKey(x, z);
        // Unlike the ambient bake, this path clears and still goes on to bake the requested cell.
        if (cells.size() >= MAX_CELLS) {
            cells.clear();
            bakeOrder = new long[0];
            bakeCursor = 0;
        }
        floorDiv2(x);
        floorDiv2(z);
        if (!isCellInLoadedChunk(level, key)) {
            return null;
        }
        if (!RayBudget.trySpend(raysPerCell, gameTime, AltaToConfig.getDangerRayBudgetPerTick())) {
            return null;
        }
        // The allowance drops only after the global budget accepted the spend.
        rayAllowance[0] -= raysPerCell;
        bakeCell(level, key, gameTime);
        // Can still be null when the surface lookup misses.
        return cellAt(x, z, gameTime);
    }

    /** Number of cached cells. */
    public int bakedCellCount() {
        return cells.size();
    }

    public int activeThreatCount() {
        return activeThreats.size();
    }

    public int debugSurfaceMissCount() {
        return surfaceMisses;
    }

    public @Nullable Vec3 debugAnchor() {
        return anchor;
    }

    /** Fresh cached cells whose centers lie within {@code radius} of (centerX, centerZ), up to maxCells. */
    public List<NearCell> snapshotCells(double centerX, double centerZ, double radius, long gameTime, int maxCells) {
        long ttl = AltaToConfig.getDangerCellTtlTicks();
        double radiusSq = radius * radius;
        List<NearCell> out = new ArrayList<>();
        for (Long2ObjectMap.Entry<Cell> entry : cells.long2ObjectEntrySet()) {
            Cell cell = entry.getValue();
            if (gameTime - cell.bakedAtTick >= ttl) {
                continue;
            }
            long cx = entry.getLongKey() >> 32;
            long cz = (entry.getLongKey() << 32) >> 32;
            double x = cx * CELL_SIZE + 1.0D;
            double z = cz * CELL_SIZE + 1.0D;
            double dx = x - centerX;
            double dz = z - centerZ;
            if (dx * dx + dz * dz > radiusSq) {
                continue;
            }
            out.add(new NearCell(x, cell.surfaceY, z, cell.score, cell.eyeExposed, cell.legExposed));
            // Checked after adding, so at least one cell is returned even when maxCells is zero or
            // less. Cells come in hash order, not by distance.
            if (out.size() >= maxCells) {
                break;
            }
        }
        return out;
    }

    /** Active threat feed points. */
    public List<NearThreat> snapshotThreats() {
        List<NearThreat> out = new ArrayList<>(activeThreats.size());
        for (ActiveThreat threat : activeThreats) {
            out.add(new NearThreat(
                    threat.origin.f_82479_, threat.origin.f_82480_, threat.origin.f_82481_,
                    (float) threat.weight, threat.hardTarget));
        }
        return out;
    }

    public @Nullable Vec3 anchor() {
        return anchor;
    }

    /** Floor-divide a block coordinate by CELL_SIZE (negative-safe). */
    private static int floorDiv2(double v) {
        // Floors before dividing so negatives round down, e.g. -0.5 gives cell -1 and 3.7 gives
        // cell 1.
        return Math.floorDiv((int) Math.floor(v), CELL_SIZE);
    }

    private static long cellKey(double x, double z) {
        return packCell(floorDiv2(x), floorDiv2(z));
    }

    public static long cellKeyFor(double x, double z) {
        return cellKey(x, z);
    }

    private static long packCell(int cx, int cz) {
        // The mask stops a negative cz from sign-extending over the high 32 bits that hold cx.
        return ((long) cx << 32) | (cz & 0xFFFFFFFFL);
    }
}
