/*
 * A Path subclass that vanilla navigation can hold while a worker computes the real route. Until
 * process() has finished it presents a one-node path at the requesting soldier's block, and
 * afterwards its overrides delegate to the computed path. process() runs the supplied computation
 * once, from whichever thread calls it first, and publishes the result through the volatile state.
 * Callers can use hasSameProcessingPositions to reuse a request for an identical target set, and
 * isStale to drop one once the soldier has moved or waited too long.
 */
package com.altato.entity.ai.pathfinding;

import com.altato.AltaToMod;

import java.util.ArrayList;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.pathfinder.Path;

/**
 * A future path accepted by vanilla as an in-progress path while its worker
 * result is pending.
 */
public final class AsyncSoldierPath extends Path {
    /**
     * WAITING until process() claims the work, PROCESSING while the computation runs, and
     * COMPLETED afterwards, even if the computation threw.
     */
    private enum State {
        WAITING, PROCESSING, COMPLETED
    }

    private final Set<BlockPos> requestedPositions;
    private final Supplier<Path> computation;
    private final BlockPos sourcePosition;
    private final long sourceTick;
    private final net.minecraft.world.level.pathfinder.Node pendingNode;
    /**
     * process() writes state after computedPath, and readyPath reads state first. A reader that
     * sees COMPLETED therefore also sees the assigned path.
     */
    private volatile State state = State.WAITING;
    private volatile Path computedPath;
    private static final double STALE_DRIFT_SQR = 1.5 * 1.5;

    public AsyncSoldierPath(
            Set<BlockPos> requestedPositions,
            BlockPos sourcePosition,
            long sourceTick,
            Supplier<Path> computation) {
        // The superclass gets an empty node list and a fixed position; the overrides below answer
        // node and target queries from pendingNode or the computed path instead.
        super(new ArrayList<>(), BlockPos.f_121853_, false);
        // This is an unmodifiable copy, so later edits to the caller's set do not change
        // hasSameProcessingPositions. It must hold at least one position, because m_77406_ reads
        // its first element while pending.
        this.requestedPositions = Set.copyOf(requestedPositions);
        this.sourcePosition = sourcePosition.m_7949_();
        this.sourceTick = sourceTick;
        // Until the result arrives, vanilla sees a single node at the soldier's own source block.
        this.pendingNode = new net.minecraft.world.level.pathfinder.Node(
                sourcePosition.m_123341_(), sourcePosition.m_123342_(), sourcePosition.m_123343_());
        this.computation = computation;
    }

    public boolean isProcessed() {
        return state == State.COMPLETED;
    }

    public boolean hasSameProcessingPositions(Set<BlockPos> positions) {
        return requestedPositions.equals(positions);
    }

    /**
     * Stale when the soldier is more than 1.5 blocks from the request's source (compared squared,
     * against 2.25), or when the request is older than the configured pending limit. For example,
     * with a limit of 40, a request from tick 100 is stale from tick 141.
     */
    public boolean isStale(BlockPos currentPosition, long currentTick) {
        return sourcePosition.m_123331_(currentPosition) > STALE_DRIFT_SQR
                || currentTick - sourceTick > AltaToConfigAccess.maxPendingTicks();
    }

    public Set<BlockPos> requestedPositions() {
        return requestedPositions;
    }

    /** Runs the computation at most once; later calls return immediately. */
    public void process() {
        // The synchronized claim lets exactly one caller move WAITING to PROCESSING. The
        // computation runs outside the lock, so a second caller returns at once instead of
        // waiting.
        synchronized (this) {
            if (state != State.WAITING) {
                return;
            }
            state = State.PROCESSING;
        }
        try {
            computedPath = this.computation.get();
        } catch (RuntimeException exception) {
            AltaToMod.LOGGER.warn("Async soldier path computation failed", exception);
            computedPath = null;
        } finally {
            // Set in finally so the state reaches COMPLETED whether the computation returned or
            // threw, and only after computedPath was assigned.
            state = State.COMPLETED;
        }
    }

    private net.minecraft.world.level.pathfinder.Path readyPath() {
        // Null both before completion and when the computation failed or returned null; the
        // overrides below treat null as the pending case.
        return isProcessed() ? computedPath : null;
    }

