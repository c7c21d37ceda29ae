/*
 * Watches a soldier's current movement target and, once it has stood still on the ground for a
 * sustained period, moves it out of an enclosed pocket. The m_8036_ check re-plans the path every
 * REPATH_TICKS while the soldier stays put. After FALLBACK_TICKS it maps the walkable pocket
 * around the soldier with a breadth-first search. If that pocket is small and closed, the check
 * picks a safe spot outside it that leads toward the target, either a recently recorded good
 * position or a scored nearby cell, and stores it in rescueDestination. m_8056_ then re-checks
 * that spot and places the soldier there.
 */
package com.altato.entity.ai;

import com.altato.AltaToMod;
import com.altato.compat.VS2Compat;
import com.altato.entity.SoldierEntity;
import com.altato.squad.SquadMode;
import com.altato.util.HazardBlockHelper;

import java.util.ArrayDeque;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Detects sustained non-progress on movement order paths and prevents permanent pit trapping. */
public class SoldierHoleRescueGoal extends Goal {
    /**
     * Ticks between re-plan attempts while the soldier has not moved from the anchor.
     */
    private static final int REPATH_TICKS = 60;
    /**
     * Ticks since failureStart before the pocket analysis runs: with both values, a soldier stuck
     * from tick 100 is re-planned at 160, 220 and so on, and analysed from 280 on.
     */
    private static final int FALLBACK_TICKS = 180;
    private final SoldierEntity soldier;
    /**
     * Position where the current stall began; moving 0.5 blocks horizontally or 1.25 vertically
     * from it restarts the timers.
     */
    private Vec3 anchor;
    private Vec3 intent;
    /**
     * Last safe position seen while the soldier was still moving, with the tick it was recorded.
     */
    private Vec3 recentGood;
    private int recentGoodTick;
    private int failureStart;
    private int nextAttempt;
    private Vec3 rescueDestination;
    /**
     * Identifies the current order, so a new ping generation, owner or order type discards all
     * stall tracking.
     */
    private String orderKey;

    public SoldierHoleRescueGoal(SoldierEntity soldier) {
        this.soldier = soldier;
        // An empty flag set is registered.
        m_7021_(EnumSet.noneOf(Goal.Flag.class));
    }

