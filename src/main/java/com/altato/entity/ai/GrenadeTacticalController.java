package com.altato.entity.ai;

import com.altato.entity.SoldierEntity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.phys.Vec3;

/**
 * Grenade and smoke decisions of one soldier.
 */
public class GrenadeTacticalController {

    private final SoldierEntity soldier;

    public GrenadeTacticalController(SoldierEntity soldier) {
        this.soldier = soldier;
    }

    /** Smoke-landing safety check (sims): the exempt recipient may stand at the landing. */
    public boolean simSmokeLandingSafe(Vec3 landing, @Nullable UUID exemptRecipient) {
        throw new UnsupportedOperationException("not written yet");
    }
}