    @Override
    public net.minecraft.core.BlockPos m_77406_() {
        var path = readyPath();
        // While pending, reports the first requested position.
        return path == null ? requestedPositions.iterator().next() : path.m_77406_();
    }

    @Override
    public float m_77407_() {
        var path = readyPath();
        return path == null ? Float.MAX_VALUE : path.m_77407_();
    }

    @Override
    public boolean m_77403_() {
        var path = readyPath();
        return path != null && path.m_77403_();
    }

    @Override
    public boolean m_77392_() {
        var path = readyPath();
        return path != null && path.m_77392_();
    }

    @Override
    public void m_77374_() {
        var path = readyPath();
        if (path != null) {
            path.m_77374_();
        }
    }

    @Override
    public boolean m_77387_() {
        var path = readyPath();
        // Reports true while pending, whereas m_77403_ and m_77392_ report false in that case.
        return path == null || path.m_77387_();
    }

    @Override
    public net.minecraft.world.level.pathfinder.Node m_77395_() {
        var path = readyPath();
        return path == null ? pendingNode : path.m_77395_();
    }

    @Override
    public net.minecraft.world.level.pathfinder.Node m_77375_(int index) {
        var path = readyPath();
        if (path == null) {
            // Only index 0 exists while pending, matching the size of 1 from m_77398_; any other
            // index throws.
            if (index == 0) {
                return pendingNode;
            }
            throw new IndexOutOfBoundsException(index);
        }
        return path.m_77375_(index);
    }

    @Override
    public int m_77398_() {
        var path = readyPath();
        return path == null ? 1 : path.m_77398_();
    }

    @Override
    public int m_77399_() {
        var path = readyPath();
        return path == null ? 0 : path.m_77399_();
    }

    @Override
    public void m_77393_(int nextNodeIndex) {
        var path = readyPath();
        if (path != null) {
            path.m_77393_(nextNodeIndex);
        }
    }

    @Override
    public net.minecraft.world.phys.Vec3 m_77382_(net.minecraft.world.entity.Entity entity, int nodeOffset) {
        var path = readyPath();
        return path == null ? entity.m_20182_() : path.m_77382_(entity, nodeOffset);
    }

    @Override
    public net.minecraft.world.phys.Vec3 m_77380_(net.minecraft.world.entity.Entity entity) {
        var path = readyPath();
        return path == null ? entity.m_20182_() : path.m_77380_(entity);
    }

    @Override
    public net.minecraft.core.BlockPos m_77396_(int index) {
        var path = readyPath();
        return path == null ? pendingNode.m_77288_() : path.m_77396_(index);
    }

    @Override
    public net.minecraft.core.BlockPos m_77400_() {
        var path = readyPath();
        return path == null ? pendingNode.m_77288_() : path.m_77400_();
    }

    @Override
    public net.minecraft.world.level.pathfinder.Node m_77401_() {
        var path = readyPath();
        return path == null ? pendingNode : path.m_77401_();
    }

    @Override
    public net.minecraft.world.level.pathfinder.Node m_77402_() {
        var path = readyPath();
        // Unlike the other node getters, this returns null while pending rather than pendingNode.
        return path == null ? null : path.m_77402_();
    }

    @Override
    public void m_77388_(int nodeCount) {
        var path = readyPath();
        if (path != null) {
            path.m_77388_(nodeCount);
        }
    }

    @Override
    public void m_77377_(int index, net.minecraft.world.level.pathfinder.Node node) {
        var path = readyPath();
        if (path != null) { path.m_77377_(index, node); }
    }

    @Override
    public boolean m_77385_(net.minecraft.world.level.pathfinder.Path other) {
        // A path always matches itself, even before its result is ready; otherwise it matches only
        // what the computed path matches.
        if (other == this) {
            return true;
        }
        var path = readyPath();
        return path != null && path.m_77385_(other);
    }

    /**
     * Reads the limit from the config on each isStale call rather than caching it.
     */
    private static final class AltaToConfigAccess {
        private static int maxPendingTicks() {
            return com.altato.AltaToConfig.getAsyncPathfindingMaxPendingTicks();
        }
    }
}