    @Override public boolean m_8036_() {
        int now = soldier.f_19797_;
        Vec3 requested = movementTarget();
        // Standing within 0.8 blocks of the target (squared distance 0.64) counts as arrived, so
        // tracking is cleared.
        if (excluded() || requested == null || soldier.m_20182_().m_82557_(requested) < 0.64D) { reset(); return false; }

        String key = soldier.hasValidPingMoveTarget() ? "goto:" + soldier.getPingMoveGeneration() :
            (soldier.getSquadMode() == SquadMode.FOLLOW && soldier.getOwner() != null
            ? "follow:" + soldier.getOwner().m_20148_() : "navigation");
        if (!key.equals(orderKey)) { reset(); orderKey = key; }
        if (!soldier.m_20096_()) return false;
        // The first grounded tick only records the target and anchor and schedules the first
        // re-plan.
        if (intent == null) { intent = requested; anchor = soldier.m_20182_(); failureStart = now; nextAttempt = now + REPATH_TICKS; return false; }
        if (anchor == null || anchor.m_82546_(soldier.m_20182_()).m_165925_() >= 0.25D ||
            Math.abs(anchor.f_82480_ - soldier.m_20186_()) >= 1.25D) {
            // Movement resets the stall, and the spot just left is remembered as a fallback if it
            // is safe.
            if (safePosition(soldier.m_20182_())) { recentGood = soldier.m_20182_(); recentGoodTick = now; }
            anchor = soldier.m_20182_(); failureStart = now; nextAttempt = now + REPATH_TICKS; return false;
        }
        if (now < nextAttempt) return false;
        nextAttempt = now + REPATH_TICKS;

        PathNavigation nav = soldier.m_21573_();
        Path route = nav.m_7864_(BlockPos.m_274446_(requested), 0);
        // A reachable route is followed at once; before the fallback window ends, an unreachable
        // result instead stops navigation.
        if (route != null && route.m_77403_()) {
            nav.m_26536_(route, recoverySpeed());
            if (now - failureStart < FALLBACK_TICKS) return false;
        } else if (now - failureStart < FALLBACK_TICKS) {
            nav.m_26569_(); return false;
        }

        // A target more than 1.5 blocks below the feet restricts the candidate search below to
        // lower layers.
        boolean roof = requested.f_82480_ < soldier.m_20186_() - 1.5D;
        Set<BlockPos> region = reachableRegion(soldier.m_20182_(), 8);
        // The pocket search is capped at 256 cells and 8 blocks sideways, so hitting either limit
        // means the soldier is in open ground rather than a closed pit.
        if (region.size() >= 256 || region.stream().anyMatch(p -> Math.abs(p.m_123341_() - soldier.m_146903_()) >= 8 || Math.abs(p.m_123343_() - soldier.m_146907_()) >= 8)) {
            return false; // a large/open reachable area is not a dead slot
        }
        // The remembered good spot is preferred if it is at most 400 ticks old, within 6 blocks
        // (squared 36), outside the current pocket, still safe and has an exit.
        if (recentGood != null && now - recentGoodTick <= 400 && recentGood.m_82557_(soldier.m_20182_()) <= 36.0D &&
            !region.contains(BlockPos.m_274446_(recentGood)) && safePosition(recentGood) && hasConnectedExit(recentGood, requested)) {
            rescueDestination = recentGood; return true;
        }
        Vec3 best = null; double bestScore = Double.POSITIVE_INFINITY; int pathProbes = 0;
        for (int dy = -3; dy <= 3; dy++) {
            // Without a roof case, only the same layer and higher are tried, and the same layer is
            // skipped when three or more sides are walled at both feet and head height.
            if ((roof && dy >= 0) || (!roof && dy < 0) || (!roof && blockingSides() >= 3 && dy == 0)) continue;
            for (Direction dir : Direction.Plane.HORIZONTAL) for (int radius = 1; radius <= 6; radius++) {
                Vec3 candidate = Vec3.m_82539_(soldier.m_20183_().m_5484_(dir, radius).m_7918_(0, dy, 0));
                if (!safePosition(candidate) || region.contains(BlockPos.m_274446_(candidate))) continue;
                // The first eight safe candidates outside the pocket are also path-probed; a
                // reachable one is followed only while still inside the fallback window.
                if (pathProbes++ < 8) { Path local = nav.m_7864_(BlockPos.m_274446_(candidate), 0); if (local != null && local.m_77403_() && now - failureStart < FALLBACK_TICKS) { nav.m_26536_(local, recoverySpeed()); return false; } }
                if (!hasConnectedExit(candidate, requested)) continue;
                // Squared distance to the target plus squared distance to the soldier: a cell 3
                // blocks away and 10 from the target scores 9 + 100 = 109.
                double score = candidate.m_82557_(requested) + candidate.m_82557_(soldier.m_20182_());
                if (score < bestScore) { bestScore = score; best = candidate; }
            }
        }
        rescueDestination = best;
        return best != null;
    }

    /**
     * Clamps the navigation speed modifier to 0.5..1.0, so 1.3 becomes 1.0 and 0.2 becomes 0.5;
     * other navigation types use 1.0.
     */
    private double recoverySpeed() { return soldier.m_21573_() instanceof SoldierGroundNavigation nav ? Math.max(0.5D, Math.min(1.0D, nav.getNavSpeedModifier())) : 1.0D; }

    /**
     * Target priority is a valid ping move, then null while holding, then the owner in follow mode
     * once 15 blocks away, then an in-progress cover move, then the active path end, then the
     * navigation's recovery target.
     */
    private Vec3 movementTarget() {
        if (soldier.hasValidPingMoveTarget()) return Vec3.m_82539_(soldier.getPingMoveTarget());
        if (soldier.isGoToHolding()) return null;
        if (soldier.getSquadMode() == SquadMode.FOLLOW) {
            LivingEntity owner = soldier.getOwner();
            return owner != null && owner.m_6084_() && !owner.m_5833_() && soldier.m_20280_(owner) >= 15.0D * 15.0D ? owner.m_20182_() : null;
        }
        if (soldier.m_21566_() instanceof CoverPositionController control &&
            control.getLastResult() == CoverPositionController.MovementResult.IN_PROGRESS) return control.getDebugTargetPos();
        PathNavigation nav = soldier.m_21573_();
        Path path = nav.m_26570_();
        if (path != null && !path.m_77392_()) return Vec3.m_82539_(path.m_77406_());
        return nav instanceof SoldierGroundNavigation ground && ground.getRecoveryIntentTarget() != null
            ? Vec3.m_82539_(ground.getRecoveryIntentTarget()) : null;
    }

