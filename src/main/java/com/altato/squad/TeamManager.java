package com.altato.squad;

import com.altato.entity.SoldierEntity;

import javax.annotation.Nullable;

import net.minecraft.world.scores.Team;

/**
 * Scoreboard teams of soldiers.
 */
public final class TeamManager {

    private TeamManager() {}

    /** The team the soldier fights for: its owner's team when owned, otherwise its own. */
    @Nullable
    public static Team getEffectiveTeam(SoldierEntity soldier) {
        throw new UnsupportedOperationException("not written yet");
    }
}
