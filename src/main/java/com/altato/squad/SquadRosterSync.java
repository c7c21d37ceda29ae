package com.altato.squad;

import com.altato.entity.SoldierEntity;
import com.altato.network.NetworkHandler;
import com.altato.network.SquadStatusSyncPacket;
import com.altato.network.SquadStatusSyncPacket.SoldierStatusEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sends each online owner the roster of its soldiers for the HUD: the members of the squad it
 * leads and the loaded soldiers it owns. Checked twice a second and sent when it changed (a
 * recruit, a death, a wound, a soldier loading or unloading, a team change), and every five
 * seconds while not empty, since the HUD drops a roster older than ten seconds. Dead soldiers
 * leave the roster; an unloaded one keeps its last seen health and team.
 */
@Mod.EventBusSubscriber(modid = "steves_army")
public final class SquadRosterSync {
    private static final int CHECK_INTERVAL_TICKS = 10;
    private static final int RESEND_INTERVAL_TICKS = 100;
    private static final int MAX_ENTRIES = 512;

    private static final class Owner {
        List<SoldierStatusEntry> sent = List.of();
        long sentAt;
        final Map<UUID, SoldierStatusEntry> lastSeen = new HashMap<>();
        final Set<UUID> dead = new HashSet<>();
    }

    private static final Map<UUID, Owner> OWNERS = new HashMap<>();

    private SquadRosterSync() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        MinecraftServer server = event.getServer();
        long tick = server.m_129921_();
        if (event.phase != TickEvent.Phase.END || tick % CHECK_INTERVAL_TICKS != 0) return;
        Map<UUID, SoldierEntity> loaded = new HashMap<>();
        Map<UUID, List<UUID>> owned = new HashMap<>();
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (!(entity instanceof SoldierEntity soldier)) continue;
                loaded.put(soldier.m_20148_(), soldier);
                soldier.getOwnerUUID().ifPresent(o -> owned.computeIfAbsent(o, k -> new ArrayList<>()).add(soldier.m_20148_()));
            }
        }
        SquadManager squads = SquadManager.get(server.m_129783_());
        Set<UUID> online = new HashSet<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            UUID ownerId = player.m_20148_();
            online.add(ownerId);
            Owner owner = OWNERS.computeIfAbsent(ownerId, k -> new Owner());
            Set<UUID> ids = new LinkedHashSet<>();
            squads.getSquadByLeader(ownerId).ifPresent(squad -> ids.addAll(squad.getMemberIds()));
            ids.addAll(owned.getOrDefault(ownerId, List.of()));
            List<SoldierStatusEntry> entries = new ArrayList<>();
            for (UUID id : ids) {
                SoldierEntity soldier = loaded.get(id);
                if (soldier != null && !soldier.m_6084_()) owner.dead.add(id);
                if (owner.dead.contains(id) || entries.size() >= MAX_ENTRIES) continue;
                if (soldier != null) {
                    SoldierStatusEntry entry = new SoldierStatusEntry(soldier.m_19879_(), true, soldier.m_21223_(), soldier.getFireTeam());
                    owner.lastSeen.put(id, entry);
                    entries.add(entry);
                } else if (owner.lastSeen.containsKey(id)) {
                    SoldierStatusEntry seen = owner.lastSeen.get(id);
                    entries.add(new SoldierStatusEntry(-1, false, seen.health, seen.getFireTeam()));
                }
            }
            owner.lastSeen.keySet().retainAll(ids);
            owner.dead.retainAll(ids);
            if (!entries.equals(owner.sent) || !entries.isEmpty() && tick - owner.sentAt >= RESEND_INTERVAL_TICKS) {
                owner.sent = entries;
                owner.sentAt = tick;
                NetworkHandler.sendTo(player, new SquadStatusSyncPacket(entries));
            }
        }
        OWNERS.keySet().retainAll(online);
    }
}
