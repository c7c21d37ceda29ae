/*
 * Keeps the client's movement-speed debug data. Each packet's receive stores up to 128 entries as
 * the current snapshot. It also appends one measured/applied speed sample per entity to that
 * entity's history, capped at 36 samples per entity and 128 entities. Readers go through
 * renderEnabled, which wipes everything once no packet has arrived for more than 2 seconds, so
 * freshSnapshots and recentHistory then return empty lists. Methods touching the HashMap and
 * ArrayDeques are synchronized on the instance, since those collections are not thread-safe.
 */
package com.altato.client;

import com.altato.network.MovementSpeedDebugPacket;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ClientMovementSpeedDebugData {
    public static final ClientMovementSpeedDebugData INSTANCE = new ClientMovementSpeedDebugData();

    /**
     * Spans measured with System.nanoTime: 2 s before data counts as stale, and 9 s of history
     * that recentHistory returns.
     */
    private static final long EXPIRY_NANOS = 2_000_000_000L;
    private static final long HISTORY_NANOS = 9_000_000_000L;
    private static final int MAX_SNAPSHOTS = 128;
    private static final int HISTORY_SAMPLES = 36;
    private static final int MAX_HISTORY_ENTITIES = 128;

    private volatile boolean enabled;
    private volatile List<MovementSpeedDebugPacket.Entry> snapshots = List.of();
    private volatile long receivedAtNanos;
    private final Map<Integer, ArrayDeque<SpeedSample>> history = new HashMap<>();

    public record SpeedSample(long receivedAtNanos, double measuredSpeed, double appliedSpeed) {
    }

    private ClientMovementSpeedDebugData() {
    }

    public synchronized void receive(MovementSpeedDebugPacket packet) {
        enabled = packet.enabled();
        receivedAtNanos = System.nanoTime();
        // A disabled packet drops snapshots and history, but receivedAtNanos is still updated.
        if (!enabled) {
            snapshots = List.of();
            history.clear();
            return;
        }

        List<MovementSpeedDebugPacket.Entry> entries = packet.entries();
        if (entries.size() > MAX_SNAPSHOTS) {
            entries = entries.subList(0, MAX_SNAPSHOTS);
        }
        // List.copyOf gives an unmodifiable list detached from the subList view and rejects null
        // entries.
        snapshots = List.copyOf(entries);

        long now = receivedAtNanos;
        // All samples from one packet share a timestamp; an entity seen in 40 packets keeps only
        // its newest 36 samples.
        for (MovementSpeedDebugPacket.Entry entry : snapshots) {
            ArrayDeque<SpeedSample> samples = history.computeIfAbsent(entry.entityId(), ignored -> new ArrayDeque<>());
            samples.addLast(new SpeedSample(now, entry.measuredSpeed(), entry.appliedSpeed()));
            while (samples.size() > HISTORY_SAMPLES) {
                samples.removeFirst();
            }
        }

        // Removes the entity whose latest sample is oldest until 128 entities remain, so entities
        // in the current packet are kept.
        while (history.size() > MAX_HISTORY_ENTITIES) {
            Integer oldest = null;
            long oldestAt = 0L;
            for (Map.Entry<Integer, ArrayDeque<SpeedSample>> candidate : history.entrySet()) {
                long at = candidate.getValue().peekLast().receivedAtNanos();
                // nanoTime values are compared by their difference, which stays correct if the
                // counter wraps. peekLast is never null here, because each deque receives a sample
                // when it is created.
                if (oldest == null || at - oldestAt < 0) {
                    oldest = candidate.getKey();
                    oldestAt = at;
                }
            }
            history.remove(oldest);
        }
    }

    public synchronized boolean renderEnabled() {
        // Example: if the last packet came 2.5 s ago, the difference exceeds 2 s, clear() runs,
        // and false is returned.
        if (enabled && System.nanoTime() - receivedAtNanos > EXPIRY_NANOS) {
            clear();
        }
        return enabled;
    }

    public synchronized List<MovementSpeedDebugPacket.Entry> freshSnapshots() {
        // Calling the synchronized renderEnabled from here works because the instance lock is
        // reentrant.
        if (!renderEnabled()) {
            return List.of();
        }
        return snapshots;
    }

    public synchronized List<SpeedSample> recentHistory(int entityId) {
        if (!renderEnabled()) {
            return List.of();
        }
        ArrayDeque<SpeedSample> samples = history.get(entityId);
        if (samples == null) {
            return List.of();
        }

        // Example: with samples received 10 s and 1 s ago, only the 1 s sample is at or after the
        // cutoff and is returned.
        long cutoff = System.nanoTime() - HISTORY_NANOS;
        List<SpeedSample> result = new ArrayList<>(samples.size());
        for (SpeedSample sample : samples) {
            if (sample.receivedAtNanos() >= cutoff) {
                result.add(sample);
            }
        }
        return List.copyOf(result);
    }

    public synchronized void clear() {
        enabled = false;
        snapshots = List.of();
        receivedAtNanos = 0L;
        history.clear();
    }
}
