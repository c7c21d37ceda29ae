package com.altato.entity.ai;

import com.altato.entity.SoldierEntity;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The soldiers' move control: precise cover and anchor movement, speed control through a
 * {@link SoldierSpeedController}, and movement diagnostics. Plain vanilla wanted-position
 * requests are honoured too.
 */
public class CoverPositionController extends MoveControl {

    public enum MovementResult { IDLE, IN_PROGRESS, ARRIVED, FAILED }

    public enum FailureReason { NONE, STUCK, TIMEOUT }

    private enum Owner { NONE, MOVE, ANCHOR }

    /** A controller move must gain this much on its best distance within STUCK_TICKS. */
    private static final double PROGRESS_EPSILON = 0.1;
    private static final int STUCK_TICKS = 40;
    /** Threats this close to the route ahead make caution report "enemy near path". */
    private static final double NEAR_PATH = 6.0;
    /** How far along the route ahead (horizontal blocks) the near-path check looks. */
    private static final double ROUTE_LOOKAHEAD = 16.0;
    /** The largest inward speed the anchor asks for, and the radius inside which it stops pulling. */
    private static final double ANCHOR_MAX_INWARD = 0.18;
    private static final double ANCHOR_END_ZONE = 0.08;
    /** Tactical steering turns the body toward the target by at most this much per tick. */
    private static final float TACTICAL_TURN = 30.0F;

    private final SoldierSpeedController speedController;
    private final CqbSteeringAdvisor advisor = new CqbSteeringAdvisor();

    private Owner owner = Owner.NONE;
    @Nullable
    private Vec3 target;
    private double tolerance;
    private double ownedSpeed;
    private MovementResult lastResult = MovementResult.IDLE;
    private FailureReason failureReason = FailureReason.NONE;
    private double bestDistance;
    private int bestTick;
    private int deadlineTick;
    private int anchorPulls;
    private boolean anchorPulling;
    private boolean routeFacing;
    private boolean cautionActive;
    private String moveSource = "vanilla";
    private String moveReason = "";
    private String cautionReason = "none";

    public CoverPositionController(Mob mob) {
        super(mob);
        this.speedController = new SoldierSpeedController(mob);
    }

    public SoldierSpeedController getSpeedController() {
        return speedController;
    }

    /** Moves precisely to the target, arriving within the tolerance, at the given speed modifier. */
    public void moveTo(Vec3 target, double tolerance, double speedModifier) {
        // Repeating the same target keeps the progress clock, so a goal may re-issue it each tick.
        boolean same = owner == Owner.MOVE && this.target != null && this.target.m_82557_(target) < 0.01;
        this.target = target;
        this.tolerance = Math.max(0.01, tolerance);
        this.ownedSpeed = speedModifier;
        this.owner = Owner.MOVE;
        this.lastResult = MovementResult.IN_PROGRESS;
        this.failureReason = FailureReason.NONE;
        if (!same) {
            bestDistance = horizontalDistance(target);
            bestTick = f_24974_.f_19797_;
            // Generous: 200 ticks plus 40 per block, so only a move that never gets there times out.
            deadlineTick = bestTick + 200 + (int) (40 * bestDistance);
        }
    }

    /** Keeps the soldier docked at a cover anchor without adding speed to its own motion. */
    public void maintainCoverAnchor(Vec3 anchor) {
        // The anchor holds until a move, a vanilla request or clear() replaces it; docking ends
        // any approach still under way.
        owner = Owner.ANCHOR;
        target = anchor;
        if (lastResult == MovementResult.IN_PROGRESS) lastResult = MovementResult.ARRIVED;
    }

    /** Drops any controller-owned move. */
    public void clear() {
        owner = Owner.NONE;
        target = null;
        tolerance = 0.0;
        lastResult = MovementResult.IDLE;
        failureReason = FailureReason.NONE;
        routeFacing = false;
        anchorPulling = false;
        f_24981_ = MoveControl.Operation.WAIT;
        stopMoving();
        moveSource = "vanilla";
        moveReason = "cleared";
    }

    /** A vanilla wanted-position request also ends an anchor; a controller move keeps priority. */
    @Override
    public void m_6849_(double x, double y, double z, double speed) {
        super.m_6849_(x, y, z, speed);
        if (owner == Owner.ANCHOR) owner = Owner.NONE;
    }

