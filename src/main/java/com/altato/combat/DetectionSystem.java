package com.altato.combat;

import com.altato.entity.MachineGunnerEntity;
import com.altato.entity.SoldierEntity;

/**
 * Vision and detection model of soldiers: a focused forward cone and a wider peripheral arc.
 */
public final class DetectionSystem {

    /** Focused-cone ranges: riflemen see as far as a rifle reaches, machine gunners watch further. */
    private static final double RIFLE_FOCUSED_RANGE = 64.0, MACHINE_GUNNER_FOCUSED_RANGE = 96.0;

    private DetectionSystem() {}

    /**
     * Range of the focused (90 degree) view cone of this soldier. It depends on the soldier's kind
     * only, so the client computes the same value as the server.
     */
    public static double getFocusedRangeFor(SoldierEntity soldier) {
        return soldier instanceof MachineGunnerEntity ? MACHINE_GUNNER_FOCUSED_RANGE : RIFLE_FOCUSED_RANGE;
    }
}
