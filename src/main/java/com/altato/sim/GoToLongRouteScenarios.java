/*
 * Defines two long single-soldier GO_TO scenarios and the timeline checks that judge them. Each
 * builder lays terrain, spawns the soldier labelled MOVER in HOLD and issues one GO_TO. Near the
 * end of the run, an action stores in a one-element array whether the soldier exists, passes
 * m_6084_() and isGoToHolding(). The completion assertion reads that array, so it depends on the
 * action having run before the assertions are evaluated. The other assertions scan the mover's
 * sample series through distance, sampleAt and hasEnRouteStandstill, which treat a sample with a
 * null position as unusable.
 */
package com.altato.sim;

import com.altato.AltaToMod;
import com.altato.entity.SoldierEntity;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadMode;

import java.util.List;

import net.minecraft.world.level.block.Blocks;

/**
 * Long multi-leg GO_TO marches whose objective lies far beyond the
 * pathfinder's partial-path lens.
 */
public final class GoToLongRouteScenarios {

    /**
     * Ties the spawned soldier to the ctx.soldier lookups and to the name of its timeline series.
     * All three must use the same string.
     */
    private static final String MOVER = "mover";

    private GoToLongRouteScenarios() {
    }

    /**
     * 68 blocks of open ground to a cover row near the ping. No walls: the
     * march must keep making real progress and complete.
     */
    public static SimScenario longOpenMarch() {
        // The one-element array lets the t680 action lambda leave a result for the assertion
        // lambda. It stays false if the action never runs or the soldier is missing.
        final boolean[] holdingAtEnd = {false};

        return SimScenario.builder("goto_long_open")
                .description("One GO_TO ping 68 blocks out over open ground, cover row near the ping. The relocation walks staged legs toward a distant cover; the march must not stand still mid-route and must complete the order.")
                .duration(700)
                .core()
                .field(96, 32)
                .terrain(t -> {
                    t.platform();
                    // The row at 70 spans 12 to 20 across the mover's lane at 16, six blocks short
                    // of the ping at 76 on the mover's side.
                    t.coverRow(70, 12, 70, 20, 1);
                })
                .setup(ctx -> {
                    ctx.spawnAnchor(4, 0, 16);
                    ctx.spawnFriendly(ModEntities.SOLDIER.get(), MOVER, 8, 0, 16, SquadMode.HOLD);
                    ctx.spawnEnemyLabeled("threat", 88, 0, 16);
                    // Threat intel sits on the enemy's spawn at 88, twelve blocks beyond the ping.
                    ctx.injectThreat(88, 16, 1.0f);
                    ctx.setDangerSweepEnabled(false);
                    // The ping lies on the spawn's own line at 16, 68 blocks out from 8.
                    ctx.issueGoTo(76, 16);
                })
                .action(680, "record completed GO_TO holding latch", ctx -> {
                    SoldierEntity soldier = ctx.soldier(MOVER);
                    // The null check comes first, so a missing soldier records false instead of
                    // throwing.
                    holdingAtEnd[0] = soldier != null && soldier.m_6084_() && soldier.isGoToHolding();
                })
                .assertThat("keeps moving mid-route: no 60-tick window with < 1 block of movement while farther than 16 from both spawn and ping", view ->
                        !hasEnRouteStandstill(view, MOVER, 8.5, 16.5, 76.5, 16.5, 60, 1.0, 8.0, 16.0))
                .assertThat("makes real progress (>= 25 blocks from spawn by t200, >= 45 by t400)", view -> {
                    // sampleAt gives the last sample at or before the tick, so a series that
                    // starts after t200 yields null and fails. Starting from 8.5,16.5 and staying
                    // on the lane, the mover needs f_82479_ >= 33.5 by t200 and >= 53.5 by t400.
                    SimSample at200 = sampleAt(view, MOVER, 200);
                    SimSample at400 = sampleAt(view, MOVER, 400);
                    return at200 != null
                            && at400 != null
                            && distance(at200, 8.5, 16.5) >= 25.0
                            && distance(at400, 8.5, 16.5) >= 45.0;
                })
                .assertThat("completes the order (holding latch at t680, or docked within 12 of the ping)", view -> {
                    // A latched hold at t680 passes without scanning the series.
                    if (holdingAtEnd[0]) {
                        return true;
                    }
                    // Otherwise the assertion keeps the closest approach over the whole run.
                    // Coming within 12 of 76.5,16.5 once is enough, even if the mover later drifts
                    // away. For example, a sample at 70.5,16.5 is 6.0 away and passes.
                    double best = Double.MAX_VALUE;
                    for (SimSample s : view.timeline().series(MOVER)) {
                        double d = distance(s, 76.5, 16.5);
                        if (d < best) {
                            best = d;
                        }
                    }
                    return best <= 12.0;
                })
                .build();
    }

