package com.altato.squad;

import com.altato.entity.SoldierEntity;

/**
 * Suppression of members aggregated per owner and fire team.
 */
public final class FireTeamSuppressionTracker {

    private FireTeamSuppressionTracker() {}

    /** Level of the soldier's fire team. */
    public static float getLevel(SoldierEntity soldier) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void resetForSim() {
        throw new UnsupportedOperationException("not written yet");
    }
}
