package com.altato.combat;

import com.altato.debug.trace.SoldierTraceSampler;
import com.altato.entity.SoldierEntity;
import com.altato.entity.ai.SupportCoverGoal;
import com.altato.network.CoverStateDebugPacket;
import com.altato.network.FovConeTogglePacket;
import com.altato.network.NetworkHandler;
import com.altato.network.SupportDebugPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server side of the per-player debug views the client draws: the FOV cones (a toggle only; the
 * client draws them from its own entities), the cover-state cards (one CoverStateDebugPacket per
 * soldier from its CombatStateSnapshot) and the support labels (one SupportDebugPacket). Cards and
 * labels go to the players who turned them on, twice a second, for the nearest soldiers.
 */
@Mod.EventBusSubscriber(modid = "steves_army")
public final class DebugViewManager {
    public enum View { FOV, COVER, SUPPORT }

    private static final double RANGE = 64.0D;
    private static final int MAX_SOLDIERS = 32;
    private static final int SEND_INTERVAL_TICKS = 10;
    private static final Map<View, Set<UUID>> SUBSCRIBERS = new EnumMap<>(View.class);
    static {
        for (View view : View.values()) SUBSCRIBERS.put(view, ConcurrentHashMap.newKeySet());
    }
    /** Tells the client to drop its cards: only renderEnabled=false is read. */
    private static final CoverStateDebugPacket COVER_OFF = new CoverStateDebugPacket(false, new UUID(0L, 0L), "", Vec3.f_82478_,
            "", "", "", 0f, false, false, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, "", 0, "", null, 0, "", 0f,
            false, null, 0, null, 0, null, "", false, false, 0f, "", false, false, false, 0, "");

    private DebugViewManager() {}

    public static boolean isEnabled(UUID playerId, View view) {
        return SUBSCRIBERS.get(view).contains(playerId);
    }

    /** The player's client is told at once: the toggle, the first frame, or the empty frame. */
    public static boolean setEnabled(ServerPlayer player, View view, boolean enabled) {
        if (enabled) SUBSCRIBERS.get(view).add(player.m_20148_()); else SUBSCRIBERS.get(view).remove(player.m_20148_());
        send(player, view);
        return enabled;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.getServer().m_129921_() % SEND_INTERVAL_TICKS != 0) return;
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            if (isEnabled(player.m_20148_(), View.COVER)) send(player, View.COVER);
            if (isEnabled(player.m_20148_(), View.SUPPORT)) send(player, View.SUPPORT);
        }
    }

    /** The cone toggle is kept, since the client keeps its cones across a reconnect. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        SUBSCRIBERS.get(View.COVER).remove(event.getEntity().m_20148_());
        SUBSCRIBERS.get(View.SUPPORT).remove(event.getEntity().m_20148_());
    }

    private static void send(ServerPlayer player, View view) {
        boolean on = isEnabled(player.m_20148_(), view);
        switch (view) {
            case FOV -> NetworkHandler.sendTo(player, new FovConeTogglePacket(on));
            case COVER -> {
                if (!on) NetworkHandler.sendTo(player, COVER_OFF);
                else for (SoldierEntity soldier : nearest(player)) {
                    CombatStateSnapshot snapshot = SoldierTraceSampler.state(soldier);
                    if (snapshot != null) NetworkHandler.sendTo(player, CoverStateDebugPacket.fromSnapshot(snapshot));
                }
            }
            case SUPPORT -> {
                List<SupportDebugPacket.Support> supports = new ArrayList<>();
                if (on) for (SoldierEntity soldier : nearest(player)) {
                    if (soldier.getCoverTacticalGoal() instanceof SupportCoverGoal goal) supports.add(new SupportDebugPacket.Support(
                            soldier.m_20148_(), soldier.m_20182_(), goal.debugDuty().debugLines(goal.debugPhase(), goal.debugCoverGate())));
                }
                NetworkHandler.sendTo(player, new SupportDebugPacket(on, supports));
            }
        }
    }

    private static List<SoldierEntity> nearest(ServerPlayer player) {
        return player.m_284548_().m_6443_(SoldierEntity.class, player.m_20191_().m_82400_(RANGE),
                soldier -> soldier.m_6084_() && soldier.m_20280_(player) <= RANGE * RANGE).stream()
                .sorted(Comparator.comparingDouble(player::m_20280_)).limit(MAX_SOLDIERS).toList();
    }
}
