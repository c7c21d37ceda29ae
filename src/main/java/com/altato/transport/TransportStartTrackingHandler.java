package com.altato.transport;

import com.altato.AltaToMod;
import com.altato.entity.SoldierEntity;

import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sends ClientboundSetPassengersPacket directly to a player as soon as they
 * start tracking a mounted soldier or a vehicle carrying soldiers, so the
 * client receives the mount state right away.
 */
@Mod.EventBusSubscriber(modid = "steves_army")
public class TransportStartTrackingHandler {

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Packets go out through the server player's connection, so any other player object is
        // ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Entity target = event.getTarget();

        // Case 1: Soldier just became visible.
        // Re-send mount state for this specific soldier.
        if (target instanceof SoldierEntity soldier) {
            if (soldier.m_20159_() && soldier.m_20202_() != null) {
                // The packet is built from the ridden entity, so the client gets that vehicle's
                // whole passenger list, not just this soldier.
                player.f_8906_.m_9829_(new ClientboundSetPassengersPacket(soldier.m_20202_()));
                AltaToMod.LOGGER.info("[TransportSync] Sent passenger packet to {} for soldier={} vehicle={}",
                        player.m_6302_(), soldier.m_19879_(), soldier.m_20202_().m_19879_());
            }
            // Returning here keeps a soldier target out of the vehicle case below.
            return;
        }

        // Case 2: A vehicle carrying soldiers just came into tracking range.
        // Send the full passenger list for it.
        if (target != null && target.m_146862_(e -> e instanceof SoldierEntity)) {
            // One packet carries every passenger; the loop below only logs the soldiers.
            player.f_8906_.m_9829_(new ClientboundSetPassengersPacket(target));
            for (Entity p : target.m_20197_()) {
                if (p instanceof SoldierEntity) {
                    AltaToMod.LOGGER.info("[TransportSync] Sent passenger packet to {} for vehicle={} soldier={}",
                            player.m_6302_(), target.m_19879_(), p.m_19879_());
                }
            }
        }
    }
}
