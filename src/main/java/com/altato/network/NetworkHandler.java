/*
 * Creates the mod's single network channel and registers each packet with its encoder, decoder
 * constructor and handler. Discriminators are handed out from 0 in registration order, so client
 * and server must register the same packets in the same order for ids to match. Server code
 * reaches one player through sendTo.
 */
package com.altato.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's one channel. Every packet's handle enqueues its own work and marks itself handled, so
 * they are registered as plain consumers.
 */
public final class NetworkHandler {
    /**
     * Both sides accept the other only when it reports exactly this string, so changing it makes
     * installs with different values refuse each other on this channel.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("steves_army", "main"), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    private NetworkHandler() {}

    public static void register() {
        // Each registration takes the next id; inserting or reordering a line shifts every later
        // id, so the order here is part of the wire format.
        int id = 0;
        Optional<NetworkDirection> toClient = Optional.of(NetworkDirection.PLAY_TO_CLIENT);
        // Client-bound packets are limited to PLAY_TO_CLIENT, so they are not accepted when they
        // arrive at the server.
        CHANNEL.registerMessage(id++, CoverStateDebugPacket.class, CoverStateDebugPacket::encode, CoverStateDebugPacket::new, CoverStateDebugPacket::handle, toClient);
        CHANNEL.registerMessage(id++, DangerMapDebugPacket.class, DangerMapDebugPacket::encode, DangerMapDebugPacket::new, DangerMapDebugPacket::handle, toClient);
        CHANNEL.registerMessage(id++, MovementSpeedDebugPacket.class, MovementSpeedDebugPacket::encode, MovementSpeedDebugPacket::new, MovementSpeedDebugPacket::handle, toClient);
        CHANNEL.registerMessage(id++, SupportDebugPacket.class, SupportDebugPacket::encode, SupportDebugPacket::new, SupportDebugPacket::handle, toClient);
        CHANNEL.registerMessage(id++, FireTeamSuppressionSyncPacket.class, FireTeamSuppressionSyncPacket::encode, FireTeamSuppressionSyncPacket::new, FireTeamSuppressionSyncPacket::handle, toClient);
        CHANNEL.registerMessage(id++, SquadActivitySyncPacket.class, SquadActivitySyncPacket::encode, SquadActivitySyncPacket::new, SquadActivitySyncPacket::handle, toClient);
        CHANNEL.registerMessage(id++, SquadStatusSyncPacket.class, SquadStatusSyncPacket::encode, SquadStatusSyncPacket::new, SquadStatusSyncPacket::handle, toClient);
        // With no direction given, this packet is accepted in either direction, unlike the others
        // here.
        CHANNEL.registerMessage(id++, SetFofStancePacket.class, SetFofStancePacket::encode, SetFofStancePacket::new, SetFofStancePacket::handle, Optional.empty());
        CHANNEL.registerMessage(id++, FovConeTogglePacket.class, FovConeTogglePacket::encode, FovConeTogglePacket::new, FovConeTogglePacket::handle, toClient);
        // The remaining three are client-to-server orders; their handlers take the sending player
        // from the network context.
        Optional<NetworkDirection> toServer = Optional.of(NetworkDirection.PLAY_TO_SERVER);
        CHANNEL.registerMessage(id++, PingOrderPacket.class, PingOrderPacket::encode, PingOrderPacket::new, PingOrderPacket::handle, toServer);
        CHANNEL.registerMessage(id++, SquadModePacket.class, SquadModePacket::encode, SquadModePacket::new, SquadModePacket::handle, toServer);
        CHANNEL.registerMessage(id++, SpawnTeamPacket.class, SpawnTeamPacket::encode, SpawnTeamPacket::new, SpawnTeamPacket::handle, toServer);
    }

    public static <MSG> void sendTo(ServerPlayer player, MSG msg) {
        // The distributor targets only this player's connection.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }
}
