package com.altato.squad;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One squad: its leader, members, mode, danger map and shared threat intel.
 */
public class SquadData {
    private final UUID squadId;
    private final UUID leaderId;
    private final List<UUID> memberIds = new ArrayList<>();
    private SquadMode mode;
    private final SquadDangerMap dangerMap = new SquadDangerMap();
    private final SquadThreatIntel threatIntel = new SquadThreatIntel();

    public SquadData(UUID squadId, UUID leaderId) {
        this.squadId = squadId;
        this.leaderId = leaderId;
    }

    public UUID getSquadId() {
        return squadId;
    }

    public UUID getLeaderId() {
        return leaderId;
    }

    public List<UUID> getMemberIds() {
        return memberIds;
    }

    public int getMemberCount() {
        return memberIds.size();
    }

    public SquadMode getMode() {
        return mode;
    }

    public void setMode(SquadMode mode) {
        this.mode = mode;
    }

    /** Garrison squads accept pings only with a callsign. */
    public boolean hasCallsign() {
        throw new UnsupportedOperationException("not written yet");
    }

    public SquadDangerMap getDangerMap() {
        return dangerMap;
    }

    public SquadThreatIntel getThreatIntel() {
        return threatIntel;
    }
}
