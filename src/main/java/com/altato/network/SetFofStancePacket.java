package com.altato.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Friend-or-foe stance: a player's request to set a stance, and the relations synced to clients.
 */
public class SetFofStancePacket {

    public SetFofStancePacket(FriendlyByteBuf buf) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void encode(SetFofStancePacket packet, FriendlyByteBuf buf) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void handle(SetFofStancePacket packet, Supplier<NetworkEvent.Context> context) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Sends the current relations to every online player. */
    public static void syncAll(MinecraftServer server) {
        throw new UnsupportedOperationException("not written yet");
    }
}
