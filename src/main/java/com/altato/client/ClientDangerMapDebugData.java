/*
 * Holds the client's latest danger-map debug data in one shared instance: receive replaces the
 * render flag, cell, threat and corridor lists and stats with the packet's values, and clear
 * restores the starting state. Every field is volatile, so a thread reading through the getters
 * sees each newly stored reference; the five writes happen one after another rather than as a
 * single unit.
 */
package com.altato.client;

import com.altato.network.DangerMapDebugPacket;

import java.util.List;

public final class ClientDangerMapDebugData {
    public static final ClientDangerMapDebugData INSTANCE = new ClientDangerMapDebugData();

    private volatile boolean renderEnabled;
    private volatile List<DangerMapDebugPacket.Cell> cells = List.of();
    private volatile List<DangerMapDebugPacket.Threat> threats = List.of();
    private volatile List<DangerMapDebugPacket.Corridor> corridors = List.of();
    private volatile DangerMapDebugPacket.Stats stats =
            new DangerMapDebugPacket.Stats(0, 0, 0, 0, 0, 0);

    private ClientDangerMapDebugData() {
    }

    /**
     * The packet's lists are stored as they are, not copied, so the getters return those same
     * references.
     */
    public void receive(DangerMapDebugPacket packet) {
        renderEnabled = packet.renderEnabled();
        cells = packet.cells();
        threats = packet.threats();
        corridors = packet.corridors();
        stats = packet.stats();
    }

    public boolean renderEnabled() {
        return renderEnabled;
    }

    public List<DangerMapDebugPacket.Cell> cells() {
        return cells;
    }

    public List<DangerMapDebugPacket.Threat> threats() {
        return threats;
    }

    public List<DangerMapDebugPacket.Corridor> corridors() {
        return corridors;
    }

    public DangerMapDebugPacket.Stats stats() {
        return stats;
    }

    /**
     * Resets to the same values as the field initializers, so renderEnabled() stays false until
     * the next packet arrives.
     */
    public void clear() {
        renderEnabled = false;
        cells = List.of();
        threats = List.of();
        corridors = List.of();
        stats = new DangerMapDebugPacket.Stats(0, 0, 0, 0, 0, 0);
    }
}
