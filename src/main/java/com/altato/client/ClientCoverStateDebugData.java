package com.altato.client;

import com.altato.network.CoverStateDebugPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Client store of the per-soldier cover-state debug packets: the latest one per soldier, dropped
 * two seconds after it arrived. A disabled packet turns the cards off and clears the store.
 */
public final class ClientCoverStateDebugData {
    public static final ClientCoverStateDebugData INSTANCE = new ClientCoverStateDebugData();

    private static final long EXPIRY_NANOS = 2_000_000_000L;
    private static final int MAX_SOLDIERS = 128;

    private record Received(CoverStateDebugPacket packet, long atNanos) {}

    private final Map<UUID, Received> bySoldier = new LinkedHashMap<>();
    private boolean enabled;
    private long lastNanos;

    private ClientCoverStateDebugData() {
    }

    public synchronized void receive(CoverStateDebugPacket packet) {
        if (!packet.renderEnabled()) {
            clear();
            return;
        }
        enabled = true;
        lastNanos = System.nanoTime();
        bySoldier.remove(packet.soldierId());
        bySoldier.put(packet.soldierId(), new Received(packet, lastNanos));
        // The map keeps arrival order, so the oldest soldier goes first.
        while (bySoldier.size() > MAX_SOLDIERS) bySoldier.remove(bySoldier.keySet().iterator().next());
    }

    /** On until a disabled packet, or until no packet came for two seconds. */
    public synchronized boolean renderEnabled() {
        if (enabled && System.nanoTime() - lastNanos > EXPIRY_NANOS) clear();
        return enabled;
    }

    /** The snapshots received within the last two seconds, one per soldier. */
    public synchronized List<CoverStateDebugPacket> freshSnapshots() {
        long now = System.nanoTime();
        List<CoverStateDebugPacket> fresh = new ArrayList<>();
        for (Iterator<Received> it = bySoldier.values().iterator(); it.hasNext(); ) {
            Received r = it.next();
            if (now - r.atNanos() > EXPIRY_NANOS) it.remove(); else fresh.add(r.packet());
        }
        return List.copyOf(fresh);
    }

    public synchronized void clear() {
        enabled = false;
        bySoldier.clear();
    }
}
