package com.altato.entity.ai;

import com.altato.combat.CombatStateSnapshot;
import com.altato.combat.cover.CoverPoint;
import com.altato.entity.SoldierEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * The rifleman's cover and tactics goal: finds, reaches and occupies cover, and runs the phases
 * of an ATTACK order. The machine-gunner and support goals wrap one of these.
 */
public class CoverTacticalGoal extends Goal implements CoverGoalController {

    /** Phases of an ATTACK order. Sims read the current one by ordinal. */
    public enum AttackPhase { NONE, MOVING_TO_COVER, OCCUPYING_COVER, ADVANCING }

    private final SoldierEntity soldier;

    // The sims rebuild an occupied ATTACK state by writing these fields by name; they must stay
    // declared on this class with these names and types.
    private int attackCommandGeneration;
    private AttackPhase attackPhase = AttackPhase.NONE;
    private long attackPhaseStartTime;
    private long attackCoverArrivalTime;
    @Nullable
    private CoverPoint attackExpectedCover;
    @Nullable
    private BlockPos fallbackAdvanceTarget;

    public CoverTacticalGoal(SoldierEntity soldier) {
        this.soldier = soldier;
    }

    @Override
    public boolean m_8036_() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Arrival handler for a reached cover point (looked up by name by the sims). */
    private void onCoverReached(CoverPoint cover) {
        throw new UnsupportedOperationException("not written yet");
    }

    public CombatStateSnapshot captureStateSnapshot() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getAttackPhaseOrdinal() {
        return attackPhase.ordinal();
    }

    /** The position a soldier stands at when docked in the given cover cell. */
    public static Vec3 getCoverStandingPositionStatic(BlockPos cover) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public boolean isClearingAdvancing() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public boolean isHandlingGoToRelocation(int pingMoveGeneration) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    @Nullable
    public BlockPos getProneDefensivePosition() {
        throw new UnsupportedOperationException("not written yet");
    }
}
