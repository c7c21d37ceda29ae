/*
 * Sends each fire team's current order, up to 16 entries, from server to client. The compact
 * constructor caps and copies the list; encode writes a count, then each entry's team, type,
 * objective block, dimension hash and generation. readEntries reads them back in that order,
 * range-checking the count, the team and the order type, and handle gives the packet to the
 * client's activity store on the main thread.
 */
package com.altato.network;

import com.altato.client.ClientSquadActivityData;
import com.altato.ping.PingType;
import com.altato.squad.FireTeam;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** The current order of each of the owner's fire teams, for the HUD. */
public record SquadActivitySyncPacket(List<ActivityEntry> activities) {
    private static final int MAX_ENTRIES = 16;

    /**
     * fireTeam ALL applies to every team without an entry of its own; dimension is the hash of the
     * dimension id; generation grows with each new order.
     */
    public record ActivityEntry(FireTeam fireTeam, PingType type, BlockPos objective, int dimension, long generation) {}

    public SquadActivitySyncPacket {
        // Same cap the decoder applies, so anything built here decodes.
        if (activities.size() > MAX_ENTRIES) throw new IllegalArgumentException("Too many squad activity entries");
        activities = List.copyOf(activities);
    }

    public SquadActivitySyncPacket(FriendlyByteBuf buf) {
        this(readEntries(buf));
    }

    private static List<ActivityEntry> readEntries(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        if (count < 0 || count > MAX_ENTRIES) throw new IllegalArgumentException("Invalid squad activity entry count: " + count);
        ArrayList<ActivityEntry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Reuses the suppression packet's checked decoder, so a bad team ordinal throws
            // instead of indexing past FireTeam.values().
            FireTeam team = FireTeamSuppressionSyncPacket.readTeam(buf);
            int type = buf.m_130242_();
            // Range-checked before indexing PingType.values(); with three order types, 3 is
            // rejected.
            if (type < 0 || type >= PingType.values().length) throw new IllegalArgumentException("Invalid activity type: " + type);
            // Objective, dimension and generation are read as constructor arguments, left to
            // right, matching the order encode writes them after team and type.
            entries.add(new ActivityEntry(team, PingType.values()[type], buf.m_130135_(), buf.m_130242_(), buf.readLong()));
        }
        return entries;
    }

    public static void encode(SquadActivitySyncPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.activities.size());
        for (ActivityEntry e : packet.activities) {
            buf.m_130130_(e.fireTeam.ordinal());
            buf.m_130130_(e.type.ordinal());
            buf.m_130064_(e.objective);
            buf.m_130130_(e.dimension);
            buf.writeLong(e.generation);
        }
    }

    public static void handle(SquadActivitySyncPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientSquadActivityData.INSTANCE.receive(packet)));
        context.get().setPacketHandled(true);
    }
}
