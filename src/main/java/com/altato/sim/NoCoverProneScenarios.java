/*
 * Builds open-ground scenarios for the no-cover firing-prone fallback and judges posture from
 * timeline samples after the run. A sample counts as firing-prone when its posture is "SWIMMING",
 * lowCrouching is set, travelCrawl is clear and it has no currentCover. clusteredSquad spawns a
 * grid of HOLD soldiers facing one enemy and checks that every pair keeps its spacing.
 * pressuredOpenGroundFallsProne suppresses a single soldier and checks that it goes prone and
 * stays in place. unpressuredOpenGroundStaysUpright is the control run, with no enemy, no injected
 * threat and no suppression. In the threat runs, setup primes targets and threat memory, and timed
 * actions refresh them before the assertions read the recorded series.
 */
package com.altato.sim;

import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadMode;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/** Scenarios for posture decisions where genuinely coverless ground is the terrain truth. */
public final class NoCoverProneScenarios {
    /**
     * Only static factories are exposed; the class is never instantiated.
     */
    private NoCoverProneScenarios() {}

    /**
     * Clusters {@code count} HOLD soldiers (every third a machine gunner) on open ground under a fixed
     * threat and checks that they spread out into separate firing-prone lanes.
     */
    public static SimScenario clusteredSquad(int count) {
        SimScenario.Builder scenario = SimScenario.builder("clustered_prone_" + count)
            .suppressDetectors("FireStarvation")
            .description("Trace reproduction: HOLD riflemen and MGs clustered on open ground must walk to separate prone lanes.")
            .armed().duration(500).terrain(t -> t.floorOnly()).setup(ctx -> {
                ctx.spawnAnchor(4, 0, 42);
                for (int index = 0; index < count; index++) {
                    // Soldiers fill rows three wide: x is 23 + index % 3 and z is 23 + index / 3.
                    // For example, index 5 spawns at (25, 24) and is a machine gunner, like every
                    // index with remainder 2. Neighbours start one block apart, which is inside
                    // the 3-block spacing the assertions demand, so they have to move apart.
                    ctx.spawnFriendly(index % 3 == 2 ? ModEntities.MACHINE_GUNNER.get() : ModEntities.SOLDIER.get(),
                        "soldier" + index, 23 + index % 3, 0, 23 + index / 3, SquadMode.HOLD);
                }
                // The threat stands at (24,0,2), 21 blocks in z from the first row. m_21557_ and
                // m_20331_ are called with true on it, and m_20331_ also on each soldier below.
                EnemySoldierEntity threat = ctx.spawnEnemyLabeled("threat", 24, 0, 2);
                threat.m_21557_(true);
                threat.m_20331_(true);
                // Pre-commit each soldier to the threat directly so the test exercises the posture fallback.
                for (SoldierEntity friendly : ctx.friendlies) {
                    friendly.m_20331_(true);
                    friendly.m_6710_(threat);
                    friendly.getThreatAwareness().onEnemyPing(threat.m_20183_());
                }
                // The injected threat uses the enemy's own x and z.
                ctx.injectThreat(24.0, 2.0, 1.0f);
            });
        // Periodically re-report the same fixed threat so the soldiers' memory of it does not age out.
        for (int tick = 100; tick <= 400; tick += 100) {
            // Runs at ticks 100, 200, 300 and 400. ctx.enemies.get(0) relies on the threat being
            // the first enemy spawned.
            scenario.action(tick, "refresh fixed threat target and memory", ctx -> {
                EnemySoldierEntity threat = ctx.enemies.get(0);
                ctx.refreshInjectedThreats();
                for (SoldierEntity friendly : ctx.friendlies) {
                    friendly.m_6710_(threat);
                    friendly.getThreatAwareness().onEnemyPing(threat.m_20183_());
                }
            });
        }
        for (int i = 0; i < count; i++) {
            String label = "soldier" + i;
            // Each soldier must be firing-prone without cover in the final tail, and keep at least
            // 3 blocks from every earlier peer both on entering prone and in the final tail.
            scenario.assertThat(label + " holds a spaced open-ground firing-prone lane in the final tail",
                view -> {
                    // The tail needs at least 15 samples from tick 400 onward, so a run that stops
                    // sampling early fails even if every sample it has matches.
                    List<SimSample> tail = view.timeline().series(label).stream().filter(s -> s.tick >= 400).toList();
                    return tail.size() >= 15
                        && tail.stream().allMatch(s -> "SWIMMING".equals(s.posture)
                            && s.state.lowCrouching && !s.state.travelCrawl
                            && s.state.currentCover == null);
                });
            // Pairs only use j < i, so each unordered pair gets one entry check and one tail
            // check. With count 6 that makes 6 + 30 + 1 = 37 assertions.
            for (int j = 0; j < i; j++) {
                String peer = "soldier" + j;
                // Only entry samples are checked: a firing-prone sample whose preceding sample,
                // the one with the largest earlier tick, was not firing-prone. A soldier's first
                // sample has no predecessor, so it counts as an entry. The peer must have a sample
                // at the same tick, otherwise the check fails.
                scenario.assertThat(label + " checks spacing when entering prone beside " + peer,
                    view -> {
                        List<SimSample> samples = view.timeline().series(label);
                        return samples.stream().filter(s -> "SWIMMING".equals(s.posture)
                                && s.state.lowCrouching && !s.state.travelCrawl
                                && s.state.currentCover == null)
                            .allMatch(s -> {
                                Optional<SimSample> previous = samples.stream()
                                    .filter(p -> p.tick < s.tick)
                                    .max(Comparator.comparingInt(p -> p.tick));
                                if (previous.isPresent() && "SWIMMING".equals(previous.get().posture)
                                        && previous.get().state.lowCrouching
                                        && !previous.get().state.travelCrawl
                                        && previous.get().state.currentCover == null) return true;
                                Optional<SimSample> peerAtTick = view.timeline().series(peer).stream()
                                    .filter(p -> p.tick == s.tick).findFirst();
                                if (peerAtTick.isEmpty()) return false;
                                double dx = s.state.position.f_82479_ - peerAtTick.get().state.position.f_82479_;
                                double dz = s.state.position.f_82481_ - peerAtTick.get().state.position.f_82481_;
                                // 8.999 rather than 9 lets a separation of exactly 3 blocks pass
                                // despite floating-point rounding.
                                return dx * dx + dz * dz >= 8.999;
                            });
                    });
                // In the tail, every sample needs a peer sample at the same tick at least 3 blocks
                // away; distance uses x and z only.
                scenario.assertThat(label + " and " + peer
                        + " hold at least 3 blocks apart in the final tail", view ->
                        view.timeline().series(label).stream().filter(s -> s.tick >= 400).allMatch(s -> {
                            Optional<SimSample> peerAtTick = view.timeline().series(peer).stream()
                                .filter(p -> p.tick == s.tick).findFirst();
                            if (peerAtTick.isEmpty()) return false;
                            double dx = s.state.position.f_82479_ - peerAtTick.get().state.position.f_82479_;
                            double dz = s.state.position.f_82481_ - peerAtTick.get().state.position.f_82481_;
                            return dx * dx + dz * dz >= 8.999;
                        }));
            }
        }
        // At least one soldier must first go prone about two blocks away from its spawn block centre.
        scenario.assertThat("at least one soldier walks to a lane two blocks away before entering firing-prone posture",
            view -> {
                // Compares each soldier's first firing-prone sample with its spawn block centre.
                // Soldier 0, spawned at (23.5, 23.5), passes by going prone at (25.5, 23.5): dx is
                // 2 and 4 ≥ 1.95² ≈ 3.80. Soldiers with no samples or no prone sample are skipped,
                // and if none qualify the assertion fails.
                for (int index = 0; index < count; index++) {
                    List<SimSample> samples = view.timeline().series("soldier" + index);
                    if (samples.isEmpty()) continue;
                    Optional<SimSample> firstProne = samples.stream()
                        .filter(s -> "SWIMMING".equals(s.posture) && s.state.lowCrouching
                            && !s.state.travelCrawl && s.state.currentCover == null)
                        .findFirst();
                    if (firstProne.isEmpty()) continue;
                    double dx = firstProne.get().state.position.f_82479_ - (23.5 + index % 3);
                    double dz = firstProne.get().state.position.f_82481_ - (23.5 + index / 3);
                    if (dx * dx + dz * dz >= 1.95 * 1.95) return true;
                }
                return false;
            });
        return scenario.build();
    }

