package com.altato.squad;

import com.altato.entity.SoldierEntity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.scores.Team;

/**
 * Scoreboard teams of soldiers.
 */
public final class TeamManager {

    private TeamManager() {}

    /**
     * The team the soldier fights for: its owner's team when owned and the owner is on one,
     * otherwise its own. The owner may be offline, so its scoreboard entry is found by the name
     * OwnerScoreboardIdentity remembered.
     */
    @Nullable
    public static Team getEffectiveTeam(SoldierEntity soldier) {
        UUID ownerId = soldier.getOwnerUUID().orElse(null);
        MinecraftServer server = soldier.m_20194_();
        if (ownerId != null && server != null) {
            String ownerName = OwnerScoreboardIdentity.get(server).name(ownerId);
            Team ownerTeam = ownerName == null ? null : server.m_129896_().m_83500_(ownerName);
            if (ownerTeam != null) return ownerTeam;
        }
        return soldier.m_5647_();
    }
}
