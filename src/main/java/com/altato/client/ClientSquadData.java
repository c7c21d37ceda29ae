package com.altato.client;

import com.altato.network.SquadStatusSyncPacket;

import java.util.List;

/** The latest roster from SquadStatusSyncPacket. */
public final class ClientSquadData {
    public static final ClientSquadData INSTANCE = new ClientSquadData();

    private volatile List<SquadStatusSyncPacket.SoldierStatusEntry> entries = List.of();
    private volatile long lastUpdateTick;

    private ClientSquadData() {
    }

    public void receive(SquadStatusSyncPacket packet) {
        entries = packet.entries();
        lastUpdateTick = System.currentTimeMillis();
    }

    public List<SquadStatusSyncPacket.SoldierStatusEntry> getAllEntries() {
        return entries;
    }

    /** Wall-clock ms of the last roster packet; FireTeamHudCache compares it with System.currentTimeMillis(). */
    public long getLastUpdateTick() {
        return lastUpdateTick;
    }
}
