/*
 * Puts the mod's static and per-level runtime state back to a starting point so that one
 * simulation scenario cannot leak cover reservations, squad data, danger maps, cached visibility,
 * recorded shots or metrics into the next one.
 */
package com.altato.sim;

import com.altato.combat.VisibilityRay;
import com.altato.combat.cover.CoverReservationManager;
import com.altato.debug.PerformanceMetrics;
import com.altato.entity.ai.CoverSearchScheduler;
import com.altato.entity.ai.ExposedCombatController;
import com.altato.entity.ai.pathfinding.DangerCorridor;
import com.altato.squad.ClearingCoordinator;
import com.altato.squad.ContactPlan;
import com.altato.squad.FireTeamSuppressionTracker;
import com.altato.squad.SquadDangerMap;
import com.altato.squad.SquadManager;
import com.altato.squad.SquadMovementCoordinator;

import net.minecraft.server.level.ServerLevel;

/** Clears mod-owned runtime state between simulation scenarios. */
public final class SimIsolation {
    private SimIsolation() {}

    /**
     * Call between scenarios on the level being reused. The squad manager and the visibility cache
     * are reset for that level only, while the other calls clear shared static state.
     */
    public static void reset(ServerLevel level) {
        CoverReservationManager.clear();
        CoverSearchScheduler.resetForSim();
        FireTeamSuppressionTracker.resetForSim();
        SquadManager.get(level).resetForSim();
        PerformanceMetrics.reset();
        SimGunHandler.resetForSim();
        SquadDangerMap.resetForSim();
        DangerCorridor.resetForSim();
        VisibilityRay.invalidateCache(level);
        ExposedCombatController.resetAll();
        SquadMovementCoordinator.resetAll();
        ContactPlan.resetAll();
        ClearingCoordinator.clearAll();
    }
}