    public static SimScenario pressuredOpenGroundFallsProne() {
        SimScenario.Builder scenario = SimScenario.builder("no_cover_prone_fallback")
            .description("A suppressed soldier on genuinely coverless ground settles into the firing-prone fallback while no directionally protective cover is available.")
            .armed().suppressDetectors("FireStarvation")
            .duration(360).terrain(t -> t.floorOnly()).setup(ctx -> {
                ctx.spawnAnchor(6, 0, 42);
                SoldierEntity soldier = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "soldier", 24, 0, 24, SquadMode.HOLD);
                // The threat is 16 blocks along x at the soldier's z. The target is set through
                // getCombatGoal here rather than through m_6710_.
                EnemySoldierEntity threat = ctx.spawnEnemyLabeled("threat", 40, 0, 24);
                threat.m_21557_(true);
                threat.m_20331_(true);
                soldier.m_20331_(true);
                soldier.getThreatAwareness().onEnemyPing(threat.m_20183_());
                soldier.getCombatGoal().setTarget(threat);
                ctx.injectThreat(40.0, 24.0, 1.0f);
            })
            .action(150, "refresh synthetic threat", ctx -> ctx.refreshInjectedThreats())
            .action(270, "refresh synthetic threat", ctx -> ctx.refreshInjectedThreats());

