/*
 * Builds the fire team HUD rows from synced roster, activity and suppression data plus the
 * positions of members the client can see. rows() keeps its last result in static fields, rebuilds
 * at most every 500 ms, and drops all cached state when the level reference changes. For GO_TO
 * orders it tracks distance over time per team to estimate progress and arrival time.
 */
package com.altato.client;

import com.altato.entity.SoldierEntity;
import com.altato.network.FireTeamSuppressionSyncPacket;
import com.altato.network.SquadActivitySyncPacket;
import com.altato.network.SquadStatusSyncPacket;
import com.altato.squad.FireTeam;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Panel satırlarını senkron verisinden ve görülen konumlardan en fazla ~500 ms'de bir hesaplar.
 */
public final class FireTeamHudCache {
    /**
     * Values of -1 mean unknown: suppression when the team has no entry, progress and eta when
     * they could not be computed.
     */
    public record Row(FireTeam team, int living, int unknown,
        SquadActivitySyncPacket.ActivityEntry activity, float suppression,
        int progress, int eta) {}

    /**
     * One per team: the activity generation it belongs to, the average distance when first seen
     * (start), the last speed sample (previous distance and its time in ms) and the speed it
     * gave in blocks per second (0 until the first sample).
     */
    private record Travel(long generation, double start, double previous, long tick, double speed) {}
    private static final Map<FireTeam, Travel> travel = new EnumMap<>(FireTeam.class);
    /**
     * level is the last level reference seen, next the earliest rebuild time in ms, and rows the
     * result served in between.
     */
    private static Object level; private static long next; private static List<Row> rows = List.of();
    private FireTeamHudCache() {}

    public static List<Row> rows() {
        Minecraft mc = Minecraft.m_91087_();
        if (level != mc.f_91073_) { level = mc.f_91073_; next = 0; rows = List.of(); travel.clear(); }
        long now = System.currentTimeMillis(); if (now < next) return rows; next = now + 500;
        // With no level, or with squad data older than 10 s by this clock, rows become empty; next
        // is already set, so that empty list is served for 500 ms.
        if (mc.f_91073_ == null || now - ClientSquadData.INSTANCE.getLastUpdateTick() > 10_000) return rows = List.of();

        List<Row> result = new ArrayList<>();
        List<SquadStatusSyncPacket.SoldierStatusEntry> roster = ClientSquadData.INSTANCE.getAllEntries();
        List<SquadActivitySyncPacket.ActivityEntry> acts = ClientSquadActivityData.INSTANCE.getActivities();
        for (FireTeam team : new FireTeam[]{FireTeam.ALPHA, FireTeam.BRAVO, FireTeam.CHARLIE, FireTeam.DELTA}) {
            int living = 0, unknown = 0;
            for (SquadStatusSyncPacket.SoldierStatusEntry e : roster) {
                // Loaded members count as living only with health above 0, so loaded dead members
                // count in neither total.
                if (e.getFireTeam() != team) continue; if (!e.loaded) unknown++; else if (e.health > 0) living++;
            }
            SquadActivitySyncPacket.ActivityEntry activity = acts.stream().filter(a -> a.fireTeam() == team).findFirst()
                .orElseGet(() -> acts.stream().filter(a -> a.fireTeam() == FireTeam.ALL).findFirst().orElse(null));
            float sup = -1f;
            for (FireTeamSuppressionSyncPacket.Entry s : ClientFireTeamSuppressionData.INSTANCE.getEntries()) if (s.fireTeam() == team) sup = s.level();
            int pct = -1, eta = -1;
            // Tracked only for a GO_TO with every member loaded and the order's dimension hash
            // equal to the current level's.
            if (activity != null && activity.type().name().equals("GO_TO") && unknown == 0
                && activity.dimension() == mc.f_91073_.m_46472_().m_135782_().hashCode()) {
                // Averages the distance to the objective over loaded, living members the level
                // resolves; contact is set if any has synced suppression above 0.1.
                double d = 0; int n = 0; boolean contact = false;
                for (SquadStatusSyncPacket.SoldierStatusEntry e : roster) {
                    if (e.getFireTeam() != team || !e.loaded || e.health <= 0) continue;
                    Entity en = mc.f_91073_.m_6815_(e.entityIntId); if (en == null) continue;
                    d += en.m_20182_().m_82554_(Vec3.m_82512_(activity.objective())); n++;
                    if (en instanceof SoldierEntity s) contact |= s.getSyncedSuppressionLevel() > 0.1f;
                }
                if (n > 0) {
                    d /= n; Travel t = travel.get(team);
                    if (t == null || t.generation() != activity.generation()) travel.put(team, t = new Travel(activity.generation(), d, d, now, 0));
                    // Share of the starting distance covered, capped at 95: start 40 and now 10
                    // give 100 * (1 - 0.25) = 75.
                    pct = (int) Math.max(0, Math.min(95, 100 * (1 - d / Math.max(1, t.start()))));
                    // Speed is resampled after 3 s or more: previous 30, now 24, 3000 ms apart
                    // gives 2 blocks/s, so with 24 blocks left eta is 12 s.
                    if (now - t.tick() >= 3000) {
                        travel.put(team, t = new Travel(activity.generation(), t.start(), d, now,
                            (t.previous() - d) * 1000 / (now - t.tick())));
                    } else travel.putIfAbsent(team, t);
                    // No eta under contact, suppression, or a speed of 0.15 or less, which
                    // includes moving away. The cap is 3600 s. The last speed sample is used
                    // with the current distance on every rebuild.
                    if (!contact && sup <= 0.1f && t.speed() > .15) eta = (int) Math.min(3600, d / t.speed());
                }
            } else travel.remove(team);
            result.add(new Row(team, living, unknown, activity, sup, pct, eta));
        }
        return rows = List.copyOf(result);
    }
}
