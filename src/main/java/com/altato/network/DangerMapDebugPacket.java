/*
 * Sends a server-side danger map to the client for diagnostics: scored grid cells, weighted threat
 * points, target corridors of cells, and a set of counters. Both encode and the decoding
 * constructor cap each list at a fixed maximum, and the fields are read in exactly the order they
 * are written. handle hands the decoded packet to ClientDangerMapDebugData on the client main
 * thread.
 */
package com.altato.network;

import com.altato.client.ClientDangerMapDebugData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client payload for danger map diagnostics: grid cells, threats,
 * corridors and stats.
 */
public final class DangerMapDebugPacket {
    /**
     * Upper bounds applied on both sides. For example, with 3000 cells encode writes the count
     * 2048 and sends only the first 2048 cells.
     */
    private static final int MAX_CELLS = 2048;
    private static final int MAX_THREATS = 24;
    private static final int MAX_CORRIDORS = 4;
    private static final int MAX_CORRIDOR_CELLS = 256;

    /**
     * score is sent as a single byte clamped to 0 to 100; the two exposure flags travel only with
     * top-level cells.
     */
    public record Cell(long packedPos, int score, boolean eyeExposed, boolean legExposed) {}
    public record Threat(Vec3 pos, float weight, boolean hardTarget) {}
    /**
     * Corridor cells are sent with position and score only, so after decoding their exposure flags
     * are always false.
     */
    public record Corridor(BlockPos target, float weight, List<Cell> cells) {}
    public record Stats(int cells, int bakedCells, int threats, int raysLastTick,
                        int rayBudget, int surfaceMiss) {}

    private final boolean renderEnabled;
    private final List<Cell> cells;
    private final List<Threat> threats;
    private final List<Corridor> corridors;
    private final Stats stats;

    public DangerMapDebugPacket(boolean renderEnabled, List<Cell> cells, List<Threat> threats,
                                List<Corridor> corridors, Stats stats) {
        this.renderEnabled = renderEnabled;
        // Immutable copies, so later changes to the caller's lists do not show in the packet.
        // List.copyOf rejects null elements with an exception.
        this.cells = List.copyOf(cells);
        this.threats = List.copyOf(threats);
        this.corridors = List.copyOf(corridors);
        this.stats = stats;
    }

