package com.altato.squad;

import com.altato.entity.SoldierEntity;
import com.altato.network.NetworkHandler;
import com.altato.network.SquadActivitySyncPacket;
import com.altato.ping.PingType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Active orders per owner and fire team, the shared command core and their sync to the owner.
 * Orders live only while the server runs.
 */
@Mod.EventBusSubscriber(modid = "steves_army")
public final class SquadActivityManager {

    private SquadActivityManager() {}

    /** An active ATTACK order. dimension is the hash of the dimension id. */
    public record AttackActivityView(UUID ownerId, FireTeam fireTeam, long generation, BlockPos objective,
                                     int dimension, Set<UUID> recipientIds) {}

    private static final class Activity {
        PingType type;
        final BlockPos objective;
        final int dimension;
        final long generation;
        final Set<UUID> recipients;

        Activity(PingType type, BlockPos objective, int dimension, long generation, Set<UUID> recipients) {
            this.type = type;
            this.objective = objective;
            this.dimension = dimension;
            this.generation = generation;
            this.recipients = recipients;
        }
    }

    private static final Map<UUID, EnumMap<FireTeam, Activity>> ACTIVE = new HashMap<>();
    /** Grows with every order, so a new order never shares a generation with an old one. */
    private static long nextGeneration = 1L;

    /** Orders end with their server, so a world left in single player takes its orders along. */
    @SubscribeEvent
    public static void stopping(ServerStoppingEvent event) { ACTIVE.clear(); }

    /**
     * Records a new order for the scope. An order to ALL replaces every order of the owner; a team
     * order replaces only that team's. Its recipients leave every other order of the owner, and
     * orders left without recipients end. The owner is told.
     */
    public static void applyCommandCore(UUID ownerId, FireTeam scope, PingType type, BlockPos objective,
                                        int dimensionHash, List<SoldierEntity> recipients) {
        Set<UUID> ids = new LinkedHashSet<>();
        for (SoldierEntity soldier : recipients) ids.add(soldier.m_20148_());
        EnumMap<FireTeam, Activity> byTeam = ACTIVE.computeIfAbsent(ownerId, k -> new EnumMap<>(FireTeam.class));
        for (Iterator<Map.Entry<FireTeam, Activity>> it = byTeam.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<FireTeam, Activity> entry = it.next();
            if (scope == FireTeam.ALL || entry.getKey() == scope) {
                it.remove();
                continue;
            }
            entry.getValue().recipients.removeAll(ids);
            if (entry.getValue().recipients.isEmpty()) it.remove();
        }
        // The replaced clearing work is dropped, and the recipients leave any clearing they were in.
        ClearingCoordinator.cancelOrder(ownerId, scope);
        ClearingCoordinator.detachRecipients(ownerId, ids);
        byTeam.put(scope, new Activity(type, objective.m_7949_(), dimensionHash, nextGeneration++, ids));
        syncOwner(ownerId);
    }

    public static List<AttackActivityView> snapshotAttackActivities() {
        List<AttackActivityView> result = new ArrayList<>();
        ACTIVE.forEach((ownerId, byTeam) -> byTeam.forEach((team, activity) -> {
            if (activity.type == PingType.ATTACK) {
                result.add(new AttackActivityView(ownerId, team, activity.generation, activity.objective,
                        activity.dimension, Set.copyOf(activity.recipients)));
            }
        }));
        return result;
    }

    /** Turns a finished ATTACK into HOLD, keeping its generation. Other orders are left alone. */
    public static void completeAttackToHold(UUID ownerId, FireTeam team, BlockPos objective) {
        EnumMap<FireTeam, Activity> byTeam = ACTIVE.get(ownerId);
        Activity activity = byTeam == null ? null : byTeam.get(team);
        if (activity == null || activity.type != PingType.ATTACK || !activity.objective.equals(objective)) return;
        activity.type = PingType.HOLD;
        syncOwner(ownerId);
    }

    /** Sends the owner the current order of each of its fire teams. */
    public static void sync(ServerPlayer owner) {
        List<SquadActivitySyncPacket.ActivityEntry> entries = new ArrayList<>();
        EnumMap<FireTeam, Activity> byTeam = ACTIVE.get(owner.m_20148_());
        if (byTeam != null) {
            byTeam.forEach((team, activity) -> entries.add(new SquadActivitySyncPacket.ActivityEntry(
                    team, activity.type, activity.objective, activity.dimension, activity.generation)));
        }
        NetworkHandler.sendTo(owner, new SquadActivitySyncPacket(entries));
    }

    /** Owners that are not online players (sim anchors, offline players) are not told. */
    private static void syncOwner(UUID ownerId) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer owner = server == null ? null : server.m_6846_().m_11259_(ownerId);
        if (owner != null) sync(owner);
    }
}
