package com.altato.entity.ai;

import com.altato.entity.SoldierEntity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Grenade and smoke decisions of one soldier. A smoke landing is safe when no living friendly of
 * the thrower stands inside the cloud's radius; a rescue smoke may land on its recipient.
 */
public class GrenadeTacticalController {

    /** Radius of a smoke cloud around its landing point. */
    private static final double SMOKE_RADIUS = 3.0;

    private final SoldierEntity soldier;

    public GrenadeTacticalController(SoldierEntity soldier) {
        this.soldier = soldier;
    }

    /** True when no friendly but the exempt one is within the smoke radius of the landing point. */
    public boolean isSmokeLandingSafe(Vec3 landing, @Nullable UUID exemptRecipient) {
        for (LivingEntity other : soldier.m_9236_().m_6443_(LivingEntity.class, new AABB(landing, landing).m_82400_(SMOKE_RADIUS),
                e -> e != soldier && e.m_6084_() && !e.m_20148_().equals(exemptRecipient))) {
            if (other.m_20182_().m_82557_(landing) <= SMOKE_RADIUS * SMOKE_RADIUS && soldier.isFriendlyTo(other)) return false;
        }
        return true;
    }

    /** Smoke-landing safety check (sims): the exempt recipient may stand at the landing. */
    public boolean simSmokeLandingSafe(Vec3 landing, @Nullable UUID exemptRecipient) {
        return isSmokeLandingSafe(landing, exemptRecipient);
    }
}
