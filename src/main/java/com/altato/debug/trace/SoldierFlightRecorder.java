/*
 * Records recent soldier activity in a rolling, time-pruned buffer and packages it for export on
 * demand. On the END phase of each server tick while recording, every level is scanned and each
 * soldier is observed, producing change events. Every sampleTicks ticks it also writes full
 * frames, plus context frames for non-soldier living entities near soldiers. Identical repeated
 * events are held in per-soldier, per-category gates and later written as counted rows. freeze
 * narrows the retained rows to one selected soldier's latest dimension and the actors near or
 * referenced by it; export hands that bundle to a TraceExportJob, which later ticks advance. All
 * state is static: start resets it, stop fixes the clock, and shutdown clears it.
 */
package com.altato.debug.trace;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.altato.AltaToConfig;
import com.altato.combat.CombatStateSnapshot;
import com.altato.combat.cover.CoverBehaviorManager;
import com.altato.entity.SoldierEntity;
import com.altato.entity.ai.CoverPositionController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Records a bounded rolling history of all loaded soldiers and nearby living entities, and freezes
 * it into selected-actor bundles for export.
 */
@Mod.EventBusSubscriber(modid = "steves_army")
public final class SoldierFlightRecorder {
    /**
     * Byte budget, 128 MiB, given to every TraceBuffer created here; status reports estimated
     * bytes against it and counts rows dropped for budget.
     */
    private static final long BUDGET = 128L * 1024L * 1024L;
    private static boolean recording;
    private static int historySeconds = 60;
    private static int sampleTicks = 5;
    /**
     * System.nanoTime value at start; now() measures from here, so timeMs in rows is relative to
     * the latest start, not wall-clock time.
     */
    private static long startedNanos;
    /**
     * Clock value captured by stop so that status and freeze measure retention against the moment
     * recording ended instead of a clock that keeps running.
     */
    private static long frozenTime;
    /**
     * Shared, strictly increasing row counter used by base, flush and observe, so rows written in
     * the same millisecond still have a total order.
     */
    private static long sequence;
    /**
     * Count of recorded END ticks; it drives both the sampling cadence and the every-100-ticks
     * housekeeping in tick.
     */
    private static long sampledTicks;
    private static long observationNanos;
    private static long observationCount;
    private static int loadedSoldiers;
    /**
     * Window length in milliseconds and byte budget; start replaces this with one sized from the
     * requested history seconds.
     */
    private static TraceBuffer buffer = new TraceBuffer(60_000L, BUDGET);
    /**
     * Latest identity JSON per actor UUID, covering both soldiers and context entities; freeze
     * copies entries out for the included actors.
     */
    private static final Map<UUID, JsonObject> actors = new HashMap<>();
    /**
     * Per-soldier tracking state kept between ticks, used to detect load and unload,
     * control-signature changes, route changes and sample spacing.
     */
    private static final Map<UUID, Observation> observations = new HashMap<>();
    /**
     * Open deduplication gates keyed by "soldierUUID:category"; each holds the first row written
     * and a count of identical repeats not yet written.
     */
    private static final Map<String, Gate> gates = new HashMap<>();
    /**
     * At most one export runs at a time; tick advances it and drops it once it reports completion.
     */
    private static TraceExportJob exportJob;

    private SoldierFlightRecorder() {}

    public static boolean isRecording() {
        return recording;
    }

    private static long now() {
        // Integer milliseconds since start, clamped at zero so that a clock read before start
        // never yields a negative time.
        return Math.max(0L, (System.nanoTime() - startedNanos) / 1_000_000L);
    }

    public static String start(int seconds, int interval) {
        // A second start leaves history and settings untouched and reports status instead of
        // resetting.
        if (recording) {
            return "Recording is already running; existing history preserved. " + status();
        }
        // Limits are inclusive: 10 and 60 seconds are valid, as are 1 and 20 ticks; anything
        // outside them leaves the previous state unchanged.
        if (seconds < 10 || seconds > 60 || interval < 1 || interval > 20) {
            return "History must be 10–60 seconds and sampling 1–20 ticks.";
        }
        // Restart discards previously retained history.
        historySeconds = seconds;
        sampleTicks = interval;
        startedNanos = System.nanoTime();
        frozenTime = 0L;
        sequence = 0L;
        sampledTicks = 0L;
        observationCount = 0L;
        observationNanos = 0L;
        // Window is seconds times 1000, so 30 seconds keeps rows from roughly the last 30,000 ms.
        buffer = new TraceBuffer(seconds * 1_000L, BUDGET);
        actors.clear();
        observations.clear();
        gates.clear();
        recording = true;
        return "Recording ALL loaded soldiers across all dimensions: latest " + seconds
            + " seconds, snapshots every " + interval
            + " ticks plus decision events. Export a soldier when something looks wrong.";
    }

