/*
 * Carries the suppression level and state of up to 16 fire teams from server to client. The
 * compact constructor caps and copies the entry list; encode writes a varint count, then for each
 * entry the team ordinal as a varint, the level as a float and the state as one byte. The buffer
 * constructor reads them back in the same order, and handle gives the packet to the client's
 * suppression store on the main thread.
 */
package com.altato.network;

import com.altato.client.ClientFireTeamSuppressionData;
import com.altato.squad.FireTeam;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Suppression level and state of each of the owner's fire teams, for the HUD. */
public record FireTeamSuppressionSyncPacket(List<Entry> entries) {
    private static final int MAX_ENTRIES = 16;

    /** level is normalized 0..1; state 0 = normal, 1 = suppressed, 2 = heavily suppressed. */
    public record Entry(FireTeam fireTeam, float level, int state) {}

    public FireTeamSuppressionSyncPacket {
        // Same limit that readEntries enforces, so any packet built here also decodes; a 17-entry
        // list fails on the sender instead of on the client.
        if (entries.size() > MAX_ENTRIES) throw new IllegalArgumentException("Too many fire team suppression entries");
        entries = List.copyOf(entries);
    }

    public FireTeamSuppressionSyncPacket(FriendlyByteBuf buf) {
        this(readEntries(buf));
    }

    private static List<Entry> readEntries(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        // Checked before the count sizes the ArrayList, so a corrupt count cannot allocate a huge
        // list; negative counts are rejected too.
        if (count < 0 || count > MAX_ENTRIES) throw new IllegalArgumentException("Invalid fire team suppression entry count: " + count);
        ArrayList<Entry> entries = new ArrayList<>(count);
        // Arguments are evaluated left to right, so team, level and state are read in the order
        // encode writes them.
        for (int i = 0; i < count; i++) entries.add(new Entry(readTeam(buf), buf.readFloat(), buf.readUnsignedByte()));
        return entries;
    }

    /**
     * Shared with the other sync packets in this package; an out-of-range ordinal throws instead
     * of indexing past FireTeam.values().
     */
    static FireTeam readTeam(FriendlyByteBuf buf) {
        int ordinal = buf.m_130242_();
        if (ordinal < 0 || ordinal >= FireTeam.values().length) throw new IllegalArgumentException("Invalid fire team: " + ordinal);
        return FireTeam.values()[ordinal];
    }

    public static void encode(FireTeamSuppressionSyncPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entries.size());
        for (Entry e : packet.entries) {
            buf.m_130130_(e.fireTeam.ordinal());
            buf.writeFloat(e.level);
            // writeByte keeps the low 8 bits and the reader reads them unsigned, so states 0 to
            // 255 round-trip, which covers the documented 0, 1 and 2.
            buf.writeByte(e.state);
        }
    }

    public static void handle(FireTeamSuppressionSyncPacket packet, Supplier<NetworkEvent.Context> context) {
        // DistExecutor runs the inner supplier only on a physical client, so a dedicated server
        // does not reach the client-only class through this call.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientFireTeamSuppressionData.INSTANCE.receive(packet)));
        context.get().setPacketHandled(true);
    }
}
