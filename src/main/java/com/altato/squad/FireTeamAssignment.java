package com.altato.squad;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

/**
 * One owner's fire-team roster and the team new recruits join.
 */
public class FireTeamAssignment {

    public static FireTeamAssignment get(ServerLevel level, UUID ownerId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public FireTeam getSelectedSpawnTeam() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void assignToTeam(UUID soldierId, FireTeam team) {
        throw new UnsupportedOperationException("not written yet");
    }
}
