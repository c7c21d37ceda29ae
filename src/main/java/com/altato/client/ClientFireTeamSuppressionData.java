/*
 * Holds the last fire team suppression list the client received, swapping the whole list on each
 * packet.
 */
package com.altato.client;

import com.altato.network.FireTeamSuppressionSyncPacket;

import java.util.List;

/** The latest fire team suppression entries from FireTeamSuppressionSyncPacket. */
public final class ClientFireTeamSuppressionData {
    public static final ClientFireTeamSuppressionData INSTANCE = new ClientFireTeamSuppressionData();

    /**
     * Volatile and replaced whole, so a reader sees the old list or the new one; it is empty until
     * the first packet.
     */
    private volatile List<FireTeamSuppressionSyncPacket.Entry> entries = List.of();

    private ClientFireTeamSuppressionData() {
    }

    public void receive(FireTeamSuppressionSyncPacket packet) {
        entries = packet.entries();
    }

    public List<FireTeamSuppressionSyncPacket.Entry> getEntries() {
        return entries;
    }
}