    @Override
    public void m_8126_() {
        speedController.beginTick();
        // Strafe input is only ever set by tactical steering in this same tick, so stale input from
        // an earlier tick never survives a handoff.
        f_24974_.m_21570_(0.0F);
        routeFacing = false;
        SoldierEntity soldier = f_24974_ instanceof SoldierEntity s && !s.m_9236_().f_46443_ ? s : null;
        updateCaution(soldier);
        if (owner == Owner.MOVE) {
            tickOwnedMove(soldier);
        } else if (owner == Owner.ANCHOR) {
            tickAnchor();
            faceTacticalTarget(soldier);
        } else if (f_24981_ == MoveControl.Operation.MOVE_TO) {
            f_24981_ = MoveControl.Operation.WAIT;
            steer(soldier, new Vec3(f_24975_, f_24976_, f_24977_), f_24978_, false);
        } else if (f_24981_ == MoveControl.Operation.JUMPING) {
            // Keeps the forward pace through the jump; lands back in WAIT.
            f_24974_.m_7910_((float) speedController.resolve(f_24978_, true, false));
            routeFacing = true;
            if (f_24974_.m_20096_()) f_24981_ = MoveControl.Operation.WAIT;
        } else if (f_24981_ == MoveControl.Operation.STRAFE) {
            f_24981_ = MoveControl.Operation.WAIT;
            float speed = (float) speedController.resolve(f_24978_, true, false);
            float scale = speed / Math.max(1.0F, (float) Math.sqrt(f_24979_ * f_24979_ + f_24980_ * f_24980_));
            f_24974_.m_7910_(speed);
            f_24974_.m_21564_(f_24979_ * scale);
            f_24974_.m_21570_(f_24980_ * scale);
            moveSource = "vanilla";
            moveReason = "strafe";
        } else {
            stopMoving();
            moveSource = "vanilla";
            moveReason = "";
            faceTacticalTarget(soldier);
        }
    }

    /** A soldier standing still in TACTICAL mode keeps its body turned toward the visible target. */
    private void faceTacticalTarget(@Nullable SoldierEntity soldier) {
        LivingEntity aim = tacticalTarget(soldier);
        if (aim != null) f_24974_.m_146922_(m_24991_(f_24974_.m_146908_(), yawToward(aim), TACTICAL_TURN));
    }

    private float yawToward(LivingEntity aim) {
        return (float) (Math.atan2(aim.m_20189_() - f_24974_.m_20189_(), aim.m_20185_() - f_24974_.m_20185_())
                * (180.0 / Math.PI)) - 90.0F;
    }

    private void tickOwnedMove(@Nullable SoldierEntity soldier) {
        moveSource = "controller";
        double distance = horizontalDistance(target);
        if (distance <= tolerance && Math.abs(target.f_82480_ - f_24974_.m_20186_()) < 1.0) {
            finishOwned(MovementResult.ARRIVED, FailureReason.NONE, "arrived");
            return;
        }
        int now = f_24974_.f_19797_;
        if (distance < bestDistance - PROGRESS_EPSILON) {
            bestDistance = distance;
            bestTick = now;
        } else if (now - bestTick > STUCK_TICKS) {
            finishOwned(MovementResult.FAILED, FailureReason.STUCK, "stuck");
            return;
        }
        if (now > deadlineTick) {
            finishOwned(MovementResult.FAILED, FailureReason.TIMEOUT, "timeout");
            return;
        }
        steer(soldier, target, ownedSpeed, true);
    }

    private void finishOwned(MovementResult result, FailureReason reason, String why) {
        owner = Owner.NONE;
        lastResult = result;
        failureReason = reason;
        moveReason = why;
        stopMoving();
    }

