package com.altato.entity.ai;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.phys.Vec3;

/**
 * The soldiers' move control: precise cover and anchor movement, speed control through a
 * {@link SoldierSpeedController}, and movement diagnostics. Plain vanilla wanted-position
 * requests are honoured too.
 */
public class CoverPositionController extends MoveControl {

    public enum MovementResult { IDLE, IN_PROGRESS, ARRIVED, FAILED }

    public enum FailureReason { NONE, STUCK, TIMEOUT }

    private final SoldierSpeedController speedController;

    public CoverPositionController(Mob mob) {
        super(mob);
        this.speedController = new SoldierSpeedController(mob);
    }

    public SoldierSpeedController getSpeedController() {
        return speedController;
    }

    /** Moves precisely to the target, arriving within the tolerance, at the given speed modifier. */
    public void moveTo(Vec3 target, double tolerance, double speedModifier) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Keeps the soldier docked at a cover anchor without adding speed to its own motion. */
    public void maintainCoverAnchor(Vec3 anchor) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Drops any controller-owned move. */
    public void clear() {
        throw new UnsupportedOperationException("not written yet");
    }

    public MovementResult getLastResult() {
        throw new UnsupportedOperationException("not written yet");
    }

    public FailureReason getLastFailureReason() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Nullable
    public Vec3 getDebugTargetPos() {
        throw new UnsupportedOperationException("not written yet");
    }

    public double getDebugTolerance() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getDebugAnchorPulls() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** "controller", "cqb-caution" or "tactical-steer". */
    public String debugMoveSource() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String debugMoveReason() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String cautionReason() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** While true the soldier must face along its route. */
    public boolean requiresRouteFacing() {
        throw new UnsupportedOperationException("not written yet");
    }
}
