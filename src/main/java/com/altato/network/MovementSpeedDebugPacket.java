/*
 * Carries per-entity movement speed diagnostics to the client, where handle passes them to
 * ClientMovementSpeedDebugData. The buffer constructor and readEntries decode, and encode writes.
 * The wire format has no field tags, so both must handle the same fields in the same order. Both
 * sides cap the entry list and each string.
 */
package com.altato.network;

import com.altato.client.ClientMovementSpeedDebugData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Movement speed diagnostics for debug display on the client. */
public record MovementSpeedDebugPacket(boolean enabled, List<Entry> entries) {
    /**
     * The canonical constructor rejects more entries than this, readEntries rejects a larger
     * decoded count, and encode clamps to it.
     */
    private static final int MAX_ENTRIES = 32;

    /**
     * The wire order is set by readEntries and encode, not by this declaration, so a new field
     * must be added to both in matching positions.
     */
    public record Entry(int entityId, UUID soldierId, String name, Vec3 position, Vec3 displacement,
                        double measuredSpeed, double averageSpeed, double peakSpeed,
                        double requestedModifier, double targetSpeed, double appliedSpeed,
                        double attributeSpeed, double incomingSpeed, double spentBudget,
                        boolean impulseBypass, String limitingReason, String movementOwner, String coverState,
                        String posture, boolean onGround, boolean collision) {}

    /**
     * Runs for the buffer constructor too, so a 33-entry list throws before it can be sent.
     * List.copyOf makes the stored list unmodifiable and rejects null elements.
     */
    public MovementSpeedDebugPacket {
        if (entries.size() > MAX_ENTRIES) throw new IllegalArgumentException("Too many movement debug entries");
        entries = List.copyOf(entries);
    }

    public MovementSpeedDebugPacket(FriendlyByteBuf buf) {
        this(buf.readBoolean(), readEntries(buf));
    }

    /**
     * The count is checked before the ArrayList is sized, so a negative or oversized value throws
     * instead. Arguments are evaluated left to right: ids, name, two vectors, nine doubles, a
     * flag, four strings, then two flags.
     */
    private static List<Entry> readEntries(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        if (count < 0 || count > MAX_ENTRIES) throw new IllegalArgumentException("Invalid movement debug entry count: " + count);
        ArrayList<Entry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) entries.add(new Entry(buf.m_130242_(), buf.m_130259_(), buf.m_130136_(128), readVec(buf), readVec(buf),
                buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readBoolean(), buf.m_130136_(128), buf.m_130136_(256),
                buf.m_130136_(64), buf.m_130136_(64), buf.readBoolean(), buf.readBoolean()));
        return entries;
    }
    private static Vec3 readVec(FriendlyByteBuf buf) { return new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()); }
    /**
     * Must write the three components in the same order that readVec reads them.
     */
    private static void writeVec(FriendlyByteBuf buf, Vec3 vec) { buf.writeDouble(vec.f_82479_); buf.writeDouble(vec.f_82480_); buf.writeDouble(vec.f_82481_); }

    public static void encode(MovementSpeedDebugPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.enabled);
        // Because of the constructor check this never shortens the list, but it keeps the written
        // count within what readEntries accepts.
        int count = Math.min(packet.entries.size(), MAX_ENTRIES);
        buf.m_130130_(count);
        for (int i = 0; i < count; i++) {
            Entry e = packet.entries.get(i);
            buf.m_130130_(e.entityId);
            buf.m_130077_(e.soldierId);
            // Each string is trimmed to the same limit its reader uses, so a 300-character name
            // goes out as its first 128 characters.
            buf.m_130072_(bounded(e.name, 128), 128);
            writeVec(buf, e.position); writeVec(buf, e.displacement);
            buf.writeDouble(e.measuredSpeed); buf.writeDouble(e.averageSpeed); buf.writeDouble(e.peakSpeed);
            buf.writeDouble(e.requestedModifier); buf.writeDouble(e.targetSpeed); buf.writeDouble(e.appliedSpeed);
            buf.writeDouble(e.attributeSpeed); buf.writeDouble(e.incomingSpeed); buf.writeDouble(e.spentBudget);
            buf.writeBoolean(e.impulseBypass); buf.m_130072_(bounded(e.limitingReason, 128), 128);
            buf.m_130072_(bounded(e.movementOwner, 256), 256); buf.m_130072_(bounded(e.coverState, 64), 64); buf.m_130072_(bounded(e.posture, 64), 64);
            buf.writeBoolean(e.onGround); buf.writeBoolean(e.collision);
        }
    }

    /**
     * A null value is sent as an empty string.
     */
    private static String bounded(String value, int maxChars) { return value == null ? "" : value.length() <= maxChars ? value : value.substring(0, maxChars); }

    /**
     * enqueueWork defers the receive to the main thread, and DistExecutor runs it only on the
     * client side.
     */
    public static void handle(MovementSpeedDebugPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMovementSpeedDebugData.INSTANCE.receive(packet)));
        context.get().setPacketHandled(true);
    }
}
