/*
 * Keeps trace rows in insertion order, each holding its JSON value as UTF-8 bytes. `add`
 * serializes and appends a row, then calls `prune`. `prune` first drops rows older than the time
 * window, then drops the oldest rows until the estimated byte total fits the budget. `dropped` and
 * `truncated` report only budget losses, never age-based removal.
 */
package com.altato.debug.trace;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** A byte-budgeted, time-windowed buffer of trace rows. */
public final class TraceBuffer {
    /**
     * The payload is the serialized JSON; `json()` parses it again on every call.
     */
    public record Row(long timeMs, String kind, UUID actor, String dimension, byte[] payload) {
        public JsonObject json() {
            return JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        /**
         * Charges a flat 256 on top of the payload size, e.g. a 1000-byte payload costs 1256
         * against the budget.
         */
        long cost() {
            return payload.length + 256L;
        }
    }

    private final Deque<Row> rows = new ArrayDeque<>();
    private final long maxBytes;
    private final long windowMs;
    private long bytes;
    private long dropped;
    private long lastBudgetEviction = -1L;

    public TraceBuffer(long windowMs, long maxBytes) {
        this.windowMs = windowMs;
        this.maxBytes = maxBytes;
    }

    public void add(long timeMs, String kind, UUID actor, String dimension, JsonObject value) {
        byte[] payload = TraceJson.GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
        Row row = new Row(timeMs, kind, actor, dimension, payload);
        // A row whose cost alone exceeds the budget is rejected without evicting existing rows,
        // but it still counts as dropped and marks a budget eviction.
        if (row.cost() > maxBytes) {
            dropped++;
            lastBudgetEviction = timeMs;
            return;
        }
        rows.addLast(row);
        bytes += row.cost();
        prune(timeMs);
    }

    /**
     * Age pruning checks only the front row, so it stops at the first row inside the window; with
     * a 60000 ms window and now at 100000, leading rows stamped before 40000 are removed.
     */
    public void prune(long now) {
        while (!rows.isEmpty() && rows.peekFirst().timeMs < now - windowMs) removeFirst();
        while (bytes > maxBytes && !rows.isEmpty()) {
            lastBudgetEviction = now;
            dropped++;
            removeFirst();
        }
    }

    private void removeFirst() {
        // Subtracts the same cost that `add` charged, keeping `bytes` equal to the sum of the held
        // rows' costs.
        bytes -= rows.removeFirst().cost();
    }

    /**
     * Returns a copy, oldest first, so callers do not see later changes to the buffer.
     */
    public List<Row> rows() {
        return List.copyOf(rows);
    }

    public long bytes() {
        return bytes;
    }

    public int size() {
        return rows.size();
    }

    public long dropped() {
        return dropped;
    }

    /**
     * The initial -1 means no budget eviction has happened; otherwise the result is true while the
     * last eviction lies within the window before `now`.
     */
    public boolean truncated(long now) {
        return lastBudgetEviction >= 0 && lastBudgetEviction >= now - windowMs;
    }

    public long firstTime() {
        // An empty buffer reports 0.
        return rows.isEmpty() ? 0 : rows.peekFirst().timeMs;
    }

    /**
     * Collects the distinct actors of the rows currently held, in no particular order.
     */
    public Set<UUID> actorIds() {
        Set<UUID> ids = new HashSet<>();
        for (Row row : rows) ids.add(row.actor);
        return ids;
    }
}
