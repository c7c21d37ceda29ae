package com.altato.network;

import com.altato.entity.SoldierEntity;
import com.altato.ping.PingType;
import com.altato.squad.FireTeam;
import com.altato.squad.SquadActivityManager;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * The ping wheel's order, client to server: the order type, the pinged block and the fire team it is
 * for. The server gives it, through the shared command core, to the sender's soldiers of that team
 * within 64 blocks, as the command stick does.
 */
public record PingOrderPacket(PingType type, BlockPos target, FireTeam scope) {
    private static final double RANGE = 64.0;

    public PingOrderPacket(FriendlyByteBuf buf) {
        this(PingType.values()[buf.m_130242_()], buf.m_130135_(), FireTeam.values()[buf.m_130242_()]);
    }

    public static void encode(PingOrderPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.type.ordinal());
        buf.m_130064_(packet.target);
        buf.m_130130_(packet.scope.ordinal());
    }

    public static void handle(PingOrderPacket packet, Supplier<NetworkEvent.Context> context) {
        ServerPlayer player = context.get().getSender();
        context.get().enqueueWork(() -> {
            if (player != null) packet.apply(player);
        });
        context.get().setPacketHandled(true);
    }

    private void apply(ServerPlayer player) {
        List<SoldierEntity> soldiers = recipients(player, scope, RANGE);
        SquadActivityManager.applyCommandCore(player.m_20148_(), scope, type, target,
                player.m_9236_().m_46472_().m_135782_().hashCode(), soldiers);
        for (SoldierEntity soldier : soldiers) soldier.receivePing(type, Vec3.m_82539_(target));
        player.m_5661_(Component.m_237113_("Order " + type.name() + " (" + scope.getDisplayName() + "): "
                + soldiers.size() + " soldiers"), true);
    }

    /** The living soldiers the player owns within range, of the fire team (every team for ALL). */
    static List<SoldierEntity> recipients(ServerPlayer player, FireTeam scope, double range) {
        return player.m_9236_().m_6443_(SoldierEntity.class, player.m_20191_().m_82400_(range),
                soldier -> soldier.m_6084_() && soldier.getOwnerUUID().filter(player.m_20148_()::equals).isPresent()
                        && (scope == FireTeam.ALL || soldier.getFireTeam() == scope));
    }
}
