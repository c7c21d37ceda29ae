package com.altato.sim.terrain;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Composable fixture primitives for the simulation: platforms, walls, pockets, cover and
 * buildings, plus a few ready-made courses built from them.
 *
 * All coordinates are RELATIVE to {@link #origin}; all block writes are recorded for
 * readback and cleanup.
 */
public final class SimTerrain {

    public final BlockPos origin;
    public final int width;
    public final int depth;
    private final ServerLevel level;
    /**
     * Holds every write in order, including repeats: a position written twice appears twice.
     */
    private final List<BlockPos> placed = new ArrayList<>();
    /**
     * Keeps the last state per position. A LinkedHashMap keeps a position at its first-insertion
     * slot when it is overwritten.
     */
    private final Map<BlockPos, BlockState> placedStates = new LinkedHashMap<>();

    public SimTerrain(ServerLevel level, BlockPos origin, int width, int depth) {
        this.level = level;
        this.origin = origin;
        this.width = width;
        this.depth = depth;
    }

    public ServerLevel level() {
        return level;
    }

    // ── primitives ──────────────────────────────────────────────────────────

    /** Floor slab covering the field, plus a 3-high perimeter wall as a hard boundary. */
    public void platform() {
        // The floor sits at y=-1 and spans -1..width+1 on both axes. The default 48 gives 51 by 51
        // blocks, wide enough to sit under the perimeter wall.
        fill(origin.m_7918_(-1, -1, -1), origin.m_7918_(width + 1, -1, depth + 1),
                Blocks.f_50470_.m_49966_());
        // Perimeter wall (x=-1, x=width+1, z=-1, z=depth+1) so units can't walk off-platform.
        wall(-1, -1, width + 1, -1, 3, Blocks.f_50222_.m_49966_());
        // The wall runs share their corner columns, so each corner is written twice and appears
        // twice in placed.
        wall(-1, depth + 1, width + 1, depth + 1, 3, Blocks.f_50222_.m_49966_());
        wall(-1, -1, -1, depth + 1, 3, Blocks.f_50222_.m_49966_());
        wall(width + 1, -1, width + 1, depth + 1, 3, Blocks.f_50222_.m_49966_());
    }

    /** Floor slab only — no perimeter wall. */
    public void floorOnly() {
        fill(origin.m_7918_(-1, -1, -1), origin.m_7918_(width + 1, -1, depth + 1),
                Blocks.f_50470_.m_49966_());
    }

    /** Straight wall run: solid block over grid (x1,z1)→(x2,z2), h blocks tall. */
    public void wall(int x1, int z1, int x2, int z2, int h, net.minecraft.world.level.block.state.BlockState state) {
        // Bounds are inclusive and must be given low to high; x1 > x2, z1 > z2 or h <= 0 places
        // nothing.
        for (int x = x1; x <= x2; x++)
            for (int z = z1; z <= z2; z++)
                for (int y = 0; y < h; y++) block(x, y, z, state);
    }

    /**
     * 3-sided pocket: an h-high wall around the edge of the square spanning {@code half}
     * blocks each way from (cx,cz), open toward one side. {@code openDir} ∈ {N,S,E,W} is the
     * side left OPEN (N = low z, S = high z, W = low x, E = high x).
     */
    public void pocket(int cx, int cz, int half, int h, String openDir) {
        // Example: half=2 gives a 5 by 5 ring of 16 edge columns. Opening N drops the whole z=cz-2
        // row, corners included, leaving 11.
        for (int x = cx - half; x <= cx + half; x++)
            for (int z = cz - half; z <= cz + half; z++) {
                boolean edge = (x == cx - half) || (x == cx + half)
                        || (z == cz - half) || (z == cz + half);
                if (!edge) continue;
                // Leave the openDir side unbuilt (the entrance).
                if ("N".equals(openDir) && z == cz - half) continue;
                // An openDir other than N, S, E or W matches no branch, so all four sides are
                // built.
                if ("S".equals(openDir) && z == cz + half) continue;
                if ("W".equals(openDir) && x == cx - half) continue;
                if ("E".equals(openDir) && x == cx + half) continue;
                for (int y = 0; y < h; y++) block(x, y, z, Blocks.f_50222_.m_49966_());
            }
    }

    /** Cover barrier run, h blocks tall, at grid (x1,z1)→(x2,z2). */
    public void coverRow(int x1, int z1, int x2, int z2, int h) {
        wall(x1, z1, x2, z2, h, Blocks.f_50222_.m_49966_());
    }

    /** Single cover block stack at (x,z), h blocks tall. */
    public void coverBlock(int x, int z, int h) {
        wall(x, z, x, z, h, Blocks.f_50222_.m_49966_());
    }

    /** Hollow building: an outer shell of {@code h}-high walls around (x1,z1)→(x2,z2),
     *  leaving an OPEN doorway at each grid the caller lists in {@code doors}. */
    public void building(int x1, int z1, int x2, int z2, int h, int[][] doors) {
        Set<Long> doorSet = new HashSet<>();
        // Only door grids on the shell edge have any effect; interior coordinates are never
        // consulted.
        for (int[] d : doors) doorSet.add(encode(d[0], d[1]));
        for (int x = x1; x <= x2; x++)
            for (int z = z1; z <= z2; z++) {
                boolean edge = (x == x1) || (x == x2) || (z == z1) || (z == z2);
                if (!edge) continue;
                if (doorSet.contains(encode(x, z))) continue; // doorway — leave open
                for (int y = 0; y < h; y++) block(x, y, z, Blocks.f_50222_.m_49966_());
            }
    }

    private static long encode(int x, int z) {
        // x fills the high 32 bits. The mask stops a negative z from sign-extending into them, so
        // every (x, z) pair gets a distinct key.
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * The CQB course: a building with two doorways, an interior partition wall with a gap,
     * and outdoor 1-high hard-cover barriers.
     */
    public void cqbCourse() {
        // The contents reach x=36 and z=33, so the field must be larger than that to stay inside
        // the perimeter wall.
        platform();
        // Building x=14..30, z=6..18.
        building(14, 6, 30, 18, 3, new int[][]{{14, 12}, {30, 12}});   // west + east doorways
        // Interior partition at x=22 with a gap at z=12.
        wall(22, 7, 22, 11, 3, Blocks.f_50222_.m_49966_());
        wall(22, 13, 22, 17, 3, Blocks.f_50222_.m_49966_());
        // Outdoor hard cover: three barricades at z=28, 1-high.
        coverRow(8, 28, 12, 28, 1);
        coverRow(20, 28, 24, 28, 1);
        coverRow(32, 28, 36, 28, 1);
        // Two more barricades further out at z=33.
        coverRow(10, 33, 14, 33, 1);
        coverRow(28, 33, 32, 33, 1);
    }

    /**
     * The training course: a large building with five doorways, interior partition walls
     * broken by gaps, and scattered 1-high micro-cover.
     */
    public void trainingCourse() {
        platform();
        // The two adjacent north doors at x=20 and x=21 form a single 2-wide opening.
        building(10, 8, 46, 36, 3, new int[][]{{20, 8}, {21, 8}, {10, 22}, {46, 28}, {40, 36}}); // N + W + E + S doors
        // Partition along x=24 with gaps at z=14, z=22 and z=29.
        wall(24, 9, 24, 13, 3, Blocks.f_50222_.m_49966_());
        wall(24, 15, 24, 21, 3, Blocks.f_50222_.m_49966_());
        wall(24, 23, 24, 28, 3, Blocks.f_50222_.m_49966_());
        wall(24, 30, 24, 35, 3, Blocks.f_50222_.m_49966_());
        // Cross walls along z=22, with gaps at x=16 and x=30.
        wall(10, 22, 15, 22, 3, Blocks.f_50222_.m_49966_());
        wall(17, 22, 29, 22, 3, Blocks.f_50222_.m_49966_());
        wall(31, 22, 45, 22, 3, Blocks.f_50222_.m_49966_());
        // Short walls along x=36 with a gap at z=29.
        wall(36, 23, 36, 28, 3, Blocks.f_50222_.m_49966_());
        wall(36, 30, 36, 35, 3, Blocks.f_50222_.m_49966_());
        // Micro-cover scattered across the field: 1-high singles and a short row.
        coverBlock(30, 13, 1);
        coverBlock(31, 13, 1);
        coverRow(38, 17, 40, 17, 1);
        coverBlock(14, 16, 1);
        coverBlock(13, 29, 1);
        coverBlock(28, 31, 1);
        coverBlock(41, 26, 1);
    }

    /**
     * A building (x=8..24, z=6..20) with one doorway at (12, 20), split by a partition at
     * x=16 that leaves a gap at z=14..15 connecting the two halves.
     */
    public void dividedRooms() {
        platform();
        building(8, 6, 24, 20, 3, new int[][]{{12, 20}});
        wall(16, 7, 16, 13, 3, Blocks.f_50222_.m_49966_());   // upper partition
        wall(16, 16, 16, 19, 3, Blocks.f_50222_.m_49966_());  // lower partition
    }

    /**
     * Two rooms whose doorways face each other across the street at z=15. The divider inside the
     * east room leaves its own gap at z=15, in line with those doors.
     */
    public void streetBlock() {
        platform();
        building(6, 10, 16, 20, 3, new int[][]{{16, 15}});     // west room (left)
        building(25, 10, 37, 20, 3, new int[][]{{25, 15}});    // east room (right)
        wall(32, 11, 32, 14, 3, Blocks.f_50222_.m_49966_());   // divider north half
        wall(32, 16, 32, 19, 3, Blocks.f_50222_.m_49966_());   // divider south half
    }

    /**
     * Long street: a west building (x=6..16) split by a partition, an east building
     * (x=67..77) with interior cover, and 1-high cover rows staggered along the street between.
     */
    public void longStreetBlock() {
        // Contents reach x=77, so the scenario's field must be wider than that to keep the east
        // building inside the perimeter wall.
        platform();
        building(6, 12, 16, 24, 3, new int[][]{{6, 21}});
        // West building partition at x=11 with a gap at z=18.
        wall(11, 13, 11, 17, 3, Blocks.f_50222_.m_49966_());
        wall(11, 19, 11, 23, 3, Blocks.f_50222_.m_49966_());
        building(67, 12, 77, 24, 3, new int[][]{{67, 18}});
        coverRow(73, 13, 73, 17, 1);
        // Street cover, alternating between the north and south halves.
        coverRow(28, 12, 28, 17, 1);
        coverRow(40, 18, 40, 23, 1);
        coverRow(52, 12, 52, 17, 1);
        coverRow(62, 18, 62, 23, 1);
    }

    /** Places one block at the relative position and records it for readback and cleanup. */
    public void block(int x, int y, int z, BlockState state) {
        BlockPos pos = origin.m_7918_(x, y, z);
        // Throws before writing. Blocks placed earlier stay recorded, so clear() still removes a
        // partially built fixture.
        if (pos.m_123342_() >= level.m_151558_()) {
            throw new IllegalStateException("Sim fixture block above build limit at " + pos
                    + " \u2014 lower the scenario yLevel (SimManager Y_SEPARATION/Y_BASE)");
        }
        level.m_46597_(pos, state);
        // Recorded only after the write, so a rejected position is never tracked.
        placed.add(pos);
        placedStates.put(pos, state);
    }

    /** Fills the box between two absolute positions (inclusive). */
    public void fill(BlockPos from, BlockPos to, BlockState state) {
        // The box is inclusive. Positions are converted back to relative coordinates because
        // block() adds origin again.
        for (BlockPos pos : BlockPos.m_121940_(from, to)) {
            block(pos.m_123341_() - origin.m_123341_(), pos.m_123342_() - origin.m_123342_(),
                    pos.m_123343_() - origin.m_123343_(), state);
        }
    }

    public BlockPos at(int x, int y, int z) {
        return origin.m_7918_(x, y, z);
    }

    public List<BlockPos> placedBlocks() {
        // Returns the live list, so callers see later writes and a clear().
        return placed;
    }

    public Map<BlockPos, BlockState> placedStates() {
        return placedStates;
    }

    /** Removes every recorded block and forgets them. */
    public void clear() {
        // Removes in placement order; a duplicated position is simply processed twice.
        for (BlockPos pos : placed) {
            level.m_7471_(pos, false);
        }
        // Both records are emptied, so a second clear() does nothing.
        placed.clear();
        placedStates.clear();
    }
}