    public static String stop() {
        if (recording) {
            long time = now();
            // Every pending repeat count is written before freezing, otherwise repeats seen since
            // the last one-second flush would be lost.
            flushGates(time, true);
            buffer.prune(time);
            frozenTime = time;
            recording = false;
        }
        return "Recording stopped. Retained history is frozen and can still be exported. " + status();
    }

    public static String status() {
        // Retained span is the current (or frozen) time minus the oldest row's time; for example,
        // 45,300 minus 300 gives "45.0" seconds.
        long time = recording ? now() : frozenTime;
        return String.format(Locale.ROOT,
            "%s | %d loaded soldiers | %d rows | %.1f/%.0fs retained | every %dt | %.2f MiB estimated / 128 MiB | %d budget drops%s | observation avg %.3f ms/tick | export: %s",
            recording ? "RECORDING" : "STOPPED", loadedSoldiers, buffer.size(),
            buffer.size() == 0 ? 0.0 : (time - buffer.firstTime()) / 1_000.0, (double) historySeconds,
            sampleTicks, buffer.bytes() / (1024.0 * 1024.0), buffer.dropped(),
            buffer.truncated(time) ? " (TRUNCATED)" : "",
            observationCount == 0 ? 0.0 : observationNanos / 1_000_000.0 / observationCount,
            exportJob == null ? "idle" : exportJob.progress());
    }

    /** Records a decision event for a soldier on the server; identical repeats are collapsed into one row. */
    public static void event(SoldierEntity s, String category, String reason, Object detail) {
        // Nothing is recorded unless recording, or when the soldier's m_9236_().f_46443_ flag is
        // set.
        if (!recording || s.m_9236_().f_46443_) return;
        long time = now();
        String dimension = s.m_9236_().m_46472_().m_135782_().toString();
        JsonElement data = detail == null ? JsonNull.INSTANCE
            : TraceJson.GSON.toJsonTree(detail);
        // A gate key ties repeats to one soldier and one category, so different categories on the
        // same soldier deduplicate independently.
        String key = s.m_20148_() + ":" + category;
        String signature = dimension + ":" + reason + ":" + data;
        Gate old = gates.get(key);
        // A matching signature (same dimension, reason and serialized detail) only bumps the
        // counter and the last tick; no row is added now.
        if (old != null && old.signature.equals(signature)) {
            old.repeats++;
            old.lastTick = s.m_9236_().m_46467_();
            return;
        }
        // A new signature replaces the gate, so pending repeats of the old one are written first
        // to keep the row order faithful.
        if (old != null) flush(old, time);
        JsonObject row = base(s.m_20148_(), dimension, s.m_9236_().m_46467_(), time);
        row.addProperty("category", category);
        row.addProperty("reason", reason);
        row.add("data", data);
        row.addProperty("repeat", 1);
        buffer.add(time, "event", s.m_20148_(), dimension, row);
        // Newly written row becomes the gate's template; later flushes deep-copy it, so it stays
        // the same object as the row stored in the buffer.
        gates.put(key, new Gate(signature, row, time));
    }

    private static JsonObject base(UUID id, String dimension, long tick, long time) {
        JsonObject row = new JsonObject();
        row.addProperty("soldierId", id.toString());
        row.addProperty("dimension", dimension);
        row.addProperty("tick", tick);
        row.addProperty("timeMs", time);
        // Post-increment means the first row after start gets sequence 0.
        row.addProperty("sequence", sequence++);
        return row;
    }

