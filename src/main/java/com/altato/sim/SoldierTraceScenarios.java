/*
 * Three simulation scenarios check the soldier flight recorder and its TraceBuffer. Each factory
 * builds a private state object that the setup, timed-action and assertion lambdas all capture:
 * actions write recorder results into it at fixed ticks, and assertions read it after the run.
 * recorderProbes calls the recorder API directly and inspects the frozen JSON bundles through the
 * frameCount, firstTime, containsFrameActors and hasEvent helpers. exportCommandProbe drives the
 * registered server commands and scans an export directory for new artifact folders.
 * populationProbe logs recorder status and a server timing value at two actor counts; because
 * state lives in per-call objects, every call returns an independent scenario.
 */
package com.altato.sim;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.altato.AltaToMod;
import com.altato.debug.trace.SoldierFlightRecorder;
import com.altato.debug.trace.TraceBuffer;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimContext;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Checks for the soldier trace recorder. */
public final class SoldierTraceScenarios {
    private SoldierTraceScenarios() {}

    /**
     * The timeline is: start at tick 1, an off-cadence event at 42, a freeze at 70, an event plus
     * a second start and freeze at 82, removal of the stalled actor at 105, then stop and freeze
     * at 125 and a repeat freeze at 135. The assertions compare these snapshots with each other,
     * so moving any tick past its neighbour changes what they prove.
     */
    public static SimScenario recorderProbes() {
        // Filled in by setup and the timed actions and read only by the assertions; an action that
        // never runs leaves its field null or false, which makes the related assertion fail.
        ProbeState probe = new ProbeState();
        return SimScenario.builder("soldier_trace_recorder_probes")
                .description("Records a stalled rifleman with nearby rifleman, machine-gunner, support, and enemy actors; checks cadence-independent events, detached freezes, stopped history, removal records, and buffer limits.")
                .duration(240)
                .terrain(t -> t.platform()).setup(ctx -> {
                    ctx.spawnAnchor(8, 0, 8);
                    var stalled = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "trace_stalled", 18, 0, 18, SquadMode.HOLD);
                    // Only trace_stalled and trace_enemy get m_21557_(true); the other three
                    // friendlies are spawned without it.
                    stalled.m_21557_(true);
                    ctx.spawnFriendly(ModEntities.SOLDIER.get(), "trace_active", 21, 0, 18, SquadMode.HOLD);
                    ctx.spawnFriendly(ModEntities.MACHINE_GUNNER.get(), "trace_mg", 18, 0, 21, SquadMode.HOLD);
                    ctx.spawnFriendly(ModEntities.SUPPORT.get(), "trace_support", 21, 0, 21, SquadMode.HOLD);
                    ctx.spawnEnemyLabeled("trace_enemy", 24, 0, 18).m_21557_(true);
                    ctx.setDangerSweepEnabled(false);
                    // UUIDs are captured at setup so later freezes and assertions can still match
                    // rows for trace_stalled after its entity is removed at tick 105.
                    probe.stalledId = stalled.m_20148_();
                    probe.activeId = ctx.soldier("trace_active").m_20148_();
                    probe.machineGunnerId = ctx.soldier("trace_mg").m_20148_();
                    probe.supportId = ctx.soldier("trace_support").m_20148_();
                    probe.enemyId = ctx.soldier("trace_enemy").m_20148_();
                    // Both buffer probes run once, synchronously, against standalone TraceBuffer
                    // instances and do not depend on the world.
                    probe.bufferWindow = bufferWindowProbe();
                    probe.bufferBudget = bufferBudgetProbe();
                })
                .action(1, "start recorder before selecting an actor", ctx -> {
                    // A recording left running by an earlier fixture is stopped first; otherwise
                    // start would report the "already running" message instead of the "Recording
                    // ALL" text checked below.
                    if (SoldierFlightRecorder.isRecording()) SoldierFlightRecorder.stop();
                    String result = SoldierFlightRecorder.start(60, 5);
                    // started needs both the live recording flag and the "Recording ALL" message,
                    // since no actor has been selected yet.
                    probe.started = SoldierFlightRecorder.isRecording() && result.contains("Recording ALL");
                })
                .action(42, "record controller failure between regular samples", ctx ->
                        SoldierFlightRecorder.event(ctx.soldier("trace_stalled"), "controller-failure-probe", "stalled-no-ai",
                                Map.of("at", "between-samples", "movement", "blocked")))
                .action(70, "freeze without stopping background capture", ctx ->
                        probe.firstFreeze = SoldierFlightRecorder.freeze(probe.stalledId))
                .action(82, "record after detached snapshot", ctx -> {
                    // This event comes after the first freeze at tick 70, so the assertions expect
                    // it in secondFreeze but not in firstFreeze, which shows an earlier snapshot
                    // is not changed by later recording.
                    SoldierFlightRecorder.event(ctx.soldier("trace_stalled"), "future-after-freeze-probe",
                            "continued-recording", Map.of("sequence", 2));
                    // Calling start while recording is running is expected to return an "already
                    // running" message and to keep the stalled actor's earliest frame time the
                    // same in both freezes.
                    probe.repeatedStartMessage = SoldierFlightRecorder.start(60, 5);
                    probe.secondFreeze = SoldierFlightRecorder.freeze(probe.stalledId);
                })
                .action(105, "remove selected actor while retaining its UUID history", ctx ->
                        ctx.soldier("trace_stalled").m_146870_())
                .action(125, "stop and freeze retained history", ctx -> {
                    // The recorder stops after the stalled actor was removed at tick 105, so this
                    // freeze is expected to hold an "actor-unavailable" event for that UUID.
                    probe.stopMessage = SoldierFlightRecorder.stop();
                    // The freeze is taken after stop; the tick 135 freeze must show the same frame
                    // count and recordingContinues false.
                    probe.stoppedFreeze = SoldierFlightRecorder.freeze(probe.stalledId);
                })
                .action(135, "verify repeated freeze does not rewrite stopped history", ctx ->
                        probe.stoppedFreezeAgain = SoldierFlightRecorder.freeze(probe.stalledId))
                .action(230, "leave recorder stopped after the fixture", ctx -> {
                    // Any recording still running is stopped so later fixtures start from a
                    // stopped recorder.
                    if (SoldierFlightRecorder.isRecording()) SoldierFlightRecorder.stop();
                })
                .assertThat("recording starts with no selected actor and retains sampled frames", view ->
                        probe.started && frameCount(probe.firstFreeze, probe.stalledId) > 0)
                .assertThat("freeze includes multiple nearby soldier roles and the enemy actor", view ->
                        containsFrameActors(probe.firstFreeze, probe.activeId, probe.machineGunnerId, probe.supportId, probe.enemyId))
                .assertThat("controller failure event is retained independently of the sample cadence", view ->
                        hasEvent(probe.firstFreeze, probe.stalledId, "controller-failure-probe"))
                .assertThat("freeze is detached while recording continues and repeated start preserves history", view ->
                        probe.firstFreeze != null && probe.secondFreeze != null
                        && !hasEvent(probe.firstFreeze, probe.stalledId, "future-after-freeze-probe")
                        && hasEvent(probe.secondFreeze, probe.stalledId, "future-after-freeze-probe")
                        && probe.repeatedStartMessage != null && probe.repeatedStartMessage.contains("already running")
                        && firstTime(probe.firstFreeze, probe.stalledId) == firstTime(probe.secondFreeze, probe.stalledId))
                .assertThat("removed selected actor keeps history and receives an unavailable event", view ->
                        probe.stoppedFreeze != null && hasEvent(probe.stoppedFreeze, probe.stalledId, "actor-unavailable"))
                .assertThat("stopped freeze remains readable without extending frame history", view ->
                        probe.stopMessage != null && probe.stopMessage.startsWith("Recording stopped")
                        && probe.stoppedFreeze != null && probe.stoppedFreezeAgain != null
                        && frameCount(probe.stoppedFreeze, probe.stalledId) == frameCount(probe.stoppedFreezeAgain, probe.stalledId)
                        && !probe.stoppedFreezeAgain.getAsJsonObject("metadata").get("recordingContinues").getAsBoolean())
                .assertThat("TraceBuffer prunes by time window and enforces byte cap", view ->
                        probe.bufferWindow && probe.bufferBudget)
                .build();
    }

    /**
     * The recorder is driven only through command strings run by the server dispatcher. Exports
     * are written asynchronously, so the scenario polls the export directory at several ticks. The
     * stop plus second export is issued only after the first artifact is seen and the worker
     * reports idle.
     */
    public static SimScenario exportCommandProbe() {
        ExportProbeState probe = new ExportProbeState();
        return SimScenario.builder("soldier_trace_export_probe")
                .description("Runs the registered recorder start/export/stop commands and verifies asynchronous JSON, viewer, summary, terrain and recording-state artifacts.")
                .duration(1200)
                .field(32, 32).terrain(t -> t.platform()).setup(ctx -> {
                    if (SoldierFlightRecorder.isRecording()) SoldierFlightRecorder.stop();
                    var selected = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "export_stalled", 16, 0, 16, SquadMode.HOLD);
                    selected.m_21557_(true);
                    ctx.spawnFriendly(ModEntities.MACHINE_GUNNER.get(), "export_mg", 19, 0, 16, SquadMode.HOLD).m_21557_(true);
                    ctx.spawnFriendly(ModEntities.SUPPORT.get(), "export_support", 16, 0, 19, SquadMode.HOLD).m_21557_(true);
                    ctx.spawnEnemyLabeled("export_enemy", 21, 0, 16).m_21557_(true);
                    probe.selectedId = selected.m_20148_();
                    // The export root is debug/soldier_traces, resolved under the path that
                    // m_6237_ returns.
                    probe.exportRoot = ctx.level.m_7654_().m_6237_().toPath()
                            .resolve("debug").resolve("soldier_traces");
                    // Directory names already present are stored so collectExports ignores exports
                    // left by earlier runs.
                    probe.preexisting = directoryNames(probe.exportRoot);
                    ctx.setDangerSweepEnabled(false);
                })
                .action(1, "start recorder through registered debug command", ctx ->
                        probe.startCommandResult = command(ctx, "altato_debug record start 60 5"))
                .action(50, "export selected actor through registered debug command", ctx ->
                        probe.firstCommandResult = command(ctx, "altato_debug record export uuid " + probe.selectedId))
                .action(260, "poll first asynchronous artifact", ctx -> collectExports(probe))
                .action(360, "launch stopped-history export after first writer completes", ctx -> {
                    // At ticks 360, 460 and 560 the scan runs before the launch attempt, because
                    // launchStoppedExport needs firstExport to be set. Its guards let the stopped
                    // export launch at most once after a success.
                    collectExports(probe);
                    launchStoppedExport(ctx, probe);
                })
                .action(460, "poll asynchronous exports", ctx -> {
                    collectExports(probe);
                    launchStoppedExport(ctx, probe);
                })
                .action(560, "poll asynchronous exports", ctx -> {
                    collectExports(probe);
                    launchStoppedExport(ctx, probe);
                })
                .action(700, "poll final trace files", ctx -> collectExports(probe))
                .action(1000, "poll delayed asynchronous trace writes", ctx -> collectExports(probe))
                .action(1190, "final artifact scan", ctx -> collectExports(probe))
                .assertThat("real registered command starts recording and queues selected-UUID export", view ->
                        probe.startCommandResult > 0 && probe.firstCommandResult > 0)
                .assertThat("recording export writes valid JSON, HTML, summary and terrain with a consistent unloaded marker", view ->
                        probe.firstExport != null && probe.firstExport.recordingContinues
                        && probe.firstExport.filesComplete && probe.firstExport.selectedId.equals(probe.selectedId.toString())
                        && probe.firstExport.terrainValid)
                .assertThat("second command exports retained history after stop", view ->
                        probe.stopCommandResult > 0 && probe.secondCommandResult > 0 && probe.secondExport != null
                        && !probe.secondExport.recordingContinues && probe.secondExport.filesComplete
                        && probe.secondExport.selectedId.equals(probe.selectedId.toString()))
                .assertThat("export worker returned to idle after both writes", view ->
                        probe.finalStatus != null && probe.finalStatus.contains("export: idle"))
                .build();
    }

    /**
     * Timings are only logged. The assertions check the actor counts, the "Recording ALL" start
     * messages, the "N loaded soldiers" status text and a non-negative timing value.
     */
    public static SimScenario populationProbe() {
        PopulationProbeState probe = new PopulationProbeState();
        return SimScenario.builder("soldier_trace_population_probe")
                .description("Logs disabled and recording status plus average server tick time at 24 and 100 no-AI soldiers; timings are observational and have no pass/fail threshold.")
                .duration(520)
                .field(96, 96).terrain(t -> t.platform()).setup(ctx -> {
                    if (SoldierFlightRecorder.isRecording()) SoldierFlightRecorder.stop();
                    // The start/stop pair leaves the recorder stopped, so the first measured phase
                    // runs after one full recorder cycle.
                    SoldierFlightRecorder.start(60, 5);
                    SoldierFlightRecorder.stop();
                    // 24 actors are placed in a grid of 6 columns by 4 rows with 6-block spacing;
                    // i=7 gives x=8+1*6=14 and z=8+1*6=14, so x spans 8..38 and z spans 8..26.
                    for (int i = 0; i < 24; i++) spawnNoAi(ctx, "pop24_" + i, 8 + (i % 6) * 6, 8 + (i / 6) * 6);
                    ctx.setDangerSweepEnabled(false);
                })
                .action(100, "capture disabled 24-actor baseline", ctx -> capturePopulation(probe, "disabled24", ctx))
                .action(101, "record 24-actor population", ctx -> probe.start24 = SoldierFlightRecorder.start(60, 5))
                .action(201, "capture enabled 24-actor sample", ctx -> {
                    capturePopulation(probe, "recording24", ctx);
                    probe.stop24 = SoldierFlightRecorder.stop();
                })
                .action(301, "capture disabled 24-actor follow-up", ctx -> capturePopulation(probe, "disabled24Followup", ctx))
                .action(302, "grow fixture to 100 no-AI actors", ctx -> {
                    // 76 more actors fill rows of 10 with 7-block x spacing starting at z=48; i=24
                    // gives (36,48) and i=99 gives (71,90), which keeps them apart from the first
                    // grid and inside the 96-wide field.
                    for (int i = 24; i < 100; i++) spawnNoAi(ctx, "pop100_" + i,
                            8 + (i % 10) * 7, 48 + ((i - 24) / 10) * 6);
                    SoldierFlightRecorder.start(60, 5);
                    SoldierFlightRecorder.stop();
                })
                .action(402, "capture disabled 100-actor baseline", ctx -> capturePopulation(probe, "disabled100", ctx))
                .action(403, "record 100-actor population", ctx -> probe.start100 = SoldierFlightRecorder.start(60, 5))
                .action(503, "capture enabled 100-actor sample", ctx -> {
                    // The snapshot is taken before stop, so the status still describes an active
                    // recording of 100 soldiers.
                    capturePopulation(probe, "recording100", ctx);
                    probe.stop100 = SoldierFlightRecorder.stop();
                })
                .assertThat("disabled phases cover 24 and 100 actor populations", view ->
                        probe.disabled24 != null && probe.disabled100 != null
                        && probe.disabled24.population == 24 && probe.disabled100.population == 100)
                .assertThat("recorder runs for both populations and reports observed actor/row metrics", view ->
                        probe.start24 != null && probe.start24.startsWith("Recording ALL")
                        && probe.start100 != null && probe.start100.startsWith("Recording ALL")
                        && probe.recording24 != null && probe.recording24.status.contains("24 loaded soldiers")
                        && probe.recording100 != null && probe.recording100.status.contains("100 loaded soldiers")
                        && probe.recording24.serverAverageMs >= 0.0F && probe.recording100.serverAverageMs >= 0.0F)
                .assertThat("fixture exits with recorder stopped", view ->
                        probe.stop24 != null && probe.stop100 != null && !SoldierFlightRecorder.isRecording())
                .build();
    }

    /**
     * Each soldier is friendly, in HOLD, at y=0, and receives m_21557_(true).
     */
    private static void spawnNoAi(SimContext ctx, String label, int x, int z) {
        ctx.spawnFriendly(ModEntities.SOLDIER.get(), label, x, 0, z, SquadMode.HOLD).m_21557_(true);
    }

    /**
     * The population is ctx.friendlies.size(), so it counts every friendly the context tracks (24,
     * then 100). The third constructor argument, read through m_129903_, is stored as
     * serverAverageMs. An unknown key throws, which makes the calling action fail.
     */
    private static void capturePopulation(PopulationProbeState probe, String key, SimContext ctx) {
        PopulationObservation observation = new PopulationObservation(
                ctx.friendlies.size(), SoldierFlightRecorder.status(), ctx.level.m_7654_().m_129903_());
        switch (key) {
            case "disabled24" -> probe.disabled24 = observation;
            case "recording24" -> probe.recording24 = observation;
            case "disabled24Followup" -> probe.disabled24Followup = observation;
            case "disabled100" -> probe.disabled100 = observation;
            case "recording100" -> probe.recording100 = observation;
            default -> throw new IllegalArgumentException("Unknown population probe phase " + key);
        }
        AltaToMod.LOGGER.info(
                "[Sim][trace-population] phase={} population={} serverAverageMs={} recorderStatus={}",
                key, observation.population, observation.serverAverageMs, observation.status);
    }

    /**
     * The dispatcher result is returned as is. A RuntimeException is logged and mapped to 0, so
     * the assertions that need a result above 0 fail instead of the action throwing.
     */
    private static int command(SimContext ctx, String command) {
        try {
            return ctx.level.m_7654_().m_129892_().m_230957_(
                    ctx.level.m_7654_().m_129893_().m_81325_(2), command);
        } catch (RuntimeException e) {
            AltaToMod.LOGGER.error("[Sim][trace-export] command failed: {}", command, e);
            return 0;
        }
    }

    /**
     * A folder is handled only if it is new, not yet inspected, holds all three files and names
     * the selected UUID. A folder still missing files is left uninspected and retried on the next
     * poll. A parse or IO failure ends this poll's loop and is recorded in scanError.
     */
    private static void collectExports(ExportProbeState probe) {
        if (probe.exportRoot == null || !Files.isDirectory(probe.exportRoot)) return;
        try (Stream<Path> dirs = Files.list(probe.exportRoot)) {
            for (Path directory : dirs.filter(Files::isDirectory).toList()) {
                String name = directory.getFileName().toString();
                if (probe.preexisting.contains(name) || probe.inspected.contains(name)) continue;
                Path json = directory.resolve("trace.json");
                Path html = directory.resolve("viewer.html");
                Path summary = directory.resolve("summary.txt");
                if (!Files.isRegularFile(json) || !Files.isRegularFile(html) || !Files.isRegularFile(summary)) continue;
                JsonObject bundle = JsonParser.parseString(Files.readString(json)).getAsJsonObject();
                String selected = bundle.get("selectedId").getAsString();
                if (!probe.selectedId.toString().equals(selected)) continue;
                // The folder is marked inspected only after its selectedId matches, so each export
                // is judged exactly once.
                probe.inspected.add(name);
                JsonObject metadata = bundle.getAsJsonObject("metadata");
                JsonObject terrain = bundle.getAsJsonObject("terrain");
                // The check is true when the flag matches whether the array is non-empty. For
                // example, unloadedChunksPresent true with an empty array gives false.
                boolean unloadedConsistent = terrain != null && terrain.getAsJsonArray("unloadedChunks") != null
                        && terrain.get("unloadedChunksPresent").getAsBoolean()
                        == !terrain.getAsJsonArray("unloadedChunks").isEmpty();
                // terrainValid also needs radius 64, four boundsXZ entries, palette and sections
                // arrays, and a consistent unloaded marker.
                ExportEvidence evidence = new ExportEvidence(selected,
                        metadata.get("recordingContinues").getAsBoolean(),
                        Files.size(json) > 0 && Files.size(html) > 0 && Files.size(summary) > 0,
                        terrain != null && terrain.getAsJsonArray("palette") != null
                        && terrain.getAsJsonArray("sections") != null
                        && terrain.get("radius").getAsInt() == 64
                        && terrain.getAsJsonArray("boundsXZ").size() == 4 && unloadedConsistent,
                        unloadedConsistent);
                // Evidence goes to firstExport or secondExport by recordingContinues. A later
                // matching folder with the same flag overwrites the earlier one.
                if (evidence.recordingContinues) probe.firstExport = evidence;
                else probe.secondExport = evidence;
                AltaToMod.LOGGER.info(
                        "[Sim][trace-export] verified {} selected={} recordingContinues={} terrainValid={} unloadedMarkerConsistent={} filesComplete={}",
                        directory.toAbsolutePath(), selected, evidence.recordingContinues,
                        evidence.terrainValid, evidence.unloadedMarkerConsistent, evidence.filesComplete);
            }
        } catch (IOException | RuntimeException e) {
            probe.scanError = e.toString();
            AltaToMod.LOGGER.error("[Sim][trace-export] artifact scan failed under {}", probe.exportRoot, e);
        }
        // This is skipped when the export root is missing, because of the early return. The tick
        // 1190 call supplies the status used by the "export: idle" assertion.
        probe.finalStatus = SoldierFlightRecorder.status();
    }

    /**
     * The launch is skipped until the first export is verified, after a second export has already
     * returned above 0, and while the status lacks "export: idle". A failed second command (result
     * 0) is retried on the next poll, and stop is sent again.
     */
    private static void launchStoppedExport(SimContext ctx, ExportProbeState probe) {
        if (probe.firstExport == null || probe.secondCommandResult > 0
                || !SoldierFlightRecorder.status().contains("export: idle")) return;
        probe.stopCommandResult = command(ctx, "altato_debug record stop");
        probe.secondCommandResult = command(ctx, "altato_debug record export uuid " + probe.selectedId);
    }

    /**
     * A missing directory or an IOException yields an empty set, which treats every folder found
     * later as new.
     */
    private static Set<String> directoryNames(Path root) {
        if (!Files.isDirectory(root)) return Set.of();
        try (Stream<Path> dirs = Files.list(root)) {
            return dirs.filter(Files::isDirectory).map(path -> path.getFileName().toString())
                    .collect(Collectors.toUnmodifiableSet());
        } catch (IOException e) {
            return Set.of();
        }
    }

    /**
     * With window 50 and rows at times 0 and 80, the gap of 80 exceeds 50. The assertion expects
     * the first row pruned, leaving one row whose firstTime is 80 and whose sample is 2.
     */
    private static boolean bufferWindowProbe() {
        TraceBuffer buffer = new TraceBuffer(50L, 4096L);
        UUID actor = UUID.randomUUID();
        JsonObject row = new JsonObject();
        row.addProperty("sample", 1);
        buffer.add(0L, "frame", actor, "minecraft:overworld", row);
        row.addProperty("sample", 2);
        buffer.add(80L, "frame", actor, "minecraft:overworld", row);
        return buffer.size() == 1 && buffer.firstTime() == 80L
                && buffer.rows().get(0).json().get("sample").getAsInt() == 2;
    }

    /**
     * The window of 10000 rules out time pruning, so only the 560-byte cap can act. Two rows with
     * 260-character payloads are expected to leave one row, one dropped count and truncated(2L)
     * true.
     */
    private static boolean bufferBudgetProbe() {
        TraceBuffer buffer = new TraceBuffer(10_000L, 560L);
        UUID actor = UUID.randomUUID();
        JsonObject row = new JsonObject();
        row.addProperty("payload", "x".repeat(260));
        buffer.add(1L, "event", actor, "minecraft:overworld", row);
        buffer.add(2L, "event", actor, "minecraft:overworld", row);
        return buffer.size() == 1 && buffer.dropped() == 1L && buffer.truncated(2L);
    }

    /**
     * Only frames whose soldierId matches are counted. A null bundle gives 0, so a freeze that
     * never happened fails any check needing more than 0.
     */
    private static int frameCount(JsonObject bundle, UUID selectedId) {
        if (bundle == null) return 0;
        int count = 0;
        for (JsonElement element : bundle.getAsJsonArray("frames")) {
            if (selectedId.toString().equals(element.getAsJsonObject().get("soldierId").getAsString())) count++;
        }
        return count;
    }

    /**
     * The earliest timeMs among the actor's frames is returned; frames at 40, 15 and 90 give 15.
     * The result is -1 for a null bundle or no matching frames.
     */
    private static long firstTime(JsonObject bundle, UUID selectedId) {
        if (bundle == null) return -1L;
        long first = Long.MAX_VALUE;
        for (JsonElement element : bundle.getAsJsonArray("frames")) {
            JsonObject frame = element.getAsJsonObject();
            if (selectedId.toString().equals(frame.get("soldierId").getAsString())) {
                first = Math.min(first, frame.get("timeMs").getAsLong());
            }
        }
        return first == Long.MAX_VALUE ? -1L : first;
    }

    /**
     * Every soldierId in the frames is collected, then each expected UUID must be present. Empty
     * varargs returns true, and a null bundle returns false.
     */
    private static boolean containsFrameActors(JsonObject bundle, UUID... expected) {
        if (bundle == null) return false;
        Set<String> found = new HashSet<>();
        for (JsonElement element : bundle.getAsJsonArray("frames")) {
            JsonObject frame = element.getAsJsonObject();
            if (frame.has("soldierId")) found.add(frame.get("soldierId").getAsString());
        }
        for (UUID id : expected) {
            if (!found.contains(id.toString())) return false;
        }
        return true;
    }

    /**
     * The result is true on the first event whose soldierId and category both match; otherwise, or
     * for a null bundle, it is false.
     */
    private static boolean hasEvent(JsonObject bundle, UUID actor, String category) {
        if (bundle == null) return false;
        for (JsonElement element : bundle.getAsJsonArray("events")) {
            JsonObject event = element.getAsJsonObject();
            if (actor.toString().equals(event.get("soldierId").getAsString())
                    && category.equals(event.get("category").getAsString())) return true;
        }
        return false;
    }

    /**
     * Mutable state shared by the recorderProbes lambdas for one scenario instance.
     */
    private static final class ProbeState {
        private UUID stalledId;
        private UUID activeId;
        private UUID machineGunnerId;
        private UUID supportId;
        private UUID enemyId;
        /**
         * The four freezes hold the snapshots taken at ticks 70, 82, 125 and 135, in that order.
         */
        private JsonObject firstFreeze;
        private JsonObject secondFreeze;
        private JsonObject stoppedFreeze;
        private JsonObject stoppedFreezeAgain;
        private String repeatedStartMessage;
        private String stopMessage;
        private boolean started;
        private boolean bufferWindow;
        private boolean bufferBudget;
    }

    /**
     * Mutable state shared by the exportCommandProbe lambdas and the
     * collectExports/launchStoppedExport helpers.
     */
    private static final class ExportProbeState {
        private UUID selectedId;
        private Path exportRoot;
        /**
         * Defaults to an empty set so collectExports can run before setup assigns the real
         * snapshot.
         */
        private Set<String> preexisting = Set.of();
        /**
         * Names of folders already judged, so repeated polls skip them.
         */
        private final Set<String> inspected = new HashSet<>();
        private ExportEvidence firstExport;
        private ExportEvidence secondExport;
        private int startCommandResult;
        private int firstCommandResult;
        private int stopCommandResult;
        /**
         * Stays 0 until the stopped-history export command returns a result above 0; the launch
         * guard reads this value.
         */
        private int secondCommandResult;
        private String finalStatus;
        private String scanError;
    }

    /**
     * One verified export folder. filesComplete means all three files are non-empty, and
     * terrainValid already includes unloadedMarkerConsistent.
     */
    private record ExportEvidence(String selectedId, boolean recordingContinues, boolean filesComplete,
            boolean terrainValid, boolean unloadedMarkerConsistent) {}
    /**
     * A single measurement: friendly count, recorder status text, and the timing value logged for
     * that phase.
     */
    private record PopulationObservation(int population, String status, float serverAverageMs) {}

    /**
     * Mutable state for populationProbe: the start and stop messages plus one observation for each
     * of the five phases.
     */
    private static final class PopulationProbeState {
        private String start24;
        private String start100;
        private String stop24;
        private String stop100;
        private PopulationObservation disabled24;
        private PopulationObservation recording24;
        private PopulationObservation disabled24Followup;
        private PopulationObservation disabled100;
        private PopulationObservation recording100;
    }
}
