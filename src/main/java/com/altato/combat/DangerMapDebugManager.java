/*
 * Streams a danger-map debug overlay to players who opted in. setEnabled records or drops a
 * subscription and pushes one frame at once; onServerTick then sends a frame to each online
 * subscriber every SEND_INTERVAL_TICKS. Each frame gathers the squads of soldiers near the player,
 * merges their heatmap cells (capped at MAX_CELLS_PER_PLAYER), their threats and up to four recent
 * corridor samples, and sends them with summary stats. The subscriber map and both countdowns are
 * static and shared by all players.
 */
package com.altato.combat;

import com.altato.AltaToConfig;
import com.altato.AltaToMod;
import com.altato.entity.SoldierEntity;
import com.altato.entity.ai.pathfinding.DangerCorridor;
import com.altato.network.DangerMapDebugPacket;
import com.altato.network.NetworkHandler;
import com.altato.squad.SquadDangerMap;
import com.altato.squad.SquadData;
import com.altato.squad.SquadManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side tracker for players who subscribed to the danger-map overlay.
 *
 * <p>Each broadcast pushes nearby {@link SquadDangerMap} cells, threats and a small
 * corridor sample to subscribers.
 */
@Mod.EventBusSubscriber(modid = "steves_army")
public final class DangerMapDebugManager {
	private static final double SOLDIER_SCAN_RADIUS = 96.0;
	private static final int SEND_INTERVAL_TICKS = 10; // 2 Hz at 20 TPS
	private static final int MAX_CELLS_PER_PLAYER = 2048;

	/**
	 * Keyed by player id; the value is the showAllSquads flag, and the presence of a key alone
	 * means the player is subscribed.
	 */
	private static final Map<UUID, Boolean> SUBSCRIBERS = new ConcurrentHashMap<>();

	/**
	 * Starts at the interval so the first tick with subscribers sends at once: the pre-increment
	 * gives 11, which is not below 10.
	 */
	private static int sendCountdown = SEND_INTERVAL_TICKS;
	private static int logCountdown = 0;
	private static final int LOG_INTERVAL_TICKS = 40; // 2 seconds

	private DangerMapDebugManager() {
	}

	public static boolean isEnabled(UUID playerId) {
		return SUBSCRIBERS.containsKey(playerId);
	}

	public static boolean setEnabled(ServerPlayer player, boolean enabled) {
		return setEnabled(player, enabled, false);
	}

	/** When {@code showAllSquads} is false, only squads owned by the player are shown. */
	public static boolean setEnabled(ServerPlayer player, boolean enabled, boolean showAllSquads) {
		if (enabled) {
			SUBSCRIBERS.put(player.m_20148_(), showAllSquads);
		} else {
			SUBSCRIBERS.remove(player.m_20148_());
		}
		// When disabling, the entry is already removed, so sendSnapshot sends the inactive empty
		// frame that lets the client clear its overlay. The requested state is returned as given.
		sendSnapshot(player);
		return enabled;
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// Only the END phase counts, and while nobody is subscribed the countdown does not
		// advance.
		if (event.phase != TickEvent.Phase.END || SUBSCRIBERS.isEmpty()) {
			return;
		}
		// After a send the counter is 0, so the next send comes when it climbs back to 10, giving
		// one frame per 10 ticks.
		if (++sendCountdown < SEND_INTERVAL_TICKS) {
			return;
		}
		sendCountdown = 0;
		MinecraftServer server = event.getServer();
		for (ServerPlayer player : server.m_6846_().m_11314_()) {
			if (SUBSCRIBERS.containsKey(player.m_20148_())) {
				sendSnapshot(player);
			}
		}
	}