    /**
     * The only gap in a full-height wall sits 37+ blocks off the straight line,
     * so the direct leg's 32-block partial-path lens cannot express the detour;
     * the march must still route through.
     */
    public static SimScenario longDetourMarch() {
        // Same latch pattern as the open march, written at t880 instead.
        final boolean[] holdingAtEnd = {false};

        return SimScenario.builder("goto_long_detour")
                .description("One GO_TO ping 96 blocks out behind a full-height wall whose only gap is 37+ blocks off the straight line. The direct walk's 32-block partial-path lens cannot route the detour; the march must still complete the order.")
                .duration(900)
                .core()
                .field(120, 96)
                .terrain(t -> {
                    t.floorOnly();
                    // The wall runs along 52 from 0 to 84 in a field 96 deep. Its opening
                    // therefore starts at 85, 37 blocks off the mover's straight lane at 48.
                    t.wall(52, 0, 52, 84, 3, Blocks.f_50222_.m_49966_());
                })
                .setup(ctx -> {
                    ctx.spawnAnchor(4, 0, 48);
                    ctx.spawnFriendly(ModEntities.SOLDIER.get(), MOVER, 8, 0, 48, SquadMode.HOLD);
                    ctx.setDangerSweepEnabled(false);
                    // The ping sits 96 blocks straight across the wall from the spawn at 8,48.
                    ctx.issueGoTo(104, 48);
                })
                .action(880, "record completed GO_TO holding latch", ctx -> {
                    SoldierEntity soldier = ctx.soldier(MOVER);
                    holdingAtEnd[0] = soldier != null && soldier.m_6084_() && soldier.isGoToHolding();
                })
                .assertThat("completes the order around the wall (holding latch at t880 or within 4 of the ping)", view -> {
                    if (holdingAtEnd[0]) {
                        return true;
                    }
                    // The closest-approach fallback uses a 4-block tolerance here, against 12 in
                    // the open march.
                    double best = Double.MAX_VALUE;
                    for (SimSample s : view.timeline().series(MOVER)) {
                        double d = distance(s, 104.5, 48.5);
                        if (d < best) {
                            best = d;
                        }
                    }
                    return best <= 4.0;
                })
                .assertThat("does not strand at the wall face (never stands >= 100 ticks while within 2 blocks of the wall plane x=52)", view -> {
                    // Counts consecutive near-wall samples, not ticks. It matches the 100-tick
                    // wording only when one sample is recorded per tick.
                    int atWall = 0;
                    for (SimSample s : view.timeline().series(MOVER)) {
                        // Samples without a position are skipped without resetting the run of
                        // near-wall samples.
                        if (s.state.position == null) {
                            continue;
                        }
                        // Near means within 2 of the wall's centre line at 52.5, alongside the
                        // solid stretch up to 84.5. A mover standing in the gap beyond 84.5 does
                        // not count.
                        boolean nearWall = Math.abs(s.state.position.f_82479_ - 52.5) <= 2.0
                                && s.state.position.f_82481_ <= 84.5;
                        atWall = nearWall ? atWall + 1 : 0;
                        if (atWall >= 100) {
                            return false;
                        }
                    }
                    return true;
                })
                .build();
    }

    /**
     * Pairs each en-route sample a with later samples b whose tick gap falls between windowTicks
     * and windowTicks + 40. It reports a standstill, and logs it, when b is also en route and lies
     * within minBlocks of a. With the open-march values, a at tick 100 and b at tick 165, 0.6
     * blocks away, is a standstill. Both this loop and sampleAt break at the first sample that is
     * too late, so they rely on the series being in ascending tick order.
     */
    private static boolean hasEnRouteStandstill(
            SimScenario.SimRunResultView view,
            String label,
            double spawnX,
            double spawnZ,
            double pingX,
            double pingZ,
            int windowTicks,
            double minBlocks,
            double nearSpawn,
            double nearPing
    ) {
        List<SimSample> series = view.timeline().series(label);
        for (int i = 0; i < series.size(); i++) {
            SimSample a = series.get(i);
            if (a.state.position == null || !isEnRoute(a, spawnX, spawnZ, pingX, pingZ, nearSpawn, nearPing)) {
                continue;
            }
            for (int j = i + 1; j < series.size(); j++) {
                SimSample b = series.get(j);
                // Pairs closer in time than the window are skipped rather than ending the scan,
                // because later samples may still reach the window.
                if (b.state.position == null || b.tick - a.tick < windowTicks) {
                    continue;
                }
                // The 40-tick slack bounds the inner scan, so each a is compared only against
                // samples 60 to 100 ticks later.
                if (b.tick - a.tick > windowTicks + 40) {
                    break;
                }
                if (isEnRoute(b, spawnX, spawnZ, pingX, pingZ, nearSpawn, nearPing)
                        && distance(a, b.state.position.f_82479_, b.state.position.f_82481_) < minBlocks) {
                    AltaToMod.LOGGER.info("[GoToLongRoute] {} standstill {}t at tick {}..{} pos {} -> {}",
                            label, b.tick - a.tick, a.tick, b.tick, a.state.position, b.state.position);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both distances must strictly exceed their limits. A sample near either the spawn or the ping
     * is never judged for standing still.
     */
    private static boolean isEnRoute(
            SimSample s,
            double spawnX,
            double spawnZ,
            double pingX,
            double pingZ,
            double nearSpawn,
            double nearPing
    ) {
        return distance(s, spawnX, spawnZ) > nearSpawn && distance(s, pingX, pingZ) > nearPing;
    }

    /**
     * Planar distance from the sample's f_82479_ and f_82481_ to the given pair. A null position
     * returns Double.MAX_VALUE, so the sample fails every closeness test but counts as far away.
     */
    private static double distance(SimSample s, double x, double z) {
        if (s.state.position == null) {
            return Double.MAX_VALUE;
        }
        return Math.hypot(s.state.position.f_82479_ - x, s.state.position.f_82481_ - z);
    }

    /**
     * Returns null for an empty series or one whose first sample comes after the tick.
     */
    private static SimSample sampleAt(SimScenario.SimRunResultView view, String label, int tick) {
        // The last sample recorded at or before `tick`.
        SimSample best = null;
        for (SimSample s : view.timeline().series(label)) {
            if (s.tick > tick) {
                break;
            }
            best = s;
        }
        return best;
    }
}
