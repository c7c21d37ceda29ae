package com.altato.sim;

import com.altato.AltaToConfig;
import com.altato.AltaToMod;
import com.altato.combat.CombatStateSnapshot;
import com.altato.combat.GunIntegration;
import com.altato.combat.VisibilityRay;
import com.altato.combat.cover.CoverReservationManager;
import com.altato.debug.DiagnosticLogManager;
import com.altato.debug.PerformanceMetrics;
import com.altato.debug.trace.SoldierTraceSampler;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.altato.entity.TargetEntity;
import com.altato.entity.ai.CoverPositionController;
import com.altato.entity.ai.CoverTacticalGoal;
import com.altato.entity.ai.SoldierCombatGoal;
import com.altato.entity.ai.SoldierSpeedController;
import com.altato.sim.detector.SimDetector;
import com.altato.sim.detector.StandardDetectors;
import com.altato.sim.scenario.SimContext;
import com.altato.sim.scenario.SimScenario;
import com.altato.sim.terrain.SimTerrain;
import com.altato.squad.SquadDangerMap;
import com.altato.squad.SquadData;
import com.altato.squad.SquadManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class SimManager {
  // First scenario's base Y; each following scenario is built Y_SEPARATION higher.
  private static final int Y_BASE = 100;
  private static final int Y_SEPARATION = 3;

  private SimManager() {}

  // Detectors run over each finished scenario's result in finishScenario().
  private static final List<SimDetector> DETECTORS = StandardDetectors.all();

  /**
   * Serial phase machine — one scenario at a time.
   */
  private enum Phase {
    IDLE,
    RUNNING,
    CLEANUP,
    DONE
  }

  /**
   * The cycle runs IDLE → RUNNING → CLEANUP → RUNNING for each queued scenario, ending in DONE.
   * CLEANUP still counts as running, so start() refuses during teardown.
   */
  private static Phase phase = Phase.IDLE;

  private static List<SimScenario> queue = List.of();
  private static int queueIndex = 0;
  private static int yLevel = Y_BASE;
  private static boolean autorun = false;
  private static boolean previousPerformanceMetricsEnabled;

  /**
   * Fast-tick mode: when on, the server clock runs flat-out with no wall-clock pacing.
   * Default auto = ON for {@code sim.autorun} runs, OFF otherwise. Set explicitly with
   * {@code -Dsim.fastticks=true|false}.
   */
  private static final boolean FAST_TICKS = resolveFastTicks();

  private static boolean resolveFastTicks() {
    String p = System.getProperty("sim.fastticks", "auto");
    // Under "auto", fast ticks follow sim.autorun. An explicit value must equal "true" ignoring
    // case to turn them on.
    if ("auto".equalsIgnoreCase(p)) return Boolean.getBoolean("sim.autorun");
    return Boolean.parseBoolean(p); // "true" -> unlimited, anything else -> paced
  }

  /**
   * True when fast-tick mode is on.
   */
  public static boolean fastTicks() {
    return FAST_TICKS;
  }

  private static ServerLevel level;
  private static SimScenario scenario; // current
  private static SimTerrain terrain;
  private static SimContext context;

  private static int tallyPass, tallyXfail;
  private static final List<String> tallyFails = new ArrayList<>();

  // Per-scenario accumulators.
  private static SimTimeline timeline;
  private static SimRecorder recorder;
  private static int simTick = 0;
  private static int actionIndex = 0;
  private static float enemyHealthStart;
  private static final java.util.Map<java.util.UUID, Integer> shotCounts = new java.util.HashMap<>();
  private static final List<SimScenario.ScheduledAction> sortedActions = new ArrayList<>();
  // Forced chunks held for the whole scenario (see forceChunks). Server-thread only.
  private record ChunkPos(int x, int z) {}
  private static final List<ChunkPos> forcedChunks = new ArrayList<>();
  private static final SimTickMetrics simTickMetrics = new SimTickMetrics();
  private static long measuredTickStartedNanos;
  /**
   * -1 means no measurement window is open. Otherwise it holds the queueIndex at which the current
   * window opened.
   */
  private static int measuredTickRun = -1;
  private static String performanceReport = "";
  // Pacing: reflected handle on MinecraftServer.nextTickTime (Searge f_129726_), pushed 100 ms
  // into the past each tick by onFastTickClock. Resolved once; null ⇒ reflection failed and
  // ticks stay paced.
  private static volatile java.lang.reflect.Field nextTickTimeField;
  private static boolean fastTicksLogged;

  // ---- Lifecycle ----

  /** Auto-run on server start when the sim.autorun system property is set. */
  @net.minecraftforge.eventbus.api.SubscribeEvent
  public static void onServerStarted(net.minecraftforge.event.server.ServerStartedEvent event) {
    if (!Boolean.getBoolean("sim.autorun")) return;
    // Diagnostic log streams are opted in one by one via their own properties.
    DiagnosticLogManager.setCoverScoreLoggingEnabled(Boolean.getBoolean("sim.coverlog"));
    DiagnosticLogManager.setSuppressionLoggingEnabled(Boolean.getBoolean("sim.suplog"));
    DiagnosticLogManager.setAttackLoggingEnabled(Boolean.getBoolean("sim.ailog"));
    DiagnosticLogManager.setCoverLoggingEnabled(Boolean.getBoolean("sim.statedlog"));
    DiagnosticLogManager.setDamageLoggingEnabled(Boolean.getBoolean("sim.dmglog"));
    List<SimScenario> scenarios = SimRegistry.all();
    // Scenario selection for autorun: sim.scenario (comma-separated names) wins outright when
    // set, otherwise sim.suite filters (core by default, full runs everything). An empty
    // explicit selection aborts before any setup.
    String only = System.getProperty("sim.scenario", "");
    // Names are trimmed and matched exactly, and empty tokens are dropped, so "a,,b" selects a and
    // b. Duplicates collapse, and run order follows the registry rather than the property.
    if (!only.isEmpty()) {
      java.util.Set<String> wanted = java.util.Arrays.stream(only.split(","))
          .map(String::trim)
          .filter(s -> !s.isEmpty())
          .collect(java.util.stream.Collectors.toSet());
      scenarios = scenarios.stream().filter(s -> wanted.contains(s.name)).toList();
      if (scenarios.isEmpty()) {
        AltaToMod.LOGGER.error("[Sim] sim.scenario='{}' matches no registered scenario", only);
        return;
      }
    } else {
      String suite = System.getProperty("sim.suite", "core");
      // Any value other than "full" (case-insensitive), including a misspelling, selects only
      // core-tier scenarios.
      if (!"full".equalsIgnoreCase(suite)) {
        scenarios = scenarios.stream().filter(s -> s.coreTier).toList();
      }
    }
    AltaToMod.LOGGER.info("[Sim] sim.autorun detected — running {} scenario(s) headless ({}); fastTicks={}", scenarios.size(), only.isEmpty() ? System.getProperty("sim.suite", "core") + " suite" : "explicit list", FAST_TICKS);
    event.getServer().m_129785_().forEach(l -> l.f_8564_ = true);
    start(event.getServer().m_129783_(), scenarios, true);
  }

  public static boolean running() {
    return phase == Phase.RUNNING || phase == Phase.CLEANUP;
  }

  public static boolean start(ServerLevel serverLevel, List<SimScenario> scenarios, boolean isAutorun) {
    // Both early returns leave every static field untouched.
    if (running()) return false;
    if (serverLevel.m_46791_() == Difficulty.PEACEFUL) {
      // Soldiers are Monster subclasses and despawn at peaceful difficulty
      AltaToMod.LOGGER.warn("[Sim] difficulty is PEACEFUL — soldiers (Monster subclass) would despawn; aborting");
      return false;
    }
    level = serverLevel;
    // The scenarios list must not be empty, since beginScenario reads queue.get(0). Copying it
    // keeps later changes to the caller's list from affecting the run.
    queue = new ArrayList<>(scenarios);
    queueIndex = 0;
    tallyPass = 0;
    tallyXfail = 0;
    tallyFails.clear();
    yLevel = Y_BASE;
    autorun = isAutorun;
    // Both sweeps read level, so they have to follow its assignment just above.
    discardLeftoverSimEntities(); // belt-and-suspenders vs. a previous session's crash
    sweepLeftoverFixtureBlocks(); // fixture blocks left by an unfinished previous session
    SimGunHandler.setArmed(false); // each scenario re-arms itself in beginScenario
    simTickMetrics.reset();
    performanceReport = "";
    // The caller's metrics setting is saved here and restored at the end of every scenario.
    previousPerformanceMetricsEnabled = PerformanceMetrics.isEnabled();
    PerformanceMetrics.setEnabled(false);
    beginScenario();
    return true;
  }

  /**
   * Crash debris guard: removes fixture blocks left above the sim's base level by a previous
   * session that never reached cleanup.
   */
  private static void sweepLeftoverFixtureBlocks() {
    int removed = 0;
    BlockPos from = new BlockPos(-2, Y_BASE + 1, -2);
    BlockPos to = new BlockPos(64, level.m_151558_() - 1, 64);
    // The box spans x and z from -2 to 64 and starts one block above Y_BASE. Only the two block
    // types tested below are removed; anything else in the box is left.
    for (BlockPos p : BlockPos.m_121940_(from, to)) {
      BlockState s = level.m_8055_(p);
      if (s.m_60713_(Blocks.f_50470_) || s.m_60713_(Blocks.f_50222_)) {
        level.m_7471_(p, false);
        removed++;
      }
    }
    if (removed > 0)
      AltaToMod.LOGGER.warn("[Sim] swept {} leftover fixture blocks above y={} from a previous session", removed, Y_BASE);
  }

  // ---- Tick handling ----

  // Measure only the simulation body: the HIGHEST-priority START listener opens the window while
  // a scenario is running, the LOWEST-priority END listener closes it and records the duration.
  @SubscribeEvent(priority = EventPriority.HIGHEST)
  public static void onSimulationTickStart(TickEvent.ServerTickEvent event) {
    // Only RUNNING ticks are timed, so a tick that starts in CLEANUP is never measured.
    if (event.phase != TickEvent.Phase.START || phase != Phase.RUNNING) return;
    measuredTickStartedNanos = System.nanoTime();
    measuredTickRun = queueIndex;
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onSimulationTickEnd(TickEvent.ServerTickEvent event) {
    if (event.phase != TickEvent.Phase.END || measuredTickStartedNanos == 0L) return;
    // finishScenario advances queueIndex during the END pass, so a tick whose queueIndex changed
    // between START and END spans two scenarios and is dropped instead of being credited to either
    // one.
    if (measuredTickRun == queueIndex && scenario != null) {
      simTickMetrics.record(simTick, System.nanoTime() - measuredTickStartedNanos);
    }
    measuredTickStartedNanos = 0L;
    measuredTickRun = -1;
  }

  @SubscribeEvent
  public static void onServerTick(TickEvent.ServerTickEvent event) {
    // End-of-tick, after AI/movement have run: sample(tick T) sees entity state produced BY tick T.
    if (event.phase != TickEvent.Phase.END || phase != Phase.RUNNING) return;
    simTick++;
    // simTick is already 1 on the first pass, so actions scheduled at tick 0 or 1 both fire then.
    // Several actions due on the same tick run in list order, and ties keep scenario order because
    // List.sort is stable.
    while (actionIndex < sortedActions.size() && sortedActions.get(actionIndex).tick() <= simTick) {
      SimScenario.ScheduledAction a = sortedActions.get(actionIndex++);
      // A failing action is logged and still recorded as an event, and later actions in the same
      // tick still run.
      try {
        a.action().accept(context);
      } catch (Exception e) {
        AltaToMod.LOGGER.error("[Sim] action '{}' failed at {}t: {}", a.describe(), simTick, e.toString(), e);
      }
      recorder.event(simTick, a.describe());
    }
    // Sample every 5 ticks and on the final tick
    if (simTick % 5 == 0 || simTick >= scenario.durationTicks) sample();
    // Reaching the duration switches to CLEANUP inside this same END pass. onServerCleanupTick
    // runs at LOWEST priority, after this default-priority listener, so teardown and the next
    // beginScenario happen on the very tick the scenario ends.
    if (simTick >= scenario.durationTicks) phase = Phase.CLEANUP;
  }

  // Fast-tick clock-gate bypass: each END tick, move the server's next-tick deadline 100 ms into
  // the past so the tick loop never waits on wall-clock time. Active only when FAST_TICKS is on.
  @SubscribeEvent
  public static void onFastTickClock(TickEvent.ServerTickEvent event) {
    // level is null until the first start() and is never cleared afterwards. Once a run has begun,
    // the bypass stays active for the rest of the server session while FAST_TICKS is on.
    if (!FAST_TICKS || event.phase != TickEvent.Phase.END || level == null) return;
    try {
      java.lang.reflect.Field f = nextTickTimeField;
      if (f == null) {
        // The field name is tried first, then the mapped name. The first one that resolves is
        // cached in the volatile field, so the lookup is only repeated while both fail.
        for (String searge : new String[] {"f_129726_", "nextTickTime"}) {
          try {
            java.lang.reflect.Field g = MinecraftServer.class.getDeclaredField(searge);
            g.setAccessible(true);
            nextTickTimeField = f = g;
            break;
          } catch (ReflectiveOperationException ignored) {}
        }
        if (f == null) return; // reflection broke — ticks stay paced
      }
      long now = net.minecraft.Util.m_137550_();
      f.setLong(level.m_7654_(), now - 100L);
      if (!fastTicksLogged) {
        fastTicksLogged = true;
        AltaToMod.LOGGER.info("[Sim] fast ticks active — real-time pacing disabled");
      }
    } catch (ReflectiveOperationException | IllegalArgumentException ignored) {}
  }

  // Teardown runs as its own END listener once the scenario has reached CLEANUP.
  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onServerCleanupTick(TickEvent.ServerTickEvent event) {
    if (event.phase != TickEvent.Phase.END || phase != Phase.CLEANUP) return;
    finishScenario();
  }

  private static void beginScenario() {
    // Order matters here. Chunks are loaded before the terrain is built, the recorder captures the
    // planned layout before healing, and enemy health is read only after setup has spawned the
    // enemies.
    scenario = queue.get(queueIndex);
    AltaToMod.LOGGER.info("[Sim] === scenario {}/{}: {} ===", queueIndex + 1, queue.size(), scenario.name);
    forceChunks();
    terrain = new SimTerrain(level, new BlockPos(0, yLevel, 0), scenario.width, scenario.depth);
    scenario.terrainBuilder.accept(terrain);
    recorder = new SimRecorder(scenario.width, scenario.depth);
    recorder.captureTerrain(terrain);
    healMissingFixtureBlocks(); // after the recorder captured the planned layout
    discardLeftoverSimEntities(); // belt-and-suspenders
    context = new SimContext(level, terrain);
    timeline = new SimTimeline();
    enemyHealthStart = 0f;
    shotCounts.clear();
    // The listener writes into this scenario's recorder and counters. finishScenario sets it back
    // to null.
    GunIntegration.shotListener = (shooter, aim) -> {
      recorder.shot(shooter.m_20185_(), shooter.m_20189_(), aim.f_82479_, aim.f_82481_);
      shotCounts.merge(shooter.m_20148_(), 1, Integer::sum);
    };
    SimGunHandler.setArmed(scenario.armed);
    // GOTO_PERF — enable PerformanceMetrics for the duration of goto_performance scenarios;
    // the report is collected in finishScenario
    if (scenario.name.startsWith("goto_performance")) {
      PerformanceMetrics.setEnabled(true);
      PerformanceMetrics.reset();
    } else {
      PerformanceMetrics.setEnabled(false);
    }
    scenario.setup.accept(context);
    enemyHealthStart = totalEnemyHealth(); // after setup, so the spawned enemies are counted
    sortedActions.clear();
    sortedActions.addAll(scenario.actions);
    sortedActions.sort(Comparator.comparingInt(SimScenario.ScheduledAction::tick));
    actionIndex = 0;
    simTick = 0;
    simTickMetrics.reset();
    performanceReport = "";
    // Fixed daytime, clear weather
    level.m_8615_(1000L);
    level.m_46734_(0f);
    level.m_46707_(0f);
    level.m_46469_().m_46170_(GameRules.f_46140_).m_46246_(false, level.m_7654_());
    level.m_46469_().m_46170_(GameRules.f_46134_).m_46246_(false, level.m_7654_());
    // RUNNING is set last, so the tick handlers never see a half-built scenario.
    phase = Phase.RUNNING;
  }

  private static void sample() {
    recorder.beginFrame(simTick);
    for (SoldierEntity s : context.friendlies) {
      // Removed soldiers and those without a snapshot are skipped, so a label can be absent from
      // some frames.
      if (s.m_213877_()) continue;
      CombatStateSnapshot snap = captureFor(s);
      if (snap == null) continue;
      Boolean los = null;
      Double ex = null, ez = null;
      EnemySoldierEntity nearest = nearestEnemy(s, context.enemies);
      if (nearest != null) {
        ex = nearest.m_20185_();
        ez = nearest.m_20189_();
        // Fresh trace rather than any cached visibility result.
        VisibilityRay.Result ray =
            VisibilityRay.traceFresh(level, s.m_146892_(), nearest.m_146892_(), s);
        // los stays null when there is no living enemy, and reads false when the trace returns
        // null.
        los = ray != null && ray.clear();
      }
      int reservation =
          snap.currentCover != null ? CoverReservationManager.getReservationCount(snap.currentCover) : -1;
      String label = labelOf(s);
      boolean hasGun = GunIntegration.hasGun(s);
      net.minecraft.world.entity.LivingEntity target = s.m_5448_();
      // Distance from the cover's standing slot, plus telemetry from the cover position controller
      double slotOffset = -1.0;
      if (snap.currentCover != null) {
        Vec3 slot = CoverTacticalGoal.getCoverStandingPositionStatic(snap.currentCover);
        double dx = s.m_20185_() - slot.f_82479_;
        double dz = s.m_20189_() - slot.f_82481_;
        slotOffset = Math.sqrt(dx * dx + dz * dz);
      }
      int anchorPulls = -1;
      String moveSource = null;
      String cautionReason = null;
      Double appliedSpeed = null;
      SoldierSpeedController.Telemetry movementSpeed = null;
      if (s.m_21566_() instanceof CoverPositionController ctrl) {
        anchorPulls = ctrl.getDebugAnchorPulls();
        moveSource = ctrl.debugMoveSource();
        cautionReason = ctrl.cautionReason();
        movementSpeed = ctrl.getSpeedController().snapshot();
        // appliedSpeed stays null when the speed is zero or the move control is not a
        // CoverPositionController.
        if (s.m_6113_() > 0) {
          appliedSpeed = (double) s.m_6113_();
        }
      }
      // Exposure rays toward the nearest enemy's eye (body and head counts).
      int exposedRays = -1, exposedHeadRays = -1, probedRays = 0;
      if (nearest != null) {
        CoverFidelityProbe.Exposures rays =
            CoverFidelityProbe.probe(level, s, nearest.m_146892_());
        exposedRays = rays.exposed();
        exposedHeadRays = rays.exposedHead();
        probedRays = rays.probed();
      }
      // Danger at the soldier: a test sampler if wired, else the soldier's squad map (-1 ==
      // no map), with leg-band exposure when the map has a cell there.
      double dangerAtSoldier = -1.0;
      boolean dangerLegExposed = false;
      DangerSampler sampler = context.dangerSampler();
      // A wired test sampler takes precedence over the squad map. When a sampler is present the
      // squad lookup is skipped and dangerLegExposed stays false.
      if (sampler == null && s.getSquadId() != null) {
        com.altato.squad.SquadData squadData =
            com.altato.squad.SquadManager.get(level).getSquadById(s.getSquadId()).orElse(null);
        if (squadData != null) {
          com.altato.squad.SquadDangerMap.Cell cell =
              squadData.getDangerMap().cellAt(s.m_20185_(), s.m_20189_(), level.m_46467_());
          if (cell != null) {
            dangerAtSoldier = cell.score;
            dangerLegExposed = cell.legExposed;
          } else {
            dangerAtSoldier =
                squadData.getDangerMap().dangerAt(s.m_20185_(), s.m_20189_(), level.m_46467_());
          }
        }
      }
      if (sampler != null) {
        dangerAtSoldier = sampler.dangerScoreAt(s.m_20185_(), s.m_20189_());
      }
      com.altato.squad.ClearingCoordinator.ClearingView clearingView =
          com.altato.squad.ClearingCoordinator.viewFor(s);
      timeline.add(new SimSample(simTick, label, snap, s.m_21223_(), s.m_21233_(),
          target != null && target.m_6084_(), los, nearest == null ? -1f : s.m_20270_(nearest), reservation,
          hasGun, shotCounts.getOrDefault(s.m_20148_(), 0),
          hasGun ? GunIntegration.getCurrentAmmo(s) : -1,
          hasGun ? GunIntegration.getMagazineSize(s) : -1, slotOffset, anchorPulls,
          exposedRays, exposedHeadRays, probedRays, s.isPreparingOrReloading(),
          s.m_20089_().name(), s.isHalfCoverRising(),
          snap.currentCover != null ? s.getSyncedCoverCurrentHeight() : -1f, dangerAtSoldier,
          dangerLegExposed, snap.headYaw,
          clearingView == null ? -1 : clearingView.stage().ordinal(),
          clearingView == null ? -1 : clearingView.checkedCount(),
          clearingView != null && clearingView.secureAssemble(),
          s.getCoverTacticalGoal().isClearingAdvancing(),
          moveSource, cautionReason, appliedSpeed, movementSpeed));
      recorder.soldier(label, snap, los, ex, ez,
          shotCounts.getOrDefault(s.m_20148_(), 0), hasGun,
          hasGun ? GunIntegration.getCurrentAmmo(s) : -1,
          hasGun ? GunIntegration.getMagazineSize(s) : -1,
          s.m_21223_(), slotOffset, anchorPulls, exposedRays, exposedHeadRays,
          probedRays, s.isPreparingOrReloading(), s.m_20089_().name(), s.isHalfCoverRising(),
          snap.currentCover != null ? s.getSyncedCoverCurrentHeight() : -1f, dangerAtSoldier, dangerLegExposed, moveSource, cautionReason,
          appliedSpeed, movementSpeed,
          GunIntegration.getAimProgress(s),
          s.getCombatGoal() instanceof SoldierCombatGoal combat ? combat.getAimQualityForDebug() : -1f,
          s.getPeekController().getAlignedPreAimTicks());
    }
    recorder.endFrame(context.enemies);
  }

  private static CombatStateSnapshot captureFor(SoldierEntity soldier) {
    return SoldierTraceSampler.state(soldier);
  }

  private static EnemySoldierEntity nearestEnemy(SoldierEntity soldier, List<EnemySoldierEntity> enemies) {
    EnemySoldierEntity best = null;
    // Removed or dead enemies are skipped. On equal distance the earlier enemy in the list wins,
    // and the result is null when none qualify.
    float bestD = Float.MAX_VALUE;
    for (EnemySoldierEntity e : enemies) {
      if (e.m_213877_() || !e.m_6084_()) continue;
      float d = soldier.m_20270_(e);
      if (d < bestD) {
        bestD = d;
        best = e;
      }
    }
    return best;
  }

  private static String labelOf(SoldierEntity soldier) {
    // Entities are matched by identity. An unlabelled soldier falls back to "soldier-" plus its
    // entity id.
    for (var entry : context.byLabel.entrySet()) {
      if (entry.getValue() == soldier) return entry.getKey();
    }
    return "soldier-" + soldier.m_19879_();
  }

  private static void finishScenario() {
    // This is read before teardown discards the enemies.
    float enemyHealthEnd = totalEnemyHealth();
    if (scenario.name.startsWith("goto_performance")) {
      performanceReport = PerformanceMetrics.report();
    }
    SimRunResult result = new SimRunResult(
        scenario, scenario.durationTicks, GunIntegration.isAnyGunLoaded() && scenario.armed, enemyHealthStart, enemyHealthEnd, timeline,
        simTickMetrics.snapshot(), performanceReport);
    // Oracle + sweep are computed once, up front, so detectors, assertions and the map overlay
    // all read the same result.
    if (!context.injectedThreats().isEmpty()) {
      int[] region = context.dangerVerificationRegion();
      // The default region insets 3 blocks from every edge. With width 40, x runs from 3 to 37.
      int x0 = region != null ? region[0] : 3, z0 = region != null ? region[1] : 3;
      int x1 = region != null ? region[2] : scenario.width - 3,
          z1 = region != null ? region[3] : scenario.depth - 3;
      // If every injected threat is dead, origins is empty but the oracle is still computed and
      // used as the overlay.
      List<DangerOracle.ThreatOrigin> origins = new ArrayList<>();
      for (SimContext.InjectedThreat threat : context.injectedThreats()) {
        if (context.isInjectedThreatDead(threat.threatId())) continue; // dead threats cast no danger
        origins.add(new DangerOracle.ThreatOrigin(threat.eye(), 1.0));
      }
      result.dangerOracle =
          DangerOracle.compute(level, origins, x0, z0, x1, z1, terrain.origin.m_123342_());
      // Sweep vs. the first friendly squad's map when no test sampler is wired.
      DangerSampler sweepSampler = context.dangerSampler();
      com.altato.squad.SquadDangerMap probeMap = null;
      if (sweepSampler == null) {
        for (SoldierEntity s : context.friendlies) {
          if (!s.m_213877_() && s.getSquadId() != null) {
            com.altato.squad.SquadData squadData =
                com.altato.squad.SquadManager.get(level).getSquadById(s.getSquadId()).orElse(null);
            if (squadData == null) continue;
            com.altato.squad.SquadDangerMap map = squadData.getDangerMap();
            probeMap = map;
            long now = level.m_46467_();
            sweepSampler = (x, z) -> map.dangerAt(x, z, now);
            break;
          }
        }
      }
      if (context.dangerSweepEnabled() && sweepSampler != null) {
        result.oracleSweep = DangerOracle.sweep(result.dangerOracle, sweepSampler, 20.0);
      }
      if (probeMap != null) {
        AltaToMod.LOGGER.info("[Sim] danger map: bakedCells={} activeThreats={} maxRaysPerTick={} (budget {})",
            probeMap.bakedCellCount(), probeMap.activeThreatCount(),
            com.altato.squad.SquadDangerMap.debugMaxRaysUsedPerTick(),
            com.altato.AltaToConfig.getDangerRayBudgetPerTick());
      }
      recorder.setDangerOverlay(result.dangerOracle);
    } else {
      // No injected threats: overlay each friendly squad's own danger map around its anchor,
      // once per squad.
      Set<UUID> exportedSquads = new HashSet<>();
      for (SoldierEntity s : context.friendlies) {
        // Set.add returns false for a squad already seen, so each squad's map is exported at most
        // once. Squads without an anchor are skipped.
        if (s.m_213877_() || s.getSquadId() == null || !exportedSquads.add(s.getSquadId())) continue;
        SquadData squadData = SquadManager.get(level).getSquadById(s.getSquadId()).orElse(null);
        if (squadData == null) continue;
        SquadDangerMap map = squadData.getDangerMap();
        Vec3 anchor = map.anchor();
        if (anchor == null) continue;
        recorder.addDangerOverlayCells(map.snapshotCells(anchor.f_82479_, anchor.f_82481_,
            AltaToConfig.getDangerAmbientRadius(), level.m_46467_(), 1000));
      }
    }
    // Detectors run before the assertions, so assertions can read their violations through
    // view.violations(). The ReservationLeak and DangerBudgetExceeded violations added further
    // down are not visible to assertions.
    for (SimDetector detector : DETECTORS) {
      if (scenario.suppressedDetectors.contains(detector.name())) continue;
      try {
        result.violations.addAll(detector.evaluate(result));
      } catch (Exception e) {
        AltaToMod.LOGGER.error("[Sim] detector {} crashed: {}", detector.name(), e.toString(), e);
      }
    }
    // Assertions see a view of the completed scenario: timeline, health totals, oracle,
    // violations and shots.
    SimScenario.SimRunResultView view = new SimScenario.SimRunResultView() {
      @Override public com.altato.sim.SimTimeline timeline() { return timeline; }
      @Override public int durationTicks() { return scenario.durationTicks; }
      @Override public float enemyHealthStart() { return enemyHealthStart; }
      @Override public float enemyHealthEnd() { return enemyHealthEnd; }
      @Override public DangerOracle.Oracle dangerOracle() { return result.dangerOracle; }
      @Override public List<SimViolation> violations() { return result.violations; }
      @Override public List<double[]> shots() { return recorder.shotTracers(); }
      @Override public List<Long> shotTicks() { return recorder.shotTicks(); }
    };
    for (SimScenario.Assertion assertion : scenario.assertions) {
      try {
        // An assertion that throws is reported as crashed rather than failed, and the remaining
        // assertions still run.
        if (!assertion.predicate().test(view)) {
          result.assertionFailures.add("assertion failed: " + assertion.description());
        }
      } catch (Exception e) {
        result.assertionFailures.add("assertion crashed: " + assertion.description() + " (" + e + ")");
      }
    }
    result.diagnostics.addAll(context.diagnostics); // harness diagnostics ride along in the result
    // Reservation-leak detection: reservations still held at cleanup without a friendly in cover.
    {
      int orphaned = 0;
      for (net.minecraft.core.BlockPos res : com.altato.combat.cover.CoverReservationManager.getReservedPositions()) {
        boolean claimed = false;
        for (SoldierEntity s : context.friendlies) {
          if (!s.m_213877_() && s.getCoverBehaviorManager().isInCover()) {
            CombatStateSnapshot snap = captureFor(s);
            if (snap != null && res.equals(snap.currentCover)) { claimed = true; break; }
          }
        }
        if (!claimed) orphaned++;
      }
      if (orphaned > 0) {
        result.violations.add(
            new SimViolation(SimViolation.Severity.WARN, "ReservationLeak", simTick, "-",
                orphaned + " reservation(s) outlived their claimants at cleanup"));
      }
    }
    // Budget-overspend trap: more danger rays in one tick than the shared per-tick budget allows.
    {
      int maxRays = com.altato.squad.SquadDangerMap.debugMaxRaysUsedPerTick();
      int budget = com.altato.AltaToConfig.getDangerRayBudgetPerTick();
      // The check is strict: spending exactly the budget in one tick is allowed.
      if (maxRays > budget) {
        result.violations.add(
            new SimViolation(SimViolation.Severity.FAIL, "DangerBudgetExceeded", simTick, "-",
                maxRays + " danger rays spent in one tick vs budget " + budget
                    + " — baking overspent the shared per-tick budget"));
      }
    }
    if (scenario.name.startsWith("goto_performance")) {
      AltaToMod.LOGGER.info("[Sim][GoToPerf] {}", result.tickMetrics.summary());
      AltaToMod.LOGGER.info("[Sim][GoToPerf] instrumented metrics:\n{}", result.performanceReport);
    }
    // Tally: an expected failure that fails counts as xfail, one that passes is reported as XPASS.
    if (result.failed()) {
      if (scenario.expectedFailReason != null) {
        tallyXfail++;
      } else {
        tallyFails.add(scenario.name);
      }
    } else if (scenario.expectedFailReason != null) {
      tallyFails.add(scenario.name + " (XPASS)");
    } else {
      tallyPass++;
    }
    SimReportWriter.write(result, simTick);
    SimRecordingWriter.write(result, recorder);
    if (context.anchor != null) {
      AltaToMod.LOGGER.info("[AttackClear] final {}: {}", scenario.name,
          com.altato.squad.ClearingCoordinator.debugDump(context.anchor.m_20148_(),
              com.altato.squad.FireTeam.ALL));
    }
    // The loop runs over a copy, so it does not depend on friendlies staying unchanged while
    // reservations are released.
    for (SoldierEntity s : new ArrayList<>(context.friendlies)) {
      CoverReservationManager.releaseAll(s);
    }
    context.discardAll();
    context.disbandSquads();
    terrain.clear();
    unforceChunks();
    SimIsolation.reset(level);
    PerformanceMetrics.setEnabled(previousPerformanceMetricsEnabled);
    GunIntegration.shotListener = null;
    // The next scenario is built Y_SEPARATION higher. With Y_BASE 100 and Y_SEPARATION 3, the
    // third scenario stands at y = 106.
    yLevel += Y_SEPARATION;
    if (yLevel + 16 > level.m_151558_()) yLevel = Y_BASE; // terrain is cleared above, so wrap below the build limit
    queueIndex++;
    if (queueIndex < queue.size()) {
      beginScenario();
    } else {
      phase = Phase.DONE;
      AltaToMod.LOGGER.info("[Sim] SIM COMPLETE — {} pass, {} xfail, {} fail{} — reports in {}",
          tallyPass, tallyXfail, tallyFails.size(), tallyFails.isEmpty() ? "" : " (FAIL: " + String.join(", ", tallyFails) + ")",
          SimReportWriter.reportDir());
      if (autorun) {
        AltaToMod.LOGGER.info("[Sim] autorun finished — halting server");
        // Only autorun sessions stop the server. A manual start simply ends in DONE.
        level.m_7654_().m_7570_(false);
      }
    }
  }

  private static float totalEnemyHealth() {
    float sum = 0f;
    for (EnemySoldierEntity e : context.enemies) {
      // Removed enemies contribute nothing, so an enemy discarded mid-run lowers the end total
      // just as damage would.
      if (!e.m_213877_()) sum += e.m_21223_();
    }
    return sum;
  }

  // Force-load the scenario footprint plus a two-chunk margin on every side for the whole
  // scenario.
  private static void forceChunks() {
    int minX = -2, minZ = -2;
    // The footprint begins at block x = 0. With width 40, 40 >> 4 = 2, so maxX = 4 and chunks
    // -2..4 are forced on each axis. That is 49 chunks covering blocks -32..79.
    int maxX = (scenario.width >> 4) + 2, maxZ = (scenario.depth >> 4) + 2;
    for (int cx = minX; cx <= maxX; cx++) {
      for (int cz = minZ; cz <= maxZ; cz++) {
        level.m_8602_(cx, cz, true);
        // Each chunk is recorded as it is forced, so unforceChunks releases exactly the set forced
        // for this scenario.
        forcedChunks.add(new ChunkPos(cx, cz));
        level.m_6522_(cx, cz, ChunkStatus.f_62326_, true); // load synchronously now
      }
    }
  }

  private static void unforceChunks() {
    for (ChunkPos p : forcedChunks) {
      level.m_8602_(p.x(), p.z(), false);
    }
    forcedChunks.clear();
  }

  /**
   * Re-places every planned fixture block whose state in the world differs from the plan.
   */
  private static void healMissingFixtureBlocks() {
    // terrain is null until the first scenario has been built.
    if (terrain == null) return;
    int healed = 0;
    for (java.util.Map.Entry<BlockPos, net.minecraft.world.level.block.state.BlockState> e : terrain.placedStates().entrySet()) {
      // Whole block states are compared, so a block with the right type but a different state is
      // also re-placed.
      if (!level.m_8055_(e.getKey()).equals(e.getValue())) {
        level.m_46597_(e.getKey(), e.getValue());
        healed++;
      }
    }
    if (healed > 0) AltaToMod.LOGGER.warn("[Sim] healed {} fixture block(s) lost to the world-load race", healed);
  }

  private static void discardLeftoverSimEntities() {
    // Every loaded soldier and target entity in the level, wherever it stands.
    List<? extends SoldierEntity> soldiers =
        level.m_143280_(EntityTypeTest.m_156916_(SoldierEntity.class), e -> true);
    List<? extends TargetEntity> anchors =
        level.m_143280_(EntityTypeTest.m_156916_(TargetEntity.class), e -> true);
    int discarded = 0;
    for (Entity e : soldiers) {
      AltaToMod.LOGGER.info("[Sim] discarding leftover sim entity {}", e.m_19879_());
      e.m_146870_();
      discarded++;
    }
    for (Entity e : anchors) {
      AltaToMod.LOGGER.info("[Sim] discarding leftover sim anchor {}", e.m_19879_());
      e.m_146870_();
      discarded++;
    }
    if (discarded > 0) AltaToMod.LOGGER.warn("[Sim] swept {} leftover sim entities from a previous session", discarded);
  }

  /** Abort if the server stops mid-scenario. Does NOT drain the queue — stale scenarios must never resume against a new world. */
  @SubscribeEvent
  public static void onServerStopping(net.minecraftforge.event.server.ServerStoppingEvent event) {
    // Only the phase is reset. start() reinitialises the queue, the index and the tallies on the
    // next run.
    if (phase == Phase.IDLE || phase == Phase.DONE || scenario == null) return;
    AltaToMod.LOGGER.warn("[Sim] server stopping mid-scenario '{}'", scenario.name);
    phase = Phase.IDLE;
  }
}