	/** Builds and sends one overlay frame for {@code player} using their current position. */
	public static void sendSnapshot(ServerPlayer player) {
		Boolean showAllSquads = SUBSCRIBERS.get(player.m_20148_());
		// A missing entry means the player is unsubscribed, so an inactive packet with empty lists
		// and zeroed stats is sent instead of a frame.
		if (showAllSquads == null) {
			NetworkHandler.sendTo(player, new DangerMapDebugPacket(
					false, List.of(), List.of(), List.of(),
					new DangerMapDebugPacket.Stats(0, 0, 0, 0, 0, 0)));
			return;
		}
		ServerLevel level = player.m_284548_();
		long gameTime = level.m_46467_();
		Vec3 center = player.m_20182_();

		Set<UUID> squadIds = new HashSet<>();
		List<SoldierEntity> soldiersNear = new ArrayList<>();
		// Unless all squads were requested, skip soldiers the player does not own.
		boolean mineOnly = !showAllSquads;
		for (SoldierEntity soldier : level.m_6443_(SoldierEntity.class,
				player.m_20191_().m_82400_(SOLDIER_SCAN_RADIUS), LivingEntity::m_6084_)) {
			// Soldiers without a squad have no danger map to show and are skipped; the set keeps
			// one entry per squad even when several soldiers share it.
			if (soldier.getSquadId() == null) {
				continue;
			}
			if (mineOnly && !soldier.getOwnerUUID().map(player.m_20148_()::equals).orElse(false)) {
				continue;
			}
			squadIds.add(soldier.getSquadId());
			soldiersNear.add(soldier);
		}

		List<DangerMapDebugPacket.Cell> cells = new ArrayList<>();
		List<DangerMapDebugPacket.Threat> threats = new ArrayList<>();
		int bakedCells = 0;
		int surfaceMiss = 0;
		Vec3 firstAnchor = null;
		for (UUID squadId : squadIds) {
			SquadData squad = SquadManager.get(level).getSquadById(squadId).orElse(null);
			if (squad == null) {
				continue;
			}
			SquadDangerMap map = squad.getDangerMap();
			bakedCells += map.bakedCellCount();
			surfaceMiss += map.debugSurfaceMissCount();
			if (firstAnchor == null && map.debugAnchor() != null) {
				firstAnchor = map.debugAnchor();
			}
			// Passes the remaining cell budget, so later squads only get what earlier ones left;
			// with 1900 cells already collected, this squad may add 148.
			for (SquadDangerMap.NearCell cell : map.snapshotCells(center.f_82479_, center.f_82481_, SOLDIER_SCAN_RADIUS,
					gameTime, MAX_CELLS_PER_PLAYER - cells.size())) {
				// Cells are sent anchored at the grid corner rather than the cell center.
				long packed = new BlockPos((int) cell.centerX() - 1, (int) cell.surfaceY(),
						(int) cell.centerZ() - 1).m_121878_();
				cells.add(new DangerMapDebugPacket.Cell(packed, Math.round(cell.score()),
						cell.eyeExposed(), cell.legExposed()));
				// Stops this squad's cell loop at the cap; threats below are still added with no
				// cap.
				if (cells.size() >= MAX_CELLS_PER_PLAYER) {
					break;
				}
			}
			for (SquadDangerMap.NearThreat threat : map.snapshotThreats()) {
				threats.add(new DangerMapDebugPacket.Threat(
						new Vec3(threat.x(), threat.y(), threat.z()),
						threat.weight(),
						threat.hardTarget()));
			}
		}

		// Corridors of up to four nearest soldiers.
		soldiersNear.sort(Comparator.comparingDouble(soldier -> soldier.m_20238_(center)));
		List<DangerMapDebugPacket.Corridor> corridors = new ArrayList<>();
		for (SoldierEntity soldier : soldiersNear) {
			if (corridors.size() >= 4) {
				break;
			}
			DangerCorridor.CorridorDebug debug = DangerCorridor.debugFor(soldier.m_20148_());
			// Samples older than 60 ticks count as stale and are skipped, so a soldier that
			// stopped planning drops off the overlay.
			if (debug == null || gameTime - debug.gameTime() > 60) {
				continue;
			}
			SquadDangerMap squadMap = SquadManager.get(level)
					.getSquadById(soldier.getSquadId())
					.map(SquadData::getDangerMap)
					.orElse(null);
			List<DangerMapDebugPacket.Cell> corridorCells = new ArrayList<>();
			for (Map.Entry<Long, Float> entry : debug.cellDanger().entrySet()) {
				if (corridorCells.size() >= 256) {
					break;
				}
				long key = entry.getKey();
				// Keys hold cell x in the high 32 bits and cell z in the low 32; the shift pair
				// sign-extends z, so a low half of 0xFFFFFFFE decodes as -2.
				int cx = (int) (key >> 32);
				int cz = (int) ((key << 32) >> 32);
				// Cells are two blocks wide, so cell x=3 covers blocks 6 to 7 and is looked up at
				// its center 7.0; the height comes from that map cell, or from the soldier's own
				// block Y when there is none.
				SquadDangerMap.Cell mapCell = squadMap != null
						? squadMap.cellAt(cx * 2.0 + 1.0, cz * 2.0 + 1.0, gameTime)
						: null;
				int surfaceY = mapCell != null ? mapCell.surfaceY : soldier.m_20183_().m_123342_();
				// Corner anchor to match the heatmap cells.
				long packed = new BlockPos(cx * 2, surfaceY, cz * 2).m_121878_();
				// Corridor danger is scaled by 100 and rounded, so 0.374 becomes 37, and both
				// exposure flags are always false.
				corridorCells.add(new DangerMapDebugPacket.Cell(packed,
						Math.round(entry.getValue() * 100f), false, false));
			}
			// A soldier whose sample yields no cells does not use up one of the four corridor
			// slots.
			if (!corridorCells.isEmpty()) {
				corridors.add(new DangerMapDebugPacket.Corridor(debug.target(), debug.roleWeight(), corridorCells));
			}
		}

		DangerMapDebugPacket.Stats stats = new DangerMapDebugPacket.Stats(
				cells.size(), bakedCells, threats.size(),
				SquadDangerMap.debugMaxRaysUsedPerTick(),
				AltaToConfig.getDangerRayBudgetPerTick(),
				surfaceMiss);

		NetworkHandler.sendTo(player, new DangerMapDebugPacket(true, cells, threats, corridors, stats));

		// The counter advances once per snapshot sent to any player rather than once per tick, so
		// the summary is logged on every 40th frame overall.
		if (++logCountdown >= LOG_INTERVAL_TICKS) {
			logCountdown = 0;
			Vec3 anchor = firstAnchor;
			AltaToMod.LOGGER.info(
					"[DangerMap][debug] squads={} bakedCells={} sentCells={} threats={} raysUsed={} surfaceMiss={} anchor={}",
					squadIds.size(), bakedCells, cells.size(), threats.size(),
					SquadDangerMap.debugMaxRaysUsedPerTick(), surfaceMiss,
					anchor == null ? "none" : String.format("(%.0f, %.0f) dist=%.0f",
							anchor.f_82479_, anchor.f_82481_, anchor.m_82554_(center)));
		}
	}
}