    private static void flush(Gate gate, long time) {
        // Nothing to write when no repeats have occurred since the first row or the previous
        // flush.
        if (gate.repeats == 0) return;
        // Copy keeps the original first row in the buffer unchanged while the summary row gets its
        // own time, tick and counts.
        JsonObject row = gate.first.deepCopy();
        row.addProperty("timeMs", time);
        row.addProperty("tick", gate.lastTick);
        row.addProperty("sequence", sequence++);
        row.addProperty("repeat", gate.repeats);
        // Records the start of the span that this repeat count covers: the gate's creation time or
        // the previous flush.
        row.addProperty("repeatSinceMs", gate.lastFlush);
        buffer.add(time, "event", UUID.fromString(row.get("soldierId").getAsString()),
            row.get("dimension").getAsString(), row);
        gate.repeats = 0;
        gate.lastFlush = time;
    }

    private static void flushGates(long time, boolean all) {
        for (Gate gate : gates.values()) {
            // With all=false, only gates at least 1000 ms past their last flush are written; for
            // example, a gate last flushed at 2,400 ms is written at 3,400 ms or later.
            if (all || time - gate.lastFlush >= 1_000L) flush(gate, time);
        }
    }

    /**
     * Runs twice per server tick, but only the END phase does any work, so each tick is observed
     * exactly once.
     */
    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (recording) {
            long before = System.nanoTime();
            long time = now();
            // With sampleTicks 5, counter values 0, 5, 10 and so on produce samples, so the first
            // recorded tick always samples.
            boolean sample = sampledTicks++ % sampleTicks == 0L;
            // UUIDs of soldiers seen in this pass, compared with observations below to detect
            // soldiers that are no longer present.
            Set<UUID> seen = new HashSet<>();
            Map<ServerLevel, List<SoldierEntity>> byLevel = new HashMap<>();
            for (ServerLevel level : event.getServer().m_129785_()) {
                List<SoldierEntity> soldiers = new ArrayList<>();
                for (Entity entity : level.m_142646_().m_142273_()) {
                    // Collects soldiers for which m_213877_() is false; the per-level lists are
                    // reused by captureContext so levels are not rescanned for soldiers.
                    if (entity instanceof SoldierEntity s && !s.m_213877_()) soldiers.add(s);
                }
                byLevel.put(level, soldiers);
                for (SoldierEntity s : soldiers) {
                    seen.add(s.m_20148_());
                    try {
                        observe(s, time, sample);
                    } catch (RuntimeException e) {
                        // A failing observation becomes a recorder-error event for that soldier,
                        // so one soldier cannot stop the rest of the pass.
                        event(s, "recorder-error", e.getClass().getSimpleName(), e.getMessage());
                    }
                }
            }
            loadedSoldiers = seen.size();
            // Context frames are only taken on sampling ticks, at the same cadence as soldier
            // frames.
            if (sample) captureContext(byLevel, time);
            // A soldier marked loaded but absent this tick gets a single actor-unavailable row;
            // clearing loaded prevents repeats, and the next observe emits actor-available again.
            for (Map.Entry<UUID, Observation> entry : observations.entrySet()) {
                if (entry.getValue().loaded && !seen.contains(entry.getKey())) {
                    Observation o = entry.getValue();
                    o.loaded = false; o.path = null;
                    // Row uses the soldier's last observed tick and dimension, because the entity
                    // itself is no longer available.
                    long unavailableTime = now();
                    JsonObject row = base(entry.getKey(), o.dimension, o.lastTick, unavailableTime);
                    row.addProperty("category", "actor-unavailable");
                    row.addProperty("reason", "removed or no longer loaded");
                    row.addProperty("repeat", 1);
                    row.add("data", JsonNull.INSTANCE);
                    buffer.add(unavailableTime, "event", entry.getKey(), o.dimension, row);
                }
            }
            flushGates(now(), false);
            buffer.prune(now());
            // Every 100 recorded ticks, the side maps are trimmed to actors that still have rows
            // in the buffer, bounding their growth.
            if (sampledTicks % 100L == 0L) {
                Set<UUID> retained = buffer.actorIds();
                actors.keySet().retainAll(retained);
                // Observations are kept while the soldier is either present this tick or still has
                // retained rows.
                observations.keySet().removeIf(id -> !seen.contains(id) && !retained.contains(id));
                // Gates are keyed by string, so the actor UUID is recovered from the soldierId
                // stored in the gate's first row.
                gates.entrySet().removeIf(gateEntry -> !retained.contains(UUID.fromString(
                    gateEntry.getValue().first.get("soldierId").getAsString())));
            }
            observationNanos += System.nanoTime() - before;
            observationCount++;
        }
        // Export progress is advanced even when stopped, so frozen history can still be exported
        // after stop.
        if (exportJob != null && exportJob.tick(event.getServer())) exportJob = null;
    }

    private static void observe(SoldierEntity s, long time, boolean sample) {
        Observation o = observations.computeIfAbsent(s.m_20148_(), ignored -> new Observation());
        String dimension = s.m_9236_().m_46472_().m_135782_().toString();
        // Emits actor-available on the first sighting, after an unavailable event, or when the
        // dimension string changes.
        if (!o.loaded || !dimension.equals(o.dimension))
            event(s, "actor-available", "loaded", dimension);
        o.loaded = true; o.dimension = dimension; o.lastTick = s.m_9236_().m_46467_();
        CoverBehaviorManager manager = s.getCoverBehaviorManager();
        CoverPositionController movement = s.m_21566_() instanceof CoverPositionController c ? c : null;
        // Control state is joined into one pipe-separated string; any change to any part produces
        // a single observed-control-change event carrying the full string.
        String signature = s.getTraceRunningGoals() + "|" + s.getSquadMode()
            + "|" + s.getPingMoveGeneration() + "|" + s.getAttackGeneration()
            + "|" + s.getPingMoveTarget() + "|" + s.getAttackTargetPos()
            + "|" + (s.m_5448_() == null ? "none" : s.m_5448_().m_20148_())
            + "|" + s.m_20089_() + "|" + s.isPreparingOrReloading() + "|" + s.isHealing()
            + "|" + manager.getState() + "|" + s.getPeekController().getState()
            + "|" + (movement == null ? "" : movement.debugMoveSource() + ":" + movement.debugMoveReason())
            + "|" + s.getEngagementTelemetry().getMovementOwner()
            + "|" + s.getEngagementTelemetry().getMovementBlockReason();
        // The initial signature is empty, so the first observation of each soldier always records
        // its control state.
        if (!signature.equals(o.signature)) {
            event(s, "observed-control-change", "END-tick observation (not an inferred causal reason)", signature);
            o.signature = signature;
        }
        Path path = s.m_21573_().m_26570_();
        // Hash starts at 1 and folds in each node's m_77288_() hash with factor 31; a null path
        // hashes to 1.
        int hash = 1;
        if (path != null) for (int i = 0; i < path.m_77398_(); i++)
            hash = 31 * hash + path.m_77375_(i).m_77288_().hashCode();
        // Route geometry is re-emitted when the path object or its node hash changes, or at least
        // every 5,000 ms, so the rolling window usually still holds geometry for current frames.
        if (path != o.path || hash != o.pathHash || time - o.pathRecordedMs >= 5_000L) {
            // pathId increases with each geometry event, and frames carry it so they can be
            // matched to the route that was active.
            o.pathId++; o.path = path; o.pathHash = hash; o.pathRecordedMs = time;
            event(s, "navigation-path", "current route geometry", SoldierTraceSampler.navigation(s, o.pathId, true));
        }
        // Everything below runs only on sampling ticks; event-style checks above run every tick.
        if (!sample) return;
        // Identity is refreshed on each sample, so the stored identity reflects the latest sampled
        // state.
        actors.put(s.m_20148_(), SoldierTraceSampler.identity(s));
        CombatStateSnapshot snapshot = SoldierTraceSampler.state(s);
        JsonObject frame = SoldierTraceSampler.frame(s, snapshot, o.position, o.pathId);
        long sampleTime = now();
        frame.addProperty("soldierId", s.m_20148_().toString());
        frame.addProperty("dimension", dimension);
        frame.addProperty("tick", o.lastTick);
        frame.addProperty("entityTick", s.f_19797_);
        frame.addProperty("timeMs", sampleTime);
        frame.addProperty("sequence", sequence++);
        // Gap since this soldier's previous frame; 0 on the first frame, when there is no previous
        // position yet.
        frame.addProperty("sampleElapsedMs", o.position == null ? 0L : sampleTime - o.lastSampleMs);
        buffer.add(sampleTime, "frame", s.m_20148_(), dimension, frame);
        // Position and time are stored after the frame is built, so the next frame receives this
        // one as its previous position.
        o.position = s.m_20182_(); o.lastSampleMs = sampleTime;
    }

    private static void captureContext(Map<ServerLevel, List<SoldierEntity>> byLevel, long time) {
        for (Map.Entry<ServerLevel, List<SoldierEntity>> entry : byLevel.entrySet()) {
            // Levels without soldiers are skipped, so their entities are never scanned.
            if (entry.getValue().isEmpty()) continue;
            Set<Long> occupied = new HashSet<>();
            // Each soldier marks the 64-block column cell it stands in; only x and z count, so
            // height is ignored.
            for (SoldierEntity s : entry.getValue()) occupied.add(cell(s.m_20185_(), s.m_20189_()));
            for (Entity entity : entry.getKey().m_142646_().m_142273_()) {
                if (!(entity instanceof LivingEntity) || entity instanceof SoldierEntity || entity.m_213877_()) continue;
                // Entity cell is floor(coordinate / 64); for example, x = -10 gives cell -1, and x
                // = 130 gives cell 2.
                int cx = Mth.m_14107_(entity.m_20185_() / 64.0);
                int cz = Mth.m_14107_(entity.m_20189_() / 64.0);
                boolean near = false;
                // Checks the 3x3 block of cells around the entity, so an entity is kept if any
                // soldier stands in the same or an adjacent 64-block cell.
                for (int dx = -1; dx <= 1 && !near; dx++) for (int dz = -1; dz <= 1; dz++) {
                    if (occupied.contains(cell(cx + dx, cz + dz))) { near = true; break; }
                }
                if (!near) continue;
                actors.put(entity.m_20148_(), SoldierTraceSampler.identity(entity));
                long sampleTime = now();
                JsonObject row = base(entity.m_20148_(), entry.getKey().m_46472_().m_135782_().toString(),
                    entry.getKey().m_46467_(), sampleTime);
                row.add("position", TraceJson.vector(entity.m_20182_()));
                row.add("velocity", TraceJson.vector(entity.m_20184_()));
                // Marks rows that describe only a nearby entity; freeze relies on this flag to
                // keep such rows out of the selected soldier's own frames.
                row.addProperty("contextOnly", true);
                row.addProperty("alive", entity.m_6084_());
                buffer.add(sampleTime, "frame", entity.m_20148_(),
                    entry.getKey().m_46472_().m_135782_().toString(), row);
            }
        }
    }

    /**
     * Converts block coordinates into a 64-block cell key, matching the division used for entities
     * in captureContext.
     */
    private static long cell(double x, double z) {
        return cell(Mth.m_14107_(x / 64.0), Mth.m_14107_(z / 64.0));
    }

    private static long cell(int x, int z) {
        // Packs x into the high 32 bits and z, masked to unsigned, into the low 32 bits; cell(1,
        // -1) gives 0x00000001_FFFFFFFF, so negative z does not overwrite x.
        return ((long) x << 32) ^ (z & 0xffffffffL);
    }

    /** Freeze a complete selected-actor bundle.  Recording keeps running. */
    public static JsonObject freeze(UUID selectedId) {
        // While recording, pending repeats are flushed and expired rows pruned so the bundle ends
        // at the current time; when stopped, stop already did this.
        if (recording) { flushGates(now(), true); buffer.prune(now()); }
        List<TraceBuffer.Row> rows = buffer.rows();
        List<JsonObject> selected = new ArrayList<>();
        for (TraceBuffer.Row row : rows) {
            // Only the selected soldier's own frames define the time and position references, so
            // context rows for the same UUID are excluded.
            if (row.kind().equals("frame") && row.actor().equals(selectedId)) {
                JsonObject j = row.json(); if (!j.has("contextOnly")) selected.add(j);
            }
        }
        if (selected.isEmpty()) return null;
        JsonObject last = selected.get(selected.size() - 1);
        String dimension = last.get("dimension").getAsString();
        // Bundle is limited to the dimension of the selected soldier's latest frame; frames from
        // earlier dimensions are dropped.
        selected.removeIf(json -> !dimension.equals(json.get("dimension").getAsString()));
        Map<Long, List<Vec3>> selectedPositions = new HashMap<>();
        Set<UUID> included = new HashSet<>(); included.add(selectedId);
        // Selected positions are grouped by tick, so other frames are compared only with positions
        // recorded at that same tick.
        for (JsonObject frame : selected) selectedPositions.computeIfAbsent(frame.get("tick").getAsLong(), ignored -> new ArrayList<>())
            .add(TraceJson.vector(frame.getAsJsonArray("position")));
        JsonArray frames = new JsonArray();
        for (TraceBuffer.Row row : rows) {
            if (!row.kind().equals("frame") || !dimension.equals(row.dimension())) continue;
            JsonObject frame = row.json();
            List<Vec3> positions = selectedPositions
                .getOrDefault(frame.get("tick").getAsLong(), List.of());
            Vec3 p = TraceJson.vector(frame.getAsJsonArray("position"));
            // Squared distance at most 4096 means within 64 blocks; for example, a frame 50 blocks
            // away at a shared tick includes its actor.
            for (Vec3 center : positions) if (p.m_82557_(center) <= 64.0 * 64.0) {
                included.add(row.actor()); break;
            }
        }
        // Include actors referenced by the selected frames.
        for (JsonObject frame : selected) {
            if (frame.has("targetId") && !frame.get("targetId").isJsonNull())
                included.add(UUID.fromString(frame.get("targetId").getAsString()));
            if (frame.has("threats")) for (JsonElement t : frame.getAsJsonArray("threats")) {
                JsonElement id = t.getAsJsonObject().get("id");
                if (id != null && !id.isJsonNull()) included.add(UUID.fromString(id.getAsString()));
            }
        }
        JsonArray events = new JsonArray();
        // Final pass keeps buffer order and takes both frames and events, but only for included
        // actors in the chosen dimension.
        for (TraceBuffer.Row row : rows) {
            if (!included.contains(row.actor()) || !dimension.equals(row.dimension())) continue;
            if (row.kind().equals("frame")) frames.add(row.json()); else events.add(row.json());
        }
        JsonArray identities = new JsonArray();
        // Actors without a stored identity (for example, trimmed by housekeeping) are left out of
        // the actors list, though their rows may remain.
        for (UUID id : included) if (actors.containsKey(id)) identities.add(actors.get(id).deepCopy());
        JsonObject bundle = new JsonObject();
        bundle.addProperty("schemaVersion", 1);
        bundle.addProperty("selectedId", selectedId.toString());
        JsonObject meta = new JsonObject();
        meta.addProperty("historySeconds", historySeconds);
        meta.addProperty("sampleTicks", sampleTicks);
        meta.addProperty("exportTime", Instant.now().toString());
        meta.addProperty("dimension", dimension);
        // Coverage is the span between the first and last selected frames; one frame gives 0.0
        // seconds.
        meta.addProperty("coverageSeconds", (last.get("timeMs").getAsLong()
            - selected.get(0).get("timeMs").getAsLong()) / 1_000.0);
        // Truncation is judged against the live clock while recording and against the stop time
        // otherwise.
        meta.addProperty("truncated", buffer.truncated(recording ? now() : frozenTime));
        meta.addProperty("budgetDrops", buffer.dropped());
        meta.addProperty("estimatedBytes", buffer.bytes());
        meta.addProperty("clock", "timeMs: monotonic milliseconds since recording start; "
            + "tick: dimension game time; entityTick: entity age");
        meta.addProperty("recordingContinues", recording);
        JsonArray mods = new JsonArray();
        ModList.get().getMods().forEach(mod -> {
            JsonObject m = new JsonObject();
            m.addProperty("id", mod.getModId());
            m.addProperty("version", mod.getVersion().toString());
            mods.add(m);
        });
        meta.add("mods", mods);
        meta.addProperty("modVersion", ModList.get()
            .getModContainerById("steves_army")
            .map(m -> m.getModInfo().getVersion().toString()).orElse("unknown"));
        JsonObject config = new JsonObject();
        // Reads every public static ForgeConfigSpec.ConfigValue field of AltaToConfig; values that
        // cannot be read are written as "unavailable" instead of failing the export.
        for (Field field : AltaToConfig.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) continue;
            if (!ForgeConfigSpec.ConfigValue.class.isAssignableFrom(field.getType())) continue;
            try {
                config.add(field.getName(), TraceJson.GSON.toJsonTree(
                    ((ForgeConfigSpec.ConfigValue<?>) field.get(null)).get()));
            } catch (ReflectiveOperationException | RuntimeException e) {
                config.addProperty(field.getName(), "unavailable");
            }
        }
        meta.add("effectiveConfig", config);
        JsonArray limits = new JsonArray();
        for (String limit : List.of(
            "Terrain is captured at export, not historical; block entities and moving ship geometry are not reconstructed.",
            "Only loaded actors were recorded; no data exists before recording began. Unavailable or evicted history cannot be recovered.",
            "Full state uses the configured cadence; decision hooks record transitions between snapshots. Some gates are END-tick observations.",
            "Export uses the selected actor's latest dimension; prior dimension segments remain outside this bundle.",
            "At the rolling boundary, a path's geometry event may have expired before its frames; the overlay resumes at the next geometry refresh (within five seconds). Navigation target and index remain in frames.",
            "Exposure rays, fresh LoS probes, RNG state and async worker scheduling are not captured; this is evidence for manual reconstruction, not deterministic replay.")) limits.add(limit);
        meta.add("limitations", limits);
        bundle.add("metadata", meta); bundle.add("actors", identities); bundle.add("frames", frames);
        bundle.add("events", events); bundle.add("findings", TraceAnalysis.findings(selectedId.toString(), frames));
        return bundle;
    }

    public static void export(CommandSourceStack source, UUID selectedId) {
        // A second export is refused while one is running, and no new bundle is frozen.
        if (exportJob != null) { source.m_81352_(Component.m_237113_(
            "An export is already in progress: " + exportJob.progress())); return; }
        JsonObject bundle = freeze(selectedId);
        // Null means no non-context frames for this UUID are retained, so there is nothing to
        // export.
        if (bundle == null) {
            source.m_81352_(Component.m_237113_("No retained soldier history for "
                + selectedId + ". Start recording before testing."));
            return;
        }
        // Finds the selected soldier's last frame in bundle order, whose position centres the
        // terrain capture.
        JsonObject last = null;
        for (JsonElement f : bundle.getAsJsonArray("frames")) if (selectedId.toString().equals(
            f.getAsJsonObject().get("soldierId").getAsString())) last = f.getAsJsonObject();
        // Resolves the bundle's dimension string back into a level key to look up the live level.
        ResourceKey<Level> dimension =
            ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation(bundle.getAsJsonObject("metadata").get("dimension").getAsString()));
        ServerLevel level = source.m_81377_().m_129880_(dimension);
        // Environment is read at export time, not during recording; it is omitted if the level is
        // not currently available.
        if (level != null) {
            JsonObject environment = new JsonObject();
            environment.addProperty("difficulty", level.m_46791_().m_19036_());
            environment.addProperty("gameRulesSnbt", level.m_46469_().m_46163_().toString());
            environment.addProperty("dayTime", level.m_46468_());
            environment.addProperty("raining", level.m_46471_());
            environment.addProperty("thundering", level.m_46470_());
            bundle.getAsJsonObject("metadata").add("environmentAtExport", environment);
        }
        exportJob = new TraceExportJob(source, bundle, TraceJson.vector(last.getAsJsonArray("position")), dimension);
        source.m_288197_(() -> Component.m_237113_(
            "History frozen for " + selectedId + "; capturing loaded terrain within 64 blocks. "
                + (recording ? "Background recording continues." : "Recording remains stopped.")), false);
    }

    @SubscribeEvent
    public static void shutdown(ServerStoppingEvent event) {
        // Clears recording and any export job, then resets the buffer to the default 60-second
        // window, so nothing carries over to the next server run.
        recording = false;
        if (exportJob != null) exportJob.cancel();
        exportJob = null;
        TraceExportJob.shutdown();
        actors.clear(); observations.clear(); gates.clear();
        buffer = new TraceBuffer(60_000L, BUDGET); loadedSoldiers = 0; frozenTime = 0L;
    }

    /**
     * Mutable per-soldier state that observe and tick read and update across ticks; defaults mean
     * a first sighting is treated as newly available with unknown control state.
     */
    private static final class Observation {
        String signature = "";
        String dimension = "";
        Vec3 position;
        Path path;
        int pathId;
        int pathHash;
        long lastSampleMs;
        long pathRecordedMs;
        long lastTick;
        boolean loaded;
    }

    /**
     * Pending repeats for one gate key; signature decides whether an event is a repeat, and first
     * is the row copied whenever the count is written.
     */
    private static final class Gate {
        final String signature;
        final JsonObject first;
        long lastFlush;
        long lastTick;
        /**
         * Repeats since the first row or the last flush; flush writes it and resets it to 0.
         */
        int repeats;
        Gate(String signature, JsonObject first, long time) {
            this.signature = signature; this.first = first; this.lastFlush = time;
            this.lastTick = first.get("tick").getAsLong();
        }
    }
}
