/*
 * Sends the owner's soldier roster, up to 512 soldiers, from server to client for the HUD. Each
 * entry holds the entity's int id, whether it is loaded, its health and its fire team, and entries
 * compare by value. The list constructor caps and copies; encode writes a count then each entry's
 * fields, the buffer constructor reads them back in the same order, and handle gives the packet to
 * the client's roster store on the main thread.
 */
package com.altato.network;

import com.altato.client.ClientSquadData;
import com.altato.squad.FireTeam;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** The owner's soldier roster, for the HUD. */
public final class SquadStatusSyncPacket {
    private static final int MAX_ENTRIES = 512;

    private final List<SoldierStatusEntry> entries;

    /** One soldier; entityIntId is meaningful only while loaded. */
    public static final class SoldierStatusEntry {
        public final int entityIntId;
        public final boolean loaded;
        public final float health;
        private final FireTeam fireTeam;

        public SoldierStatusEntry(int entityIntId, boolean loaded, float health, FireTeam fireTeam) {
            this.entityIntId = entityIntId;
            this.loaded = loaded;
            this.health = health;
            this.fireTeam = fireTeam;
        }

        public FireTeam getFireTeam() { return fireTeam; }

        @Override
        public boolean equals(Object o) {
            // Float.compare makes NaN equal to NaN and 0.0 differ from -0.0, which agrees with
            // Objects.hash hashing health through Float.hashCode.
            return o instanceof SoldierStatusEntry e && e.entityIntId == entityIntId && e.loaded == loaded
                    && Float.compare(e.health, health) == 0 && e.fireTeam == fireTeam;
        }

        @Override
        public int hashCode() { return Objects.hash(entityIntId, loaded, health, fireTeam); }
    }

    public SquadStatusSyncPacket(List<SoldierStatusEntry> entries) {
        if (entries.size() > MAX_ENTRIES) throw new IllegalArgumentException("Too many squad status entries");
        this.entries = List.copyOf(entries);
    }

    public SquadStatusSyncPacket(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        // The count is checked before it sizes the list.
        if (count < 0 || count > MAX_ENTRIES) throw new IllegalArgumentException("Invalid squad status entry count: " + count);
        ArrayList<SoldierStatusEntry> list = new ArrayList<>(count);
        // Read as constructor arguments left to right: id, loaded flag, health, then the team
        // through the checked decoder, mirroring encode.
        for (int i = 0; i < count; i++) list.add(new SoldierStatusEntry(buf.m_130242_(), buf.readBoolean(), buf.readFloat(),
                FireTeamSuppressionSyncPacket.readTeam(buf)));
        this.entries = List.copyOf(list);
    }

    /**
     * Unmodifiable, since both constructors store a List.copyOf.
     */
    public List<SoldierStatusEntry> entries() { return entries; }

    public static void encode(SquadStatusSyncPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entries.size());
        for (SoldierStatusEntry e : packet.entries) {
            buf.m_130130_(e.entityIntId);
            buf.writeBoolean(e.loaded);
            buf.writeFloat(e.health);
            buf.m_130130_(e.fireTeam.ordinal());
        }
    }

    public static void handle(SquadStatusSyncPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientSquadData.INSTANCE.receive(packet)));
        context.get().setPacketHandled(true);
    }
}
