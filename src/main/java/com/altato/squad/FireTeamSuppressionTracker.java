package com.altato.squad;

import com.altato.AltaToConfig;
import com.altato.combat.cover.CoverBehaviorManager;
import com.altato.entity.SoldierEntity;
import com.altato.network.FireTeamSuppressionSyncPacket;
import com.altato.network.NetworkHandler;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Suppression of members aggregated per owner and fire team into one level and a state: none,
 * suppressed or heavy. Owners get the levels of their teams whenever they change.
 */
public final class FireTeamSuppressionTracker {
    /**
     * A fire team is nominally four soldiers. A smaller team's pressure is spread over four, so
     * one pinned soldier alone does not make the team heavy.
     */
    private static final int NOMINAL_TEAM_SIZE = 4;
    /** From this level a team counts as suppressed, where the HUD's bar turns amber. */
    private static final float SUPPRESSED_LEVEL = 0.3f;
    private static final int SYNC_INTERVAL_TICKS = 10;

    /** The entries last sent to each owner. */
    private static final Map<UUID, List<FireTeamSuppressionSyncPacket.Entry>> LAST_SENT = new HashMap<>();

    private FireTeamSuppressionTracker() {}

    /** Level of the soldier's fire team: its owner's living soldiers in that team and level. */
    public static float getLevel(SoldierEntity soldier) {
        UUID owner = soldier.getOwnerUUID().orElse(null);
        if (owner == null || !(soldier.m_9236_() instanceof ServerLevel level)) return level(List.of(soldier));
        List<SoldierEntity> team = new ArrayList<>();
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof SoldierEntity member && member.m_6084_() && member.getFireTeam() == soldier.getFireTeam()
                    && owner.equals(member.getOwnerUUID().orElse(null))) {
                team.add(member);
            }
        }
        if (!team.contains(soldier)) team.add(soldier);
        return level(team);
    }

    /** 0 none, 1 suppressed, 2 heavy. */
    private static int state(float level) {
        return level >= AltaToConfig.getFireteamHeavyThreshold() ? 2 : level >= SUPPRESSED_LEVEL ? 1 : 0;
    }

    /**
     * Every 10 ticks each online owner is sent its teams' levels, when they differ from what it
     * was sent last.
     */
    public static void tick(MinecraftServer server) {
        if (server.m_129921_() % SYNC_INTERVAL_TICKS != 0) return;
        Map<UUID, EnumMap<FireTeam, List<SoldierEntity>>> teams = new HashMap<>();
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (!(entity instanceof SoldierEntity soldier) || !soldier.m_6084_()) continue;
                UUID owner = soldier.getOwnerUUID().orElse(null);
                if (owner == null) continue;
                teams.computeIfAbsent(owner, k -> new EnumMap<>(FireTeam.class))
                        .computeIfAbsent(soldier.getFireTeam(), k -> new ArrayList<>()).add(soldier);
            }
        }
        Set<UUID> online = new HashSet<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            UUID owner = player.m_20148_();
            online.add(owner);
            List<FireTeamSuppressionSyncPacket.Entry> entries = new ArrayList<>();
            teams.getOrDefault(owner, new EnumMap<>(FireTeam.class)).forEach((team, members) -> {
                // Rounded so that tiny drifts do not resend.
                float level = Math.round(level(members) * 100f) / 100f;
                entries.add(new FireTeamSuppressionSyncPacket.Entry(team, level, state(level)));
            });
            if (!entries.equals(LAST_SENT.getOrDefault(owner, List.of()))) {
                LAST_SENT.put(owner, entries);
                NetworkHandler.sendTo(player, new FireTeamSuppressionSyncPacket(entries));
            }
        }
        LAST_SENT.keySet().retainAll(online);
    }

    public static void resetForSim() {
        LAST_SENT.clear();
    }

    private static float level(List<SoldierEntity> members) {
        float sum = 0f;
        for (SoldierEntity member : members) {
            CoverBehaviorManager cover = member.getCoverBehaviorManager();
            if (cover != null) sum += cover.getSuppressionLevel();
        }
        return Math.min(1f, sum / Math.max(members.size(), NOMINAL_TEAM_SIZE));
    }
}
