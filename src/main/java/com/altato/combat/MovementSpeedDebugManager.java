/*
 * Streams per-soldier movement diagnostics to players who have switched the view on. Subscriptions
 * are kept as player UUIDs in a concurrent set. At the end of each server tick, the soldiers each
 * subscriber can see are sampled into per-soldier histories, and on every fifth such tick each
 * subscriber receives a packet about its nearest soldiers. Histories are shared by all viewers and
 * dropped once no viewer samples that soldier. Subscriptions, histories and the counter are all
 * reset when the server stops.
 */
package com.altato.combat;

import com.altato.entity.SoldierEntity;
import com.altato.entity.ai.CoverPositionController;
import com.altato.entity.ai.SoldierMovementController;
import com.altato.entity.ai.SoldierSpeedController;
import com.altato.network.MovementSpeedDebugPacket;
import com.altato.network.NetworkHandler;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "steves_army")
public final class MovementSpeedDebugManager {
    /**
     * Range checks compare squared distance, so the limit is 64 × 64 = 4096.
     */
    private static final double RANGE = 64.0D;
    private static final double RANGE_SQUARED = RANGE * RANGE;
    /**
     * At most this many soldiers, nearest first, are sampled and reported for each viewer.
     */
    private static final int MAX_PER_VIEWER = 32;
    private static final int SEND_INTERVAL_TICKS = 5;
    private static final Set<UUID> SUBSCRIBERS = ConcurrentHashMap.newKeySet();
    /**
     * This plain map is read and written by the tick and snapshot code. Only soldiers sampled in
     * the latest tick survive in it.
     */
    private static final Map<HistoryKey, History> HISTORIES = new HashMap<>();
    /**
     * Counts ticks with subscribers since the last send; it does not advance while nobody is
     * subscribed.
     */
    private static int sendCountdown;

    private MovementSpeedDebugManager() {}

    public static boolean isEnabled(UUID playerId) { return SUBSCRIBERS.contains(playerId); }

    /**
     * A snapshot goes out at once, so the client sees the new state before the next periodic send.
     * A disabled player gets an off packet with no entries.
     */
    public static boolean setEnabled(ServerPlayer player, boolean enabled) {
        if (enabled) SUBSCRIBERS.add(player.m_20148_()); else SUBSCRIBERS.remove(player.m_20148_());
        sendSnapshot(player);
        return enabled;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // With nobody watching, all histories are dropped, so speeds start again from zero when
        // someone next subscribes.
        if (SUBSCRIBERS.isEmpty()) {
            HISTORIES.clear();
            return;
        }
        MinecraftServer server = event.getServer();
        List<ServerPlayer> viewers = server.m_6846_().m_11314_().stream()
            .filter(player -> SUBSCRIBERS.contains(player.m_20148_()))
            .toList();
        // nearbyByViewer keeps each viewer's list so the send step reuses it instead of querying
        // the world again.
        Set<HistoryKey> sampled = new HashSet<>();
        Map<ServerPlayer, List<SoldierEntity>> nearbyByViewer = new HashMap<>();
        for (ServerPlayer viewer : viewers) {
            List<SoldierEntity> nearby = viewer.m_284548_().m_6443_(SoldierEntity.class,
                viewer.m_20191_().m_82400_(RANGE),
                soldier -> soldier.m_6084_() && soldier.m_20280_(viewer) <= RANGE_SQUARED).stream()
                .sorted(Comparator.comparingDouble(viewer::m_20280_))
                .limit(MAX_PER_VIEWER)
                .toList();
            nearbyByViewer.put(viewer, nearby);
            // Each soldier is sampled once per tick even when several viewers see it.
            for (SoldierEntity soldier : nearby) {
                HistoryKey key = key(soldier);
                if (sampled.add(key)) HISTORIES.computeIfAbsent(key, ignored -> new History())
                    .sample(soldier.m_20182_());
            }
        }
        // Histories of soldiers that no viewer saw this tick are discarded. A soldier that comes
        // back into range starts again with a zero first sample.
        HISTORIES.keySet().retainAll(sampled);
        // Example: the counter goes 1 through 4 and returns early, then reaches 5, resets to 0 and
        // sends.
        if (++sendCountdown < SEND_INTERVAL_TICKS) return;
        sendCountdown = 0;
        for (ServerPlayer viewer : viewers) {
            sendSnapshot(viewer, nearbyByViewer.getOrDefault(viewer, List.of()));
        }
    }

    public static void sendSnapshot(ServerPlayer player) {
        if (!SUBSCRIBERS.contains(player.m_20148_())) {
            NetworkHandler.sendTo(player, new MovementSpeedDebugPacket(false, List.of()));
            return;
        }
        List<SoldierEntity> nearby = player.m_284548_().m_6443_(SoldierEntity.class,
            player.m_20191_().m_82400_(RANGE),
            soldier -> soldier.m_6084_() && soldier.m_20280_(player) <= RANGE_SQUARED).stream()
            .sorted(Comparator.comparingDouble(player::m_20280_))
            .limit(MAX_PER_VIEWER)
            .toList();
        sendSnapshot(player, nearby);
    }

