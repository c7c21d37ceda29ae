package com.altato.entity.ai;

import com.altato.combat.cover.CoverBehaviorManager;
import com.altato.entity.SoldierEntity;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * The support soldier's goal: stays in cover through the wrapped {@link CoverTacticalGoal} and
 * leaves it for support duties (resupply, revive, smoke) run by its {@link SupportDutyController}.
 *
 * <p>The cover gate decides when a duty may start: never while suppressed, nor while the support
 * is still on its way into cover. Suppression during a duty aborts it; the support goes back to
 * cover and takes the duty up again once the gate opens. After a duty the wrapped goal brings it
 * back into cover while a threat is known.
 */
public class SupportCoverGoal extends Goal implements CoverGoalController {

    private static final int DUTY_CHECK_TICKS = 20;

    private final SoldierEntity support;
    private final CoverTacticalGoal coverController;
    private final SupportDutyController duty;
    private String phase = "IDLE";
    private String coverGate = "open";
    private int nextDutyCheck;

    public SupportCoverGoal(SoldierEntity support, CoverTacticalGoal coverController) {
        this.support = support;
        this.coverController = coverController;
        this.duty = new SupportDutyController(support);
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    public CoverTacticalGoal getCoverController() {
        return coverController;
    }

    public SupportDutyController debugDuty() {
        return duty;
    }

    /** The goal's current phase: "DUTY" while performing a support duty, "COVER" or "IDLE". */
    public String debugPhase() {
        return phase;
    }

    /** A description of the cover gate state: "open", "suppressed" or "seeking". */
    public String debugCoverGate() {
        return coverGate;
    }

    @Override
    public boolean m_8036_() {
        if (!support.m_6084_()) return false;
        if (duty.isActive() || coverController.m_8036_()) return true;
        return gate().equals("open") && checkDuty();
    }

    @Override
    public boolean m_8045_() {
        return support.m_6084_() && (duty.isActive() || coverController.m_8036_());
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8041_() {
        if (duty.isActive()) duty.finish();
        coverController.setSuspended(false);
        coverController.m_8041_();
        phase = "IDLE";
    }

    @Override
    public void m_8037_() {
        coverGate = gate();
        boolean open = coverGate.equals("open");
        if (duty.isActive()) {
            if (!open && !coverGate.equals("seeking")) {
                duty.finish();
                coverController.setSuspended(false);
            } else {
                phase = "DUTY";
                if (duty.tickDuty()) return;
                coverController.setSuspended(false);
            }
        }
        duty.noteHold(!open);
        if (open && checkDuty()) {
            coverController.release();
            coverController.setSuspended(true);
            phase = "DUTY";
            duty.tickDuty();
            return;
        }
        if (coverController.m_8036_()) {
            phase = "COVER";
            coverController.m_8037_();
        } else {
            phase = "IDLE";
        }
    }

    /** Looks for a duty at most once a second. */
    private boolean checkDuty() {
        if (duty.isActive()) return true;
        if (support.f_19797_ < nextDutyCheck) return false;
        nextDutyCheck = support.f_19797_ + DUTY_CHECK_TICKS;
        return duty.findDuty();
    }

    private String gate() {
        CoverBehaviorManager manager = support.getCoverBehaviorManager();
        if (manager.isSuppressed() || manager.isPinned()) return "suppressed";
        if (manager.getTargetCover() != null) return "seeking";
        return "open";
    }

    @Override
    public boolean isClearingAdvancing() {
        return coverController.isClearingAdvancing();
    }

    @Override
    public boolean isHandlingGoToRelocation(int pingMoveGeneration) {
        return coverController.isHandlingGoToRelocation(pingMoveGeneration);
    }

    @Override
    @Nullable
    public BlockPos getProneDefensivePosition() {
        return coverController.getProneDefensivePosition();
    }
}
