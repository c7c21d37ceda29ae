/*
 * Copies the blocks around a recorded point into a palette-indexed snapshot a few sections per
 * server tick, then hands JSON assembly and file output to a single shared daemon writer thread.
 * Callers construct a job, call tick each server tick until it returns true, and may call progress
 * or cancel at any time. The static writer and lifecycle counter are shared by all jobs under
 * EXECUTOR_LOCK, and each job keeps the lifecycle value it saw when built. After shutdown raises
 * that counter, older jobs cannot submit work and their completion callbacks do nothing. Results
 * come back to the server thread through server.execute.
 */
package com.altato.debug.trace;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.altato.AltaToMod;
import com.altato.util.VanillaMapColors;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.Vec3;

public final class TraceExportJob {
    /**
     * Half-width in blocks of the captured square on X and Z; the height is the level's full span.
     */
    private static final int RADIUS = 64;
    /**
     * 32 MiB is 33,554,432 bytes; each section costs 16,384 bytes, so at most 2,048 sections are
     * kept.
     */
    private static final long MAX_RAW_INDEX_BYTES = 32L * 1024L * 1024L;
    private static final int MAX_SECTIONS_PER_TICK = 2;
    /**
     * Two milliseconds; it is only checked once a tick has copied at least one section.
     */
    private static final long MAX_CAPTURE_NANOS = 2_000_000L;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final Object EXECUTOR_LOCK = new Object();
    private static ExecutorService writer;
    /**
     * Raised by shutdown; a job whose stored token no longer matches belongs to an ended
     * generation.
     */
    private static long lifecycle;

    private final CommandSourceStack source;
    private final JsonObject bundle;
    private final Vec3 center;
    private final ResourceKey<Level> dimension;
    private final List<ChunkPlan> chunks = new ArrayList<>();
    /**
     * Maps each distinct state to its index in palette and paletteColors, which grow together and
     * always share indices.
     */
    private final Map<BlockState, Integer> paletteIds = new HashMap<>();
    private final List<String> palette = new ArrayList<>();
    private final List<Integer> paletteColors = new ArrayList<>();
    /**
     * Parallel to sectionIndices: entry n describes where the n-th copied index array sits.
     */
    private final List<JsonObject> sections = new ArrayList<>();
    private final List<int[]> sectionIndices = new ArrayList<>();
    private final List<int[]> unloadedChunks = new ArrayList<>();
    private final long lifecycleToken;
    private final String captureStarted = Instant.now().toString();
    private int chunkCursor;
    /**
     * Points past the section being copied, because it is advanced as the section is read.
     */
    private int sectionCursor;
    private long rawIndexBytes;
    private boolean sizeLimited;
    private boolean captureFinished;
    private boolean writerSubmitted;
    private int minY;
    private int maxY;
    private volatile boolean completed;
    private volatile String progress = "Preparing terrain capture";
    private volatile String failure;

    public TraceExportJob(
            CommandSourceStack source,
            JsonObject frozenBundle,
            Vec3 center,
            ResourceKey<Level> dimension
    ) {
        this.source = source;
        this.bundle = frozenBundle;
        this.center = center;
        this.dimension = dimension;
        // Creating the writer and reading the token under one lock ties this job to the generation
        // that owns that writer.
        synchronized (EXECUTOR_LOCK) {
            if (writer == null || writer.isShutdown()) {
                writer = Executors.newSingleThreadExecutor(new WriterThreadFactory());
            }
            lifecycleToken = lifecycle;
        }
        // floorDiv rounds toward negative infinity, so block -54 falls in chunk -4 where plain
        // division would give -3.
        int minChunkX = Math.floorDiv(BlockPos.m_274561_(center.f_82479_ - RADIUS, 0.0, 0.0).m_123341_(), 16);
        int maxChunkX = Math.floorDiv(BlockPos.m_274561_(center.f_82479_ + RADIUS, 0.0, 0.0).m_123341_(), 16);
        int minChunkZ = Math.floorDiv(BlockPos.m_274561_(0.0, 0.0, center.f_82481_ - RADIUS).m_123343_(), 16);
        int maxChunkZ = Math.floorDiv(BlockPos.m_274561_(0.0, 0.0, center.f_82481_ + RADIUS).m_123343_(), 16);
        for (int x = minChunkX; x <= maxChunkX; x++) {
            for (int z = minChunkZ; z <= maxChunkZ; z++) {
                chunks.add(new ChunkPlan(x, z));
            }
        }
    }