    private static void sendSnapshot(ServerPlayer player, List<SoldierEntity> nearby) {
        // The list is sorted nearest first and capped here, so callers may pass an unsorted list.
        List<MovementSpeedDebugPacket.Entry> entries = nearby.stream()
            .sorted(Comparator.comparingDouble(player::m_20280_))
            .limit(MAX_PER_VIEWER)
            .map(MovementSpeedDebugManager::snapshot)
            .toList();
        NetworkHandler.sendTo(player, new MovementSpeedDebugPacket(true, entries));
    }

    private static MovementSpeedDebugPacket.Entry snapshot(SoldierEntity soldier) {
        // A soldier not yet sampled, as on the immediate send from setEnabled, gets an empty
        // history and reports zero speeds.
        History history = HISTORIES.computeIfAbsent(key(soldier), ignored -> new History());
        CoverPositionController moveControl = soldier.m_21566_() instanceof CoverPositionController controller
            ? controller : null;
        SoldierSpeedController speed = moveControl == null ? null : moveControl.getSpeedController();
        // owner is built from the move source, an optional reason, then the movement controller's
        // mode, fire mode, remaining phase ticks and transition reason.
        String owner = moveControl == null ? "vanilla" : moveControl.debugMoveSource();
        if (moveControl != null && !moveControl.debugMoveReason().isBlank()) {
            owner += ": " + moveControl.debugMoveReason();
        }
        SoldierMovementController.Snapshot policy = soldier.getMovementController().snapshot();
        owner += " | " + policy.mode() + "/" + policy.fireMode() + " " + policy.phaseTicksRemaining()
            + "t " + policy.transitionReason();
        // Firing prone takes precedence over low crouch; otherwise the entity's pose name is
        // shown.
        String posture = soldier.isFiringProne() ? "FIRING_PRONE"
            : soldier.isLowCrouching() ? "LOW_CROUCH" : soldier.m_20089_().name();
        boolean collision = soldier.f_19862_ || soldier.f_19863_;
        // Without a CoverPositionController, every speed-controller field reads 0 and the limiting
        // reason reads vanilla.
        return new MovementSpeedDebugPacket.Entry(
            soldier.m_19879_(), soldier.m_20148_(), soldier.m_7755_().getString(), soldier.m_20182_(),
            history.displacement, history.measuredSpeed, history.averageSpeed(), history.peakSpeed(),
            speed == null ? 0.0D : speed.requestedModifier(), speed == null ? 0.0D : speed.targetSpeed(),
            speed == null ? 0.0D : speed.appliedSpeed(),
            soldier.m_21133_(Attributes.f_22279_),
            speed == null ? 0.0D : speed.incomingSpeed(),
            speed == null ? 0.0D : speed.spentBudget(),
            speed != null && speed.impulseBypass(),
            speed == null ? "vanilla" : speed.limitingReason(), owner,
            soldier.getCoverBehaviorManager().getState().name(), posture,
            soldier.m_20096_(), collision);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        // Only the subscription is removed; histories expire on the next tick that does not sample
        // them.
        SUBSCRIBERS.remove(id);
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (SUBSCRIBERS.contains(player.m_20148_())) {
            // An enabled packet with no entries empties the client's list until the next periodic
            // send fills it again.
            NetworkHandler.sendTo(player, new MovementSpeedDebugPacket(true, List.of()));
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        SUBSCRIBERS.clear();
        HISTORIES.clear();
        sendCountdown = 0;
    }

    /**
     * Rolling record for one soldier: last position, last displacement and its length, and up to
     * 100 recent speeds.
     */
    private static final class History {
        private Vec3 lastPosition; private Vec3 displacement = Vec3.f_82478_;
        private double measuredSpeed; private final Deque<Double> recent = new ArrayDeque<>(100);
        private void sample(Vec3 position) {
            // The first sample has no earlier position, so it yields zero. Example: a move from
            // (0, 64, 0) to (0.3, 64, 0.4) gives displacement (0.3, 0, 0.4) and speed 0.5.
            displacement = lastPosition == null ? Vec3.f_82478_ : position.m_82546_(lastPosition);
            measuredSpeed = displacement.m_165924_(); lastPosition = position;
            recent.addLast(measuredSpeed); while (recent.size() > 100) recent.removeFirst();
        }
        private double averageSpeed() {
            if (recent.isEmpty()) return 0.0D;
            // Averages only the newest 10 samples. With 4 samples, skip is max(0, 4 - 10) = 0, so
            // all 4 are used.
            return recent.stream().skip(Math.max(0, recent.size() - 10)).mapToDouble(Double::doubleValue)
                .average().orElse(0.0D);
        }
        /**
         * Peak covers the whole window of up to 100 samples, unlike the 10-sample average.
         */
        private double peakSpeed() { return recent.stream().mapToDouble(Double::doubleValue).max().orElse(0.0D); }
    }
    private static HistoryKey key(SoldierEntity soldier) {
        return new HistoryKey(soldier.m_9236_().m_46472_(), soldier.m_20148_());
    }
    /**
     * The dimension is part of the key, so the same UUID in another dimension gets its own
     * history.
     */
    private record HistoryKey(ResourceKey<Level> dimension, UUID entityId) {}
}
