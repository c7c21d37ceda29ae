/*
 * Sends the fire team picked in the wheel from client to server as its ordinal; the server stores
 * it as the sender's selected spawn team in the FireTeamAssignment for the sender's level.
 */
package com.altato.network;

import com.altato.squad.FireTeam;
import com.altato.squad.FireTeamAssignment;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** The fire team picked in the fire-team wheel, client to server: the sender's new recruits join it. */
public record SpawnTeamPacket(FireTeam team) {
    public SpawnTeamPacket(FriendlyByteBuf buf) {
        this(FireTeam.values()[buf.m_130242_()]);
    }

    public static void encode(SpawnTeamPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.team.ordinal());
    }

    public static void handle(SpawnTeamPacket packet, Supplier<NetworkEvent.Context> context) {
        // The sender is read before the work is queued; it is null when the packet did not come
        // from a player, and the queued task then does nothing.
        ServerPlayer player = context.get().getSender();
        context.get().enqueueWork(() -> {
            if (player != null) FireTeamAssignment.get(player.m_284548_(), player.m_20148_()).setSelectedSpawnTeam(packet.team);
        });
        context.get().setPacketHandled(true);
    }
}
