package com.altato.combat;

import com.altato.entity.SoldierEntity;

/**
 * Vision and detection model of soldiers: a focused forward cone and a wider peripheral arc.
 */
public final class DetectionSystem {

    private DetectionSystem() {}

    /**
     * Range of the focused (90 degree) view cone of this soldier. Must be computable on the client.
     */
    public static double getFocusedRangeFor(SoldierEntity soldier) {
        throw new UnsupportedOperationException("not written yet");
    }
}