    /**
     * Returns true once the job has completed or failed; capture can finish and hand off to the
     * writer within the same call.
     */
    public boolean tick(MinecraftServer server) {
        if (completed || failure != null) {
            return true;
        }
        if (!writerSubmitted && !captureFinished) {
            capture(server);
        }
        if (captureFinished && !writerSubmitted) {
            submitWriter(server);
        }
        return completed || failure != null;
    }

    /**
     * Marks the job failed so the next tick reports it done; a job already marked completed is
     * left unchanged.
     */
    public void cancel() {
        if (completed) {
            return;
        }
        failure = "Export cancelled";
        progress = failure;
    }

    /**
     * A failure message, including cancellation, always takes precedence over the last progress
     * text.
     */
    public String progress() {
        return failure != null ? failure : progress;
    }

    /**
     * Raising lifecycle first makes running jobs' callbacks no-ops and their later submissions
     * fail; the writer is interrupted and given up to two seconds to stop.
     */
    public static void shutdown() {
        ExecutorService current;
        synchronized (EXECUTOR_LOCK) {
            lifecycle++;
            current = writer;
            writer = null;
        }
        if (current != null) {
            current.shutdownNow();
            try {
                current.awaitTermination(2L, TimeUnit.SECONDS);
            } catch (InterruptedException interrupted) {
                // Restores the interrupt flag so the caller still sees the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Resumes from chunkCursor and sectionCursor, so each call continues where the last one
     * stopped.
     */
    private void capture(MinecraftServer server) {
        ServerLevel level = server.m_129880_(dimension);
        if (level == null) {
            fail(server, "The recorded dimension is not available");
            return;
        }
        minY = level.m_141937_();
        maxY = level.m_151558_();
        long tickStart = System.nanoTime();
        int copied = 0;
        while (chunkCursor < chunks.size()
                && copied < MAX_SECTIONS_PER_TICK
                && (copied == 0 || System.nanoTime() - tickStart < MAX_CAPTURE_NANOS)) {
            ChunkPlan plan = chunks.get(chunkCursor);
            if (plan.chunk == null) {
                // The chunk is looked up once and held in the plan until all its sections are
                // walked.
                plan.chunk = level.m_7726_().m_7131_(plan.x, plan.z);
                if (plan.chunk == null) {
                    // A chunk with no result is recorded by its chunk coordinates and its sections
                    // are never read.
                    unloadedChunks.add(new int[] { plan.x, plan.z });
                    chunkCursor++;
                    sectionCursor = 0;
                    continue;
                }
            }
            int sectionCount = plan.chunk.m_7103_().length;
            if (sectionCursor >= sectionCount) {
                // Releases the chunk reference once its sections are done.
                plan.chunk = null;
                chunkCursor++;
                sectionCursor = 0;
                continue;
            }
            LevelChunkSection section = plan.chunk.m_7103_()[sectionCursor++];
            if (section == null || section.m_188008_()) {
                // Skipped sections are neither stored nor counted against the size limit.
                continue;
            }
            // Each copied section holds 4096 int palette indices.
            if (rawIndexBytes + 4096L * Integer.BYTES > MAX_RAW_INDEX_BYTES) {
                // Hitting the limit ends the whole capture, not only the current chunk, and what
                // was copied so far is still exported.
                sizeLimited = true;
                captureFinished = true;
                progress = "Terrain capture reached the 32 MiB raw-index limit";
                break;
            }
            // The cursor was already advanced, hence the minus one: for array index 0 with base
            // value b, the cursor is 1 and sectionY is b, and the block origin is sectionY << 4.
            int sectionY = level.m_151560_() + sectionCursor - 1;
            sectionIndices.add(copySection(section, level, new BlockPos(
                    plan.x << 4, sectionY << 4, plan.z << 4)));
            JsonObject descriptor = new JsonObject();
            descriptor.addProperty("x", plan.x);
            descriptor.addProperty("y", sectionY);
            descriptor.addProperty("z", plan.z);
            sections.add(descriptor);
            rawIndexBytes += 4096L * Integer.BYTES;
            copied++;
        }
        if (chunkCursor >= chunks.size()) {
            captureFinished = true;
        }
        // The total counts every section of every planned chunk, including skipped ones, so the
        // copied count can stay below it.
        progress = captureFinished
                ? "Terrain copied; preparing export"
                : "Terrain sections copied: " + sectionIndices.size()
                        + " / " + chunks.size() * level.m_151559_();
    }

    /**
     * Indices are laid out y-major, then z, then x, so entry = y*256 + z*16 + x; for x=3, y=1, z=2
     * that is 256 + 32 + 3 = 291.
     */
    private int[] copySection(LevelChunkSection section, ServerLevel level, BlockPos sectionBase) {
        int[] result = new int[16 * 16 * 16];
        int i = 0;
        for (int y = 0; y < 16; y++) {
            for (int z = 0; z < 16; z++) {
                for (int x = 0; x < 16; x++) {
                    BlockState state = section.m_62982_(x, y, z);
                    Integer id = paletteIds.get(state);
                    // A new state gets the next palette index; its color is computed only at the
                    // first world position where it appears.
                    if (id == null) {
                        id = palette.size();
                        paletteIds.put(state, id);
                        palette.add(state.toString().replace("Block{", "").replace("}", ""));
                        paletteColors.add(VanillaMapColors.surfaceRgb(
                                state, level, sectionBase.m_7918_(x, y, z)));
                    }
                    result[i++] = id;
                }
            }
        }
        return result;
    }

    /**
     * Runs on the server thread and builds only the metadata; the large index arrays are turned
     * into JSON on the writer thread.
     */
    private void submitWriter(MinecraftServer server) {
        writerSubmitted = true;
        JsonObject terrain = new JsonObject();
        JsonArray centerJson = new JsonArray();
        centerJson.add(center.f_82479_);
        centerJson.add(center.f_82480_);
        centerJson.add(center.f_82481_);
        terrain.add("center", centerJson);
        terrain.addProperty("radius", RADIUS);
        terrain.addProperty("dimension", dimension.m_135782_().toString());
        JsonArray bounds = new JsonArray();
        // Bounds are the exact center plus or minus RADIUS in blocks, not the chunk-aligned area
        // actually copied.
        bounds.add(center.f_82479_ - RADIUS);
        bounds.add(center.f_82479_ + RADIUS);
        bounds.add(center.f_82481_ - RADIUS);
        bounds.add(center.f_82481_ + RADIUS);
        terrain.add("boundsXZ", bounds);
        terrain.addProperty("minY", minY);
        terrain.addProperty("maxY", maxY);
        terrain.addProperty("captureStarted", captureStarted);
        terrain.addProperty("captureFinished", Instant.now().toString());
        terrain.add("palette", GSON.toJsonTree(palette));
        terrain.add("paletteColors", GSON.toJsonTree(paletteColors));
        JsonArray unloaded = new JsonArray();
        for (int[] pos : unloadedChunks) {
            JsonArray pair = new JsonArray();
            pair.add(pos[0]);
            pair.add(pos[1]);
            unloaded.add(pair);
        }
        terrain.add("unloadedChunks", unloaded);
        terrain.addProperty("unloadedChunksPresent", !unloadedChunks.isEmpty());
        terrain.addProperty("sizeLimited", sizeLimited);
        terrain.addProperty("rawIndexBytes", rawIndexBytes);

        ExecutorService targetWriter;
        synchronized (EXECUTOR_LOCK) {
            // Fails if shutdown ran after this job was built, even if a new writer has since been
            // created.
            if (lifecycleToken != lifecycle || writer == null || writer.isShutdown()) {
                fail(server, "Export writer is unavailable");
                return;
            }
            targetWriter = writer;
        }
        progress = "Writing trace files";
        Path serverDirectory = server.m_6237_().toPath();
        // Drops all chunk references before the capture lists are handed to the writer.
        for (ChunkPlan plan : chunks) {
            plan.chunk = null;
        }
        try {
            targetWriter.execute(() -> writeFiles(server, serverDirectory, terrain));
        } catch (RuntimeException rejected) {
            fail(server, "Export writer rejected the trace");
        }
    }

    /**
     * Runs on the writer thread and adds each index array to the descriptor objects already built
     * during capture, then attaches the terrain to the bundle.
     */
    private void writeFiles(MinecraftServer server, Path serverDirectory, JsonObject terrain) {
        try {
            JsonArray sectionJson = new JsonArray();
            for (int index = 0; index < sections.size(); index++) {
                JsonObject entry = sections.get(index);
                JsonArray indices = new JsonArray();
                for (int paletteId : sectionIndices.get(index)) {
                    indices.add(paletteId);
                }
                entry.add("indices", indices);
                sectionJson.add(entry);
            }
            terrain.add("sections", sectionJson);
            bundle.add("terrain", terrain);
            Path root = serverDirectory.resolve("debug").resolve("soldier_traces");
            Files.createDirectories(root);
            // The directory name joins a UTC millisecond timestamp with eight characters of a
            // random UUID, and the loop draws again while that name already exists.
            String timestamp = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss_SSS")
                    .withZone(ZoneOffset.UTC).format(Instant.now());
            Path candidate;
            do {
                candidate = root.resolve("trace_" + timestamp + "_"
                        + UUID.randomUUID().toString().substring(0, 8));
            } while (Files.exists(candidate));
            Path directory = candidate;
            Files.createDirectories(directory);
            Files.writeString(directory.resolve("trace.json"), GSON.toJson(bundle), StandardCharsets.UTF_8);
            Files.writeString(directory.resolve("viewer.html"), TracePresentation.html(bundle), StandardCharsets.UTF_8);
            Files.writeString(directory.resolve("summary.txt"), TracePresentation.summary(bundle), StandardCharsets.UTF_8);
            // State changes and chat output are posted to the server thread and dropped if the
            // lifecycle has moved on.
            server.execute(() -> {
                if (!isCurrentLifecycle()) {
                    return;
                }
                progress = "Export complete: " + directory.toAbsolutePath();
                completed = true;
                AltaToMod.LOGGER.info("Soldier trace exported to {}", directory.toAbsolutePath());
                source.m_288197_(() -> Component.m_237113_(
                        "Soldier trace exported to " + directory.toAbsolutePath()), false);
            });
        } catch (Throwable error) {
            server.execute(() -> {
                if (!isCurrentLifecycle()) {
                    return;
                }
                // Falls back to the class name when the error has no message.
                String detail = error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
                failure = "Export failed: " + detail;
                completed = true;
                AltaToMod.LOGGER.error("Soldier trace export failed", error);
                source.m_81352_(Component.m_237113_(failure));
            });
        }
    }

    private boolean isCurrentLifecycle() {
        synchronized (EXECUTOR_LOCK) {
            return lifecycleToken == lifecycle;
        }
    }

    /**
     * The fields are set at once so the next tick ends the job; the chat message follows later on
     * the server thread, only if the lifecycle is unchanged.
     */
    private void fail(MinecraftServer server, String message) {
        failure = message;
        progress = message;
        server.execute(() -> {
            if (!isCurrentLifecycle()) {
                return;
            }
            source.m_81352_(Component.m_237113_(message));
        });
    }

    /**
     * One chunk to capture, keyed by chunk coordinates; chunk is set only while its sections are
     * being read.
     */
    private static final class ChunkPlan {
        private final int x;
        private final int z;
        private LevelChunk chunk;

        private ChunkPlan(int x, int z) {
            this.x = x;
            this.z = z;
        }
    }

    private static final class WriterThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "steves-army-trace-writer");
            // A daemon thread does not keep the JVM alive if the server exits with a write in
            // progress.
            thread.setDaemon(true);
            return thread;
        }
    }
}