        // Twelve suppression pulses arrive at ticks 10 to 120, each from the threat's x and z (40,
        // 24).
        for (int tick = 10; tick <= 120; tick += 10) {
            scenario.action(tick, "incoming near-miss pressure", ctx ->
                ctx.injectSuppressionFromGround("soldier", 2, 40.0, 24.0, 1.2, 3.0f));
        }

        // Suppression must reach 0.5 at least once. From tick 80 the soldier must hold no cover
        // and no target cover, must keep a run of 20 consecutive eligible samples, and may cover
        // at most 2.0 blocks of travel between ticks 80 and 300.
        return scenario
            .assertThat("near-miss pressure reaches the pressured threshold", view -> view.timeline().series("soldier")
                .stream().anyMatch(s -> s.tick >= 10 && s.state.suppressionLevel >= 0.5f))
            .assertThat("the soldier never claims or reports physical cover on the floor-only fixture", view ->
                view.timeline().series("soldier").stream().filter(s -> s.tick >= 80).allMatch(s ->
                    s.state.currentCover == null && s.state.targetCover == null
                        && !"IN_COVER".equals(s.state.coverState)
                        && !"SUPPRESSED_IN_COVER".equals(s.state.coverState)))
            .assertThat("suppressed exposed samples use firing-prone posture, not travel crawl",
                view -> hasSustainedOpenGroundProne(view, 80, 20))
            // Bound horizontal travel so the soldier holds its exposed spot instead of wandering off.
            .assertThat("the fallback holds position when no cover route exists", view ->
                view.timeline().travel("soldier", 80, 300) <= 2.0)
            .build();
    }

    /**
     * Reads only the series labelled "soldier". Any ineligible sample resets the run to zero, and
     * the method returns true as soon as requiredTicks consecutive eligible samples are seen. The
     * run counts samples rather than tick numbers.
     */
    private static boolean hasSustainedOpenGroundProne(SimScenario.SimRunResultView view, int fromTick, int requiredTicks) {
        int run = 0;
        for (SimSample sample : view.timeline().series("soldier")) {
            boolean eligible = sample.tick >= fromTick && sample.state.suppressionLevel >= 0.5f
                && sample.state.currentCover == null && sample.state.targetCover == null
                && "SWIMMING".equals(sample.posture) && sample.state.lowCrouching && !sample.state.travelCrawl;
            run = eligible ? run + 1 : 0;
            if (run >= requiredTicks) return true;
        }
        return false;
    }

    /**
     * There is no enemy, no injected threat and no armed() call. The upright check skips the first
     * 40 ticks, and then no sample may show lowCrouching or a "SWIMMING" posture.
     */
    public static SimScenario unpressuredOpenGroundStaysUpright() {
        return SimScenario.builder("no_cover_unpressured_upright")
            .description("The no-cover posture fallback stays inactive on open ground without suppression or an active threat.")
            .duration(180).terrain(t -> t.floorOnly()).setup(ctx -> {
                ctx.spawnAnchor(6, 0, 42);
                ctx.spawnFriendly(ModEntities.SOLDIER.get(), "soldier", 24, 0, 24, SquadMode.HOLD);
            })
            .assertThat("no suppression or threat is present",
                view -> view.timeline().series("soldier").stream()
                    .allMatch(s -> s.state.suppressionLevel < 0.5f))
            .assertThat("no-cover fallback does not make an idle soldier prone",
                view -> view.timeline().series("soldier").stream().filter(s -> s.tick >= 40)
                    .allMatch(s -> !s.state.lowCrouching && !"SWIMMING".equals(s.posture)))
            .build();
    }
}
