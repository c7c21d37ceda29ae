/*
 * Carries one flag from server to client that switches the client's FOV cone debug rendering.
 * encode writes it as a boolean and the buffer constructor reads it back; handle queues the switch
 * on the main thread and applies it only on a physical client.
 */
package com.altato.network;

import com.altato.client.FovConeDebugRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Turns the client's FOV cones on or off; the cones are drawn from the client's own entities. */
public record FovConeTogglePacket(boolean enabled) {

    public FovConeTogglePacket(FriendlyByteBuf buf) {
        this(buf.readBoolean());
    }

    public static void encode(FovConeTogglePacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.enabled);
    }

    public static void handle(FovConeTogglePacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> FovConeDebugRenderer.setEnabled(packet.enabled)));
        context.get().setPacketHandled(true);
    }
}
