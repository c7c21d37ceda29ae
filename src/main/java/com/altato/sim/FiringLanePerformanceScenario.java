/*
 * Checks that VisibilityRay's boolean firing-lane test gives exactly the same answer as a full
 * trace's contact result, then times the two methods against each other. During setup it rebuilds
 * a small wall from each of five block states at one and two layers. It traces 48 lanes per wall
 * in each direction and counts totals, disagreements and broken expectations in a shared array. It
 * then builds a three-high wall, warms both methods up, and times 1,024 calls of each. Both
 * assertions read only the counters; the timings are logged.
 */
package com.altato.sim;

import com.altato.AltaToMod;
import com.altato.combat.VisibilityRay;
import com.altato.sim.scenario.SimScenario;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class FiringLanePerformanceScenario {

    private FiringLanePerformanceScenario() {}

    public static SimScenario create() {
        // Slot 0 counts lanes traced, slot 1 counts lanes where the two methods disagree, and slot
        // 2 counts lanes where the open or blocked expectation fails.
        int[] checks = new int[3];
        return SimScenario.builder("firing_lane_exact_parity")
                .duration(2).field(64, 32)
                .description("Exact boolean lane parity across open, blocked, fractional and leaf geometry; blocked-ray benchmark.")
                .terrain(t -> t.floorOnly())
                .setup(ctx -> {
                    BlockState[] materials = {
                            Blocks.f_50016_.m_49966_(), Blocks.f_50069_.m_49966_(),
                            Blocks.f_50050_.m_49966_(), Blocks.f_50058_.m_49966_(),
                            Blocks.f_50404_.m_49966_()
                    };
                    for (BlockState material : materials) {
                        for (int layers = 1; layers <= 2; layers++) {
                            for (int x = 10; x <= 11; x++) {
                                for (int y = 0; y <= 2; y++) {
                                    for (int z = 5; z <= 15; z++) {
                                        // Column 10 always gets the material, and column 11 gets
                                        // it only when layers is 2. Rewriting both columns on
                                        // every pass clears the previous material.
                                        ctx.terrain.block(x, y, z,
                                                x < 10 + layers ? material : Blocks.f_50016_.m_49966_());
                                    }
                                }
                            }
                            // 2.9 and 3.1 are left out of the blocking expectation below, so the
                            // f_50069_ wall must block only the lower four heights.
                            for (double height : new double[] {0.4, 0.5, 1.27, 1.62, 2.9, 3.1}) {
                                // Only the source is shifted sideways, so most lanes run slightly
                                // skewed and cross block edges at fractional positions.
                                for (double offset : new double[] {0.0, 0.04, 0.1, 0.9}) {
                                    Vec3 from = Vec3.m_82528_(ctx.terrain.at(8, 0, 10))
                                            .m_82520_(0.5, height, 0.5 + offset);
                                    Vec3 to = Vec3.m_82528_(ctx.terrain.at(60, 0, 10))
                                            .m_82520_(0.5, height, 0.5);
                                    // Each lane is traced both ways to catch results that depend
                                    // on direction.
                                    for (int reverse = 0; reverse < 2; reverse++) {
                                        Vec3 a = reverse == 0 ? from : to;
                                        Vec3 b = reverse == 0 ? to : from;
                                        boolean reference = VisibilityRay.traceFresh(
                                                ctx.level, a, b, null).hasContact();
                                        boolean fast = VisibilityRay.hasFreshFiringLane(
                                                ctx.level, a, b, null);
                                        checks[0]++;
                                        if (reference != fast) {
                                            checks[1]++;
                                        }
                                        // A material passing the m_60795_ check must leave the
                                        // lane open, and the f_50069_ material must close every
                                        // lane below 2.9; each failure adds one to slot 2.
                                        if (material.m_60795_() && !fast) {
                                            checks[2]++;
                                        }
                                        if (material.m_60713_(Blocks.f_50069_)
                                                && height < 2.9 && fast) {
                                            checks[2]++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Overwrites whatever material the loop left last with a three-high f_50069_
                    // wall for the benchmark.
                    ctx.terrain.wall(10, 5, 11, 15, 3, Blocks.f_50069_.m_49966_());
                    Vec3 from = Vec3.m_82528_(ctx.terrain.at(8, 0, 10))
                            .m_82520_(0.5, 1.27, 0.5);
                    Vec3 to = from.m_82520_(52.0, 0.0, 0.0);
                    // This untimed warm-up runs both methods, so first-call costs do not skew the
                    // timed loops.
                    for (int i = 0; i < 128; i++) {
                        VisibilityRay.traceFresh(ctx.level, from, to, null);
                        VisibilityRay.hasFreshFiringLane(ctx.level, from, to, null);
                    }
                    long started = System.nanoTime();
                    for (int i = 0; i < 1024; i++) {
                        VisibilityRay.traceFresh(ctx.level, from, to, null);
                    }
                    long referenceNanos = System.nanoTime() - started;
                    started = System.nanoTime();
                    for (int i = 0; i < 1024; i++) {
                        VisibilityRay.hasFreshFiringLane(ctx.level, from, to, null);
                    }
                    long fastNanos = System.nanoTime() - started;
                    // The timings appear only in this log, and no assertion depends on them.
                    AltaToMod.LOGGER.info("[FiringLanePerf] checks={} mismatches={} fullMs={} booleanMs={}",
                            checks[0], checks[1], referenceNanos / 1_000_000.0,
                            fastNanos / 1_000_000.0);
                })
                .assertThat("480 exact lanes match full visibility",
                        v -> checks[0] == 480 && checks[1] == 0)
                .assertThat("open lanes pass and solid walls block",
                        v -> checks[2] == 0)
                .build();
    }
}