    /**
     * Pulls the soldier toward the anchor through the speed controller's anchor velocity, which
     * never adds to the existing horizontal speed beyond its admission and never slows it.
     */
    private void tickAnchor() {
        stopMoving();
        moveSource = "controller";
        moveReason = "anchor";
        Vec3 position = f_24974_.m_20182_();
        double dx = target.f_82479_ - position.f_82479_, dz = target.f_82481_ - position.f_82481_;
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 1.0e-4) {
            anchorPulling = false;
            return;
        }
        boolean endZone = distance <= ANCHOR_END_ZONE;
        Vec3 velocity = f_24974_.m_20184_();
        Vec3 docked = speedController.anchorVelocity(velocity, dx / distance, dz / distance,
                endZone ? 0.0 : Math.min(distance, ANCHOR_MAX_INWARD), endZone);
        boolean pulled = !endZone && docked.m_82557_(velocity) > 1.0e-12;
        // A pull counts once per stretch of consecutive pulling ticks.
        if (pulled && !anchorPulling) anchorPulls++;
        anchorPulling = pulled;
        if (docked != velocity) f_24974_.m_20256_(docked);
    }

    /**
     * One tick toward a point: speed from the speed controller, body along the route, or toward a
     * visible target with strafe input while the soldier moves tactically.
     */
    private void steer(@Nullable SoldierEntity soldier, Vec3 goal, double modifier, boolean owned) {
        Mob mob = f_24974_;
        double dx = goal.f_82479_ - mob.m_20185_(), dy = goal.f_82480_ - mob.m_20186_(), dz = goal.f_82481_ - mob.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal * horizontal + dy * dy < 2.5E-7) {
            stopMoving();
            return;
        }
        // A friendly in the doorway ahead slows the soldier to a queueing pace until it clears.
        boolean doorway = soldier != null && advisor.isDoorwayBlocked(soldier);
        double speed = speedController.resolve(modifier, true, doorway);
        // A precise move never steps past its target.
        if (owned) speed = Math.min(speed, horizontal);
        float moveYaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        boolean jump = needsJump(dx, dy, dz);
        routeFacing = owned && horizontal > 1.0 || jump || Math.abs(dy) > 0.6 || mob.f_19862_;
        LivingEntity aim = !owned && !routeFacing ? tacticalTarget(soldier) : null;
        if (aim != null) {
            mob.m_146922_(m_24991_(mob.m_146908_(), yawToward(aim), TACTICAL_TURN));
            // The move direction in the body's frame: xxa is sideways, zza forward, as travel
            // turns its input by the yaw.
            double yaw = Math.toRadians(mob.m_146908_()), ux = dx / horizontal, uz = dz / horizontal;
            mob.m_7910_((float) speed);
            mob.m_21570_((float) (speed * (ux * Math.cos(yaw) + uz * Math.sin(yaw))));
            mob.m_21564_((float) (speed * (uz * Math.cos(yaw) - ux * Math.sin(yaw))));
            moveSource = "tactical-steer";
            moveReason = "facing target";
        } else {
            mob.m_146922_(owned ? moveYaw : m_24991_(mob.m_146908_(), moveYaw, 90.0F));
            mob.m_7910_((float) speed);
            moveSource = owned ? "controller" : cautionActive ? "cqb-caution" : "vanilla";
            moveReason = doorway ? "doorway queue" : owned ? "approach" : cautionActive ? cautionReason : "route";
            if (cautionActive && !owned && mob.m_5448_() == null) {
                Vec3 watch = CqbSteeringAdvisor.cornerWatch(soldier);
                if (watch != null) mob.m_21563_().m_24964_(watch);
            }
        }
        if (jump) {
            mob.m_21569_().m_24901_();
            if (!owned) f_24981_ = MoveControl.Operation.JUMPING;
        }
    }

    /** Jumps for a point a block up and close, or when the feet are inside a block's collision. */
    private boolean needsJump(double dx, double dy, double dz) {
        Mob mob = f_24974_;
        BlockPos feet = mob.m_20183_();
        BlockState feetState = mob.m_9236_().m_8055_(feet);
        VoxelShape inFeet = feetState.m_60812_(mob.m_9236_(), feet);
        double width = mob.m_20191_().m_82362_();
        return dy > mob.getStepHeight() && dx * dx + dz * dz < Math.max(1.0, width)
                || !inFeet.m_83281_() && mob.m_20186_() < feet.m_123342_() + inFeet.m_83297_(Direction.Axis.Y)
                && !feetState.m_204336_(BlockTags.f_13103_) && !feetState.m_204336_(BlockTags.f_13039_);
    }

    /** The visible, living target while the soldier's movement controller is in TACTICAL mode. */
    @Nullable
    private static LivingEntity tacticalTarget(@Nullable SoldierEntity soldier) {
        if (soldier == null || soldier.getMovementController().mode() != SoldierMovementController.Mode.TACTICAL) {
            return null;
        }
        LivingEntity target = soldier.m_5448_();
        return target != null && target.m_6084_() && soldier.m_142582_(target) ? target : null;
    }

    private void updateCaution(@Nullable SoldierEntity soldier) {
        cautionActive = soldier != null && advisor.isCautionActive(soldier);
        if (!cautionActive) {
            cautionReason = "none";
            return;
        }
        List<Vec3> route = routeAhead(soldier);
        cautionReason = "fresh contact";
        for (Vec3 threat : advisor.freshThreats()) {
            for (int i = 1; i < route.size(); i++) {
                if (segmentDistance(threat, route.get(i - 1), route.get(i)) <= NEAR_PATH) {
                    cautionReason = "enemy near path";
                    return;
                }
            }
        }
    }

    /** The soldier's position and the route ahead of it, up to ROUTE_LOOKAHEAD blocks of path. */
    private List<Vec3> routeAhead(SoldierEntity soldier) {
        List<Vec3> route = new ArrayList<>();
        route.add(soldier.m_20182_());
        Path path = soldier.m_21573_().m_26570_();
        if (path != null && !path.m_77392_()) {
            double length = 0.0;
            for (int i = Math.max(0, path.m_77399_()); i < path.m_77398_() && length < ROUTE_LOOKAHEAD; i++) {
                Vec3 node = Vec3.m_82539_(path.m_77396_(i));
                length += Math.hypot(node.f_82479_ - route.get(route.size() - 1).f_82479_,
                        node.f_82481_ - route.get(route.size() - 1).f_82481_);
                route.add(node);
            }
        } else if (owner == Owner.MOVE && target != null) {
            route.add(target);
        } else if (f_24981_ == MoveControl.Operation.MOVE_TO) {
            route.add(new Vec3(f_24975_, f_24976_, f_24977_));
        } else if (soldier.m_21573_() instanceof SoldierGroundNavigation nav && nav.getRecoveryIntentTarget() != null) {
            // No path yet (or none found): the destination the navigation still means to reach.
            route.add(Vec3.m_82539_(nav.getRecoveryIntentTarget()));
        }
        return route;
    }

    private static double segmentDistance(Vec3 p, Vec3 a, Vec3 b) {
        double dx = b.f_82479_ - a.f_82479_, dz = b.f_82481_ - a.f_82481_;
        double lengthSqr = dx * dx + dz * dz;
        double t = lengthSqr < 1.0e-6 ? 0.0
                : Math.max(0.0, Math.min(1.0, ((p.f_82479_ - a.f_82479_) * dx + (p.f_82481_ - a.f_82481_) * dz) / lengthSqr));
        return Math.hypot(p.f_82479_ - (a.f_82479_ + t * dx), p.f_82481_ - (a.f_82481_ + t * dz));
    }

    private void stopMoving() {
        speedController.stop();
        f_24974_.m_7910_(0.0F);
        f_24974_.m_21570_(0.0F);
    }

    private double horizontalDistance(Vec3 point) {
        return Math.hypot(point.f_82479_ - f_24974_.m_20185_(), point.f_82481_ - f_24974_.m_20189_());
    }

    public MovementResult getLastResult() {
        return lastResult;
    }

    public FailureReason getLastFailureReason() {
        return failureReason;
    }

    @Nullable
    /** The precise move's or anchor's target; with neither, where the soldier stands. */
    public Vec3 getDebugTargetPos() {
        return target != null ? target : f_24974_.m_20182_();
    }

    public double getDebugTolerance() {
        return tolerance;
    }

    public int getDebugAnchorPulls() {
        return anchorPulls;
    }

    /** "controller", "cqb-caution", "tactical-steer" or "vanilla". */
    public String debugMoveSource() {
        return moveSource;
    }

    public String debugMoveReason() {
        return moveReason;
    }

    public String cautionReason() {
        return cautionReason;
    }

    /** While true the soldier must face along its route. */
    public boolean requiresRouteFacing() {
        return routeFacing;
    }
}
