/*
 * Applies the formation wheel's choice on the server to the sender's living soldiers of the chosen
 * fire team within 64 blocks. The packet travels as two ordinals; handle captures the sender and
 * queues apply on the main thread. For HOLD, the shared command core first records a HOLD at the
 * player's block, then each soldier gets a HOLD ping at its own block; for FOLLOW, each soldier's
 * move target and hold position are cleared and its mode set to FOLLOW. The sender sees the
 * soldier count on the action bar.
 */
package com.altato.network;

import com.altato.entity.SoldierEntity;
import com.altato.ping.PingType;
import com.altato.squad.FireTeam;
import com.altato.squad.SquadActivityManager;
import com.altato.squad.SquadMode;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * The formation wheel's choice, client to server: FOLLOW makes the sender's soldiers of the fire team
 * drop their move orders and follow their owner; HOLD is a HOLD order where each stands.
 */
public record SquadModePacket(SquadMode mode, FireTeam scope) {
    private static final double RANGE = 64.0;

    public SquadModePacket(FriendlyByteBuf buf) {
        this(SquadMode.values()[buf.m_130242_()], FireTeam.values()[buf.m_130242_()]);
    }

    public static void encode(SquadModePacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.mode.ordinal());
        buf.m_130130_(packet.scope.ordinal());
    }

    public static void handle(SquadModePacket packet, Supplier<NetworkEvent.Context> context) {
        ServerPlayer player = context.get().getSender();
        context.get().enqueueWork(() -> {
            if (player != null) packet.apply(player);
        });
        context.get().setPacketHandled(true);
    }

    private void apply(ServerPlayer player) {
        // Same filter as ping orders: alive, owned by the sender and in the team, with ALL
        // matching every team.
        List<SoldierEntity> soldiers = PingOrderPacket.recipients(player, scope, RANGE);
        if (mode == SquadMode.HOLD) {
            // The command core gets the player's block as the objective and the hash of the
            // dimension id, the same dimension key PingOrderPacket passes.
            SquadActivityManager.applyCommandCore(player.m_20148_(), scope, PingType.HOLD, player.m_20183_(),
                    player.m_9236_().m_46472_().m_135782_().hashCode(), soldiers);
        }
        for (SoldierEntity soldier : soldiers) {
            if (mode == SquadMode.HOLD) {
                // Each soldier holds its own block rather than the player's, so no one is sent to
                // gather at a single point.
                soldier.receivePing(PingType.HOLD, Vec3.m_82539_(soldier.m_20183_()));
            } else {
                // Move target and hold position are cleared before the mode is set, so neither is
                // left over when the soldier switches to FOLLOW.
                soldier.clearPingMoveTarget();
                soldier.setHoldPosition(null);
                soldier.setSquadMode(SquadMode.FOLLOW);
            }
        }
        player.m_5661_(Component.m_237113_("Squad " + mode.name() + " (" + scope.getDisplayName() + "): "
                + soldiers.size() + " soldiers"), true);
    }
}
