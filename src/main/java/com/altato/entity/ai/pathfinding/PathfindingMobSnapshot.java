/*
 * Copies, at capture time, the mob values that path evaluation reads into a detached Mob subclass
 * whose getters return those copies. Later changes to the source mob therefore do not reach a path
 * computation that uses the snapshot. capture is the only way to build one.
 */
package com.altato.entity.ai.pathfinding;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;

/**
 * A detached, read-only copy of the parameters path evaluation reads
 * from a mob: position, pathfinding malus, max fall distance and step height.
 */
final class PathfindingMobSnapshot extends Mob {
    private final BlockPos sourcePosition;
    private final Vec3 sourceVector;
    private final Map<BlockPathTypes, Float> pathfindingMalus;
    private final int maxFallDistance;
    private final float stepHeight;

    private PathfindingMobSnapshot(Mob source) {
        super(EntityType.f_20501_, source.m_9236_());
        // Taken once here and not recomputed when the source moves.
        this.sourcePosition = source.m_20183_().m_7949_();
        this.sourceVector = source.m_20182_();
        this.pathfindingMalus = new EnumMap<>(BlockPathTypes.class);
        // Every BlockPathTypes value is copied, so the 0 default in m_21439_ is not reached for
        // any non-null type.
        for (BlockPathTypes type : BlockPathTypes.values()) {
            this.pathfindingMalus.put(type, source.m_21439_(type));
        }
        this.maxFallDistance = source.m_6056_();
        this.stepHeight = source.getStepHeight();
        // Place the snapshot at the source mob's position.
        this.m_146884_(this.sourceVector);
    }

    static PathfindingMobSnapshot capture(Mob source) {
        return new PathfindingMobSnapshot(source);
    }

    @Override
    public BlockPos m_20183_() {
        return this.sourcePosition;
    }

    @Override
    public Vec3 m_20182_() {
        return this.sourceVector;
    }

    @Override
    public float m_21439_(BlockPathTypes type) {
        return this.pathfindingMalus.getOrDefault(type, 0.0f);
    }

    @Override
    public int m_6056_() {
        return this.maxFallDistance;
    }

    @Override
    public float getStepHeight() {
        return this.stepHeight;
    }

    /**
     * Both tag methods are empty, so the snapshot saves and loads nothing.
     */
    @Override
    public void m_7378_(CompoundTag compound) {
    }

    @Override
    public void m_7380_(CompoundTag compound) {
    }
}