    /**
     * States in which the soldier is meant to stay put or is busy, so stall detection must not
     * run.
     */
    private boolean excluded() {
        return !soldier.m_6084_() || soldier.m_9236_().f_46443_
            || soldier.m_20159_() || soldier.m_20072_() || soldier.hasValidPingSuppressPos()
            || soldier.getCoverBehaviorManager().isSuppressed() || soldier.isPreparingOrReloading()
            || soldier.isHealing() || soldier.isVehicleCrewActive() || soldier.isInVehicleEngagement()
            || soldier.isNavigationTraversalLocked() || soldier.cqbHoldFreezeEffective()
            || soldier.getCoverBehaviorManager().isInCover() || soldier.getPeekController().isMovingToPeek()
            || soldier.getPeekController().isReturning();
    }

    private void reset() { anchor = null; intent = null; rescueDestination = null; }

    /** Counts horizontal sides where both the feet and the head block have a collision shape. */
    private int blockingSides() {
        int count = 0;
        BlockPos feet = soldier.m_20183_();
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos p = feet.m_121945_(d);
            if (!soldier.m_9236_().m_8055_(p).m_60812_(soldier.m_9236_(), p).m_83281_() &&
                !soldier.m_9236_().m_8055_(p.m_7494_()).m_60812_(soldier.m_9236_(), p.m_7494_()).m_83281_()) count++;
        }
        return count;
    }

    /**
     * Rejects positions standing on a partial block.
     */
    private boolean hasSupport(Vec3 p) {
        // The supporting cell is the one just below the feet.
        BlockPos support = BlockPos.m_274561_(p.f_82479_, p.f_82480_ - 0.01D, p.f_82481_);
        VoxelShape shape = soldier.m_9236_().m_8055_(support).m_60812_(soldier.m_9236_(), support);
        // Its top face must meet the feet and cover the centre of the block horizontally.
        return !shape.m_83281_() && Math.abs(support.m_123342_() + shape.m_83297_(net.minecraft.core.Direction.Axis.Y) - p.f_82480_) < 0.02D
            && shape.m_83215_().f_82288_ <= 0.19D && shape.m_83215_().f_82291_ >= 0.81D
            && shape.m_83215_().f_82290_ <= 0.19D && shape.m_83215_().f_82293_ >= 0.81D;
    }

    private boolean safePosition(Vec3 p) {
        Level level = soldier.m_9236_(); BlockPos feet = BlockPos.m_274446_(p);
        // Body box 0.62 wide and 1.8 tall, centred on the candidate feet.
        AABB body = new AABB(p.f_82479_ - 0.31D, p.f_82480_, p.f_82481_ - 0.31D, p.f_82479_ + 0.31D, p.f_82480_ + 1.8D, p.f_82481_ + 0.31D);
        // The position is rejected if its chunk is not loaded, it is outside the world border, it
        // is within one block of the bottom or two of the top build limit, it lacks support, the
        // body box is blocked, or the compat check rejects it.
        if (!level.m_46805_(feet) || !level.m_6857_().m_61937_(feet) ||
            p.f_82480_ < level.m_141937_() + 1 || p.f_82480_ + 2.0D >= level.m_151558_() || !hasSupport(p) ||
            !level.m_45756_(soldier, body) || level.m_46855_(body) || VS2Compat.shouldRejectNavigation(level, feet)) return false;
        // Hazards, fluids and unloaded chunks in the blocks around the body (+/-1 block) veto the position.
        for (BlockPos block : BlockPos.m_121940_(feet.m_7918_(-1, -1, -1), feet.m_7918_(1, 2, 1))) {
            if (!level.m_46805_(block) || HazardBlockHelper.isHazardBlock(level, block) || !level.m_6425_(block).m_76178_()) return false;
        }
        // The final entity lookup over the body box must come back empty.
        return level.m_45933_(soldier, body).isEmpty();
    }

    /**
     * The destination must have a reachable area around it that leads closer to the requested target.
     */
    private boolean hasConnectedExit(Vec3 p, Vec3 requested) {
        Set<BlockPos> exit = reachableRegion(p, 6);
        // A candidate needs at least 8 walkable cells within 6 blocks, one of them more than 4
        // squared units closer to the target; a candidate at squared distance 100 needs a cell
        // under 96.
        return exit.size() >= 8 && exit.stream().anyMatch(b -> Vec3.m_82539_(b).m_82557_(requested) < p.m_82557_(requested) - 4.0D);
    }

    /**
     * Breadth-first flood over standable cells, stepping horizontally with up to one block of rise
     * or drop, and at most 3 layers from the origin.
     */
    private Set<BlockPos> reachableRegion(Vec3 start, int radius) {
        BlockPos origin = BlockPos.m_274446_(start); Set<BlockPos> visited = new HashSet<>(); ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        visited.add(origin); queue.add(origin);
        // The 256 limit is checked only between expansions, so one pass can push the set slightly
        // past it; the origin is always included even when it is not itself safe.
        while (!queue.isEmpty() && visited.size() < 256) {
            BlockPos from = queue.removeFirst();
            for (Direction d : Direction.Plane.HORIZONTAL) for (int dy = -1; dy <= 1; dy++) {
                BlockPos next = from.m_121945_(d).m_7918_(0, dy, 0);
                if (Math.abs(next.m_123341_() - origin.m_123341_()) > radius || Math.abs(next.m_123343_() - origin.m_123343_()) > radius ||
                    Math.abs(next.m_123342_() - origin.m_123342_()) > 3 || visited.contains(next)) continue;
                Vec3 point = standingPosition(next); if (point == null || !safePosition(point)) continue;
                Vec3 a = standingPosition(from) != null ? standingPosition(from) : start;
                // Steps between standing heights of more than one block are not walkable.
                if (Math.abs(point.f_82480_ - a.f_82480_) > 1.001D) continue;
                double top = Math.max(a.f_82480_, point.f_82480_);
                // The swept box spans both cells from the higher floor upward, so a ceiling over
                // either cell blocks the step.
                AABB sweep = new AABB(Math.min(a.f_82479_, point.f_82479_) - 0.3D, top, Math.min(a.f_82481_, point.f_82481_) - 0.3D,
                    Math.max(a.f_82479_, point.f_82479_) + 0.3D, top + 1.8D, Math.max(a.f_82481_, point.f_82481_) + 0.3D);
                if (soldier.m_9236_().m_45756_(soldier, sweep)) { visited.add(next); queue.addLast(next); }
            }
        }
        return visited;
    }

    /**
     * Takes the top of the feet cell or the cell below as the floor, checked in that order; a slab
     * top at 63.5 under feet at 64 yields y 63.5 at the cell centre.
     */
    private Vec3 standingPosition(BlockPos feet) {
        Level level = soldier.m_9236_();
        for (int offset = 0; offset >= -1; offset--) {
            BlockPos support = feet.m_7918_(0, offset, 0);
            VoxelShape shape = level.m_8055_(support).m_60812_(level, support);
            if (!shape.m_83281_()) { double y = support.m_123342_() + shape.m_83297_(Direction.Axis.Y); if (Math.abs(y - feet.m_123342_()) <= 1.0D) return new Vec3(feet.m_123341_() + 0.5D, y, feet.m_123343_() + 0.5D); }
        }
        return null;
    }

    @Override public void m_8056_() {
        Vec3 destination = rescueDestination;
        // The destination is checked again because the world or the soldier's state may have
        // changed since it was chosen.
        if (destination == null || excluded() || !safePosition(destination)) { reset(); return; }
        // Active navigation and any cover move are cleared first, so neither pulls the soldier
        // back after it is placed.
        soldier.m_21573_().m_26573_();
        if (soldier.m_21566_() instanceof CoverPositionController control) control.clear();
        soldier.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
        soldier.m_20256_(Vec3.f_82478_); soldier.f_19789_ = 0.0F;
        AltaToMod.LOGGER.info("[HoleRescue] Soldier {} recovered after sustained movement failure to {}", soldier.m_19879_(), destination);
        reset();
    }

    /**
     * Returning false here makes the goal act once per activation.
     */
    @Override public boolean m_8045_() { return false; }
}
