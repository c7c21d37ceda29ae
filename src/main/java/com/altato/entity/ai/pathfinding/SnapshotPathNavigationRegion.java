/*
 * Copies every non-air block state in a cube around a mob into a map keyed by packed position,
 * then serves block and fluid reads from that map alone. Block entities are always null, the
 * collision query always returns an empty list, and chunk lookups return the region itself, so
 * reads come back to the map. Build height and a private world border are taken from the level
 * when the snapshot is made.
 */
package com.altato.entity.ai.pathfinding;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A frozen navigation region backed by the captured non-air block states around a mob; everything else reads as air. */
final class SnapshotPathNavigationRegion extends PathNavigationRegion {
    private static final BlockState AIR = Blocks.f_50016_.m_49966_();

    private final Long2ObjectOpenHashMap<BlockState> states;
    private final int minBuildHeight;
    private final int height;
    private final WorldBorder border;

    private SnapshotPathNavigationRegion(
            Level level,
            BlockPos minPos,
            BlockPos maxPos,
            Long2ObjectOpenHashMap<BlockState> states) {
        super(level, minPos, maxPos);
        this.states = states;
        this.minBuildHeight = level.m_141937_();
        this.height = level.m_141928_();
        this.border = new WorldBorder();
    }

    static SnapshotPathNavigationRegion capture(
            Level level,
            PathNavigationRegion source,
            Mob mob,
            float followRange,
            int configuredRadius) {
        // The radius is follow range plus the configured radius, truncated and at least 1. For
        // example, 16.5 + 8 gives 24, a 49-block cube of up to 117,649 reads.
        int radius = Math.max(1, (int) (followRange + configuredRadius));
        BlockPos center = mob.m_20183_();
        BlockPos minPos = center.m_7918_(-radius, -radius, -radius);
        BlockPos maxPos = center.m_7918_(radius, radius, radius);
        Long2ObjectOpenHashMap<BlockState> states = new Long2ObjectOpenHashMap<>();
        // Y is clamped to the level's build range, so positions outside it are never read.
        int minY = Math.max(level.m_141937_(), minPos.m_123342_());
        int maxY = Math.min(level.m_151558_() - 1, maxPos.m_123342_());
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = minPos.m_123341_(); x <= maxPos.m_123341_(); x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minPos.m_123343_(); z <= maxPos.m_123343_(); z++) {
                    cursor.m_122178_(x, y, z);
                    BlockState state = source.m_8055_(cursor);
                    // Air is not stored; missing keys read back as AIR, so the map holds only
                    // non-air blocks.
                    if (!state.m_60795_()) {
                        states.put(cursor.m_121878_(), state);
                    }
                }
            }
        }
        SnapshotPathNavigationRegion snapshot = new SnapshotPathNavigationRegion(
                level, minPos, maxPos, states);
        // The region's own border takes a value read from the level's border at capture time, so
        // m_6857_ never returns the live border.
        snapshot.border.m_61931_(level.m_6857_().m_61970_());
        return snapshot;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return this.states.getOrDefault(pos.m_121878_(), AIR);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        BlockState state = this.states.get(pos.m_121878_());
        // Fluid comes from the stored block state; positions with nothing stored give the empty
        // fluid.
        return state == null ? Fluids.f_76191_.m_76145_() : state.m_60819_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return null;
    }

    @Override
    public BlockGetter m_7925_(int chunkX, int chunkZ) {
        return this;
    }

    @Override
    public List<VoxelShape> m_183134_(Entity entity, AABB area) {
        return List.of();
    }

    @Override
    public WorldBorder m_6857_() {
        return this.border;
    }

    @Override
    public int m_141937_() {
        return this.minBuildHeight;
    }

    @Override
    public int m_141928_() {
        return this.height;
    }
}
