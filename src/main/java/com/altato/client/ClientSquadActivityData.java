/*
 * Holds the last fire team activity list the client received, swapping the whole list on each
 * packet.
 */
package com.altato.client;

import com.altato.network.SquadActivitySyncPacket;

import java.util.List;

/** The latest fire team orders from SquadActivitySyncPacket. */
public final class ClientSquadActivityData {
    public static final ClientSquadActivityData INSTANCE = new ClientSquadActivityData();

    /**
     * Volatile and replaced whole, so a reader sees the old list or the new one; it is empty until
     * the first packet.
     */
    private volatile List<SquadActivitySyncPacket.ActivityEntry> activities = List.of();

    private ClientSquadActivityData() {
    }

    public void receive(SquadActivitySyncPacket packet) {
        activities = packet.activities();
    }

    public List<SquadActivitySyncPacket.ActivityEntry> getActivities() {
        return activities;
    }
}