    public DangerMapDebugPacket(FriendlyByteBuf buf) {
        this.renderEnabled = buf.readBoolean();
        // The count read is capped at MAX_CELLS, so the list is never preallocated larger than the
        // cap.
        int cellCount = Math.min(buf.m_130242_(), MAX_CELLS);
        List<Cell> decodedCells = new ArrayList<>(cellCount);
        for (int i = 0; i < cellCount; i++) {
            // Java evaluates arguments from left to right, so the long, the byte and the two
            // booleans are consumed in the same order encode wrote them.
            decodedCells.add(new Cell(buf.readLong(), buf.readUnsignedByte(),
                    buf.readBoolean(), buf.readBoolean()));
        }
        this.cells = List.copyOf(decodedCells);

        int threatCount = Math.min(buf.m_130242_(), MAX_THREATS);
        List<Threat> decodedThreats = new ArrayList<>(threatCount);
        for (int i = 0; i < threatCount; i++) {
            decodedThreats.add(new Threat(readVec(buf), buf.readFloat(), buf.readBoolean()));
        }
        this.threats = List.copyOf(decodedThreats);

        int corridorCount = Math.min(buf.m_130242_(), MAX_CORRIDORS);
        List<Corridor> decodedCorridors = new ArrayList<>(corridorCount);
        for (int i = 0; i < corridorCount; i++) {
            BlockPos target = buf.m_130135_();
            float weight = buf.readFloat();
            int corridorCellCount = Math.min(buf.m_130242_(), MAX_CORRIDOR_CELLS);
            List<Cell> corridorCells = new ArrayList<>(corridorCellCount);
            for (int j = 0; j < corridorCellCount; j++) {
                // No exposure bytes exist on the wire for corridor cells, so false is filled in
                // for both flags.
                corridorCells.add(new Cell(buf.readLong(), buf.readUnsignedByte(),
                        false, false));
            }
            decodedCorridors.add(new Corridor(target, weight, List.copyOf(corridorCells)));
        }
        this.corridors = List.copyOf(decodedCorridors);
        // The six counters are read in record-component order, which matches the order of the
        // writes at the end of encode.
        this.stats = new Stats(buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
                buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void encode(DangerMapDebugPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.renderEnabled);

        // The count written and the loop bound both use the cap, so the count always equals the
        // number of cells actually written.
        buf.m_130130_(Math.min(pkt.cells.size(), MAX_CELLS));
        for (int i = 0; i < pkt.cells.size() && i < MAX_CELLS; i++) {
            Cell cell = pkt.cells.get(i);
            buf.writeLong(cell.packedPos());
            // Clamps the score before it is written as one byte: 150 is sent as 100 and -5 as 0,
            // so the unsigned read gets back a value from 0 to 100.
            buf.writeByte(Math.max(0, Math.min(100, cell.score())));
            buf.writeBoolean(cell.eyeExposed());
            buf.writeBoolean(cell.legExposed());
        }

        buf.m_130130_(Math.min(pkt.threats.size(), MAX_THREATS));
        for (int i = 0; i < pkt.threats.size() && i < MAX_THREATS; i++) {
            Threat threat = pkt.threats.get(i);
            writeVec(buf, threat.pos());
            buf.writeFloat(threat.weight());
            buf.writeBoolean(threat.hardTarget());
        }

        buf.m_130130_(Math.min(pkt.corridors.size(), MAX_CORRIDORS));
        for (int i = 0; i < pkt.corridors.size() && i < MAX_CORRIDORS; i++) {
            Corridor corridor = pkt.corridors.get(i);
            // For each corridor: the target, the weight, then a capped cell count followed by that
            // many position and score pairs.
            buf.m_130064_(corridor.target());
            buf.writeFloat(corridor.weight());
            buf.m_130130_(Math.min(corridor.cells().size(), MAX_CORRIDOR_CELLS));
            for (int j = 0; j < corridor.cells().size() && j < MAX_CORRIDOR_CELLS; j++) {
                Cell cell = corridor.cells().get(j);
                buf.writeLong(cell.packedPos());
                buf.writeByte(Math.max(0, Math.min(100, cell.score())));
            }
        }

        // The counters are sent as they are, with no cap or clamping.
        buf.m_130130_(pkt.stats.cells());
        buf.m_130130_(pkt.stats.bakedCells());
        buf.m_130130_(pkt.stats.threats());
        buf.m_130130_(pkt.stats.raysLastTick());
        buf.m_130130_(pkt.stats.rayBudget());
        buf.m_130130_(pkt.stats.surfaceMiss());
    }

    /**
     * Queues the receive on the main thread and runs it only on the client side, then marks the
     * packet as handled at once.
     */
    public static void handle(DangerMapDebugPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT, () -> () -> ClientDangerMapDebugData.INSTANCE.receive(pkt)));
        ctx.get().setPacketHandled(true);
    }

    public boolean renderEnabled() { return renderEnabled; }
    public List<Cell> cells() { return cells; }
    public List<Threat> threats() { return threats; }
    public List<Corridor> corridors() { return corridors; }
    public Stats stats() { return stats; }

    /**
     * Writes x, y and z as three doubles, matching the order that readVec reads them.
     */
    private static void writeVec(FriendlyByteBuf buf, Vec3 value) {
        buf.writeDouble(value.f_82479_);
        buf.writeDouble(value.f_82480_);
        buf.writeDouble(value.f_82481_);
    }

    private static Vec3 readVec(FriendlyByteBuf buf) {
        return new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }
}
