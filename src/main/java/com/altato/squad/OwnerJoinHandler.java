package com.altato.squad;

import com.altato.network.SetFofStancePacket;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * When a player joins: its name is remembered for its offline soldiers' scoreboard team, every
 * player gets the friend-or-foe state with the newcomer in it, and the newcomer gets its fire
 * teams' orders.
 */
@Mod.EventBusSubscriber(modid = "steves_army")
public final class OwnerJoinHandler {

    private OwnerJoinHandler() {}

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        OwnerScoreboardIdentity.get(server).remember(player);
        SetFofStancePacket.syncAll(server);
        SquadActivityManager.sync(player);
    }
}
