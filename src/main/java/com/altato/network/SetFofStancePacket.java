package com.altato.network;

import com.altato.combat.FofCombat;
import com.altato.squad.FofStance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Friend-or-foe state pushed to one player: its resolved stance toward every other online player.
 * The client keeps the latest one it received.
 */
public class SetFofStancePacket {
    private static final int MAX_ENTRIES = 1024;

    /** The latest stances the client received, keyed by the other player's UUID. */
    private static volatile Map<UUID, FofStance> received = Map.of();

    private final Map<UUID, FofStance> stances;

    public SetFofStancePacket(Map<UUID, FofStance> stances) {
        this.stances = Map.copyOf(stances);
    }

    public SetFofStancePacket(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        if (count < 0 || count > MAX_ENTRIES) throw new IllegalArgumentException("Invalid stance entry count: " + count);
        Map<UUID, FofStance> read = new HashMap<>();
        for (int i = 0; i < count; i++) {
            UUID other = buf.m_130259_();
            FofStance stance = FofStance.fromOrdinal(buf.m_130242_());
            if (stance == null) throw new IllegalArgumentException("Invalid stance");
            read.put(other, stance);
        }
        this.stances = Map.copyOf(read);
    }

    public static void encode(SetFofStancePacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.stances.size());
        packet.stances.forEach((other, stance) -> {
            buf.m_130077_(other);
            buf.m_130130_(stance.ordinal());
        });
    }

    public static void handle(SetFofStancePacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> received = packet.stances));
        context.get().setPacketHandled(true);
    }

    /** Client side: the latest stances received, empty before the first. */
    public static Map<UUID, FofStance> received() {
        return received;
    }

    /** Sends every online player its stance toward each other online player, as FofCombat resolves it. */
    public static void syncAll(MinecraftServer server) {
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        for (ServerPlayer viewer : players) {
            Map<UUID, FofStance> stances = new HashMap<>();
            for (ServerPlayer other : players) {
                if (other != viewer) stances.put(other.m_20148_(), FofCombat.relation(viewer, other).stance());
            }
            NetworkHandler.sendTo(viewer, new SetFofStancePacket(stances));
        }
    }
}
